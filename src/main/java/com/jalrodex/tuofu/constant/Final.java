package com.jalrodex.tuofu.constant;

import android.os.Environment;

import com.jalrodex.tuofu.a.R;

/**
 * 常量
 */
public class Final {
	/** 31 套 TPO 的图片：已下载/可用时显示 */
	public static int[] itemfont = {
			R.drawable.tpo_01_1, R.drawable.tpo_02_1, R.drawable.tpo_03_1, R.drawable.tpo_04_1, R.drawable.tpo_05_1, R.drawable.tpo_06_1,
			R.drawable.tpo_07_1, R.drawable.tpo_08_1, R.drawable.tpo_09_1, R.drawable.tpo_10_1, R.drawable.tpo_11_1, R.drawable.tpo_12_1,
			R.drawable.tpo_13_1, R.drawable.tpo_14_1, R.drawable.tpo_15_1, R.drawable.tpo_16_1, R.drawable.tpo_17_1, R.drawable.tpo_18_1,
			R.drawable.tpo_19_1, R.drawable.tpo_20_1, R.drawable.tpo_21_1, R.drawable.tpo_22_1, R.drawable.tpo_23_1, R.drawable.tpo_24_1,
			R.drawable.tpo_25_1, R.drawable.tpo_26_1, R.drawable.tpo_27_1, R.drawable.tpo_28_1, R.drawable.tpo_29_1, R.drawable.tpo_30_1,
			R.drawable.tpo_31_1 };
	/** 31 套 TPO 的图片：未下载时显示 */
	public static int[] itemback = {
			R.drawable.tpo_01_2, R.drawable.tpo_02_2, R.drawable.tpo_03_2, R.drawable.tpo_04_2, R.drawable.tpo_05_2, R.drawable.tpo_06_2,
			R.drawable.tpo_07_2, R.drawable.tpo_08_2, R.drawable.tpo_09_2, R.drawable.tpo_10_2, R.drawable.tpo_11_2, R.drawable.tpo_12_2,
			R.drawable.tpo_13_2, R.drawable.tpo_14_2, R.drawable.tpo_15_2, R.drawable.tpo_16_2, R.drawable.tpo_17_2, R.drawable.tpo_18_2,
			R.drawable.tpo_19_2, R.drawable.tpo_20_2, R.drawable.tpo_21_2, R.drawable.tpo_22_2, R.drawable.tpo_23_2, R.drawable.tpo_24_2,
			R.drawable.tpo_25_2, R.drawable.tpo_26_2, R.drawable.tpo_27_2, R.drawable.tpo_28_2, R.drawable.tpo_29_2, R.drawable.tpo_30_2,
			R.drawable.tpo_31_2 };
	/** SD 卡根目录，以 "/" 结尾 */
	public static String audiopath = Environment.getExternalStorageDirectory() + "/";
	/** 听力开始的序号，TPORead.getTPOListen 只认这几个 */
	public static int[] tpo_listen_number = { 0, 4, 8, 12, 16, 20 };
	/** 口语机经题库 */
	public static String[] jijingtiku = { "个人偏好", "二选一", "校园生活", "学术讲座" };
	/** 口语精品题库分类，与 spoken_english 表 col_3 一致 */
	public static String[] jingpincategroy = { "人物类", "地点类", "物品类", "事件类", "观点类", "其他类" };
	/** 系列课程中正在直播的课程 id */
	public static int SERIS_PLAY_ID;
}
