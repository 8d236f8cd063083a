/*
 * Mutable static fields through which screens pass the current TPO set and its parsed content to
 * each other. Nothing here fills the lists, so each reader relies on an earlier screen having set
 * them.
 */
package com.jalrodex.tuofu.constant;

import com.jalrodex.tuofu.entities.AudioIcon;
import com.jalrodex.tuofu.entities.Classic;
import com.jalrodex.tuofu.entities.Detail;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行中共享的数据
 */
public class StaticData {
	/**
	 * TPOContent uses it to choose content/tpo-<number>.txt and the passage's index in title.txt.
	 */
	public static int number;// 当前第几套 TPO（1~31）
	public static String TPO_number;// "TPO"+套号
	public static String TPO_number_content;// Passage1..3 / Conversation1,2 / Lecture1..4
	/**
	 * TPOContent grades question i against entry i and the last question against the final entry.
	 */
	public static ArrayList<String> truedaan;// 阅读正确答案
	public static ArrayList<String> effort;// 阅读答案解析
	public static ArrayList<String> audio;// 听力原文
	public static ArrayList<String> audiochoose;// 听力题目和选项
	public static ArrayList<String> audiodaan;// 听力答案
	public static List<AudioIcon> audioicon;// 听力配图
	public static ArrayList<Detail> tongue;
	public static ArrayList<Detail> write;
	public static ArrayList<Classic> dataclassicinfo;
	public static boolean yingyongbao;
}
