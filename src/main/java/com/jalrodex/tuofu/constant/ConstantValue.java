/*
 * Holds one shared AsyncHttpClient and three folder paths built from Final.audiopath when the
 * class loads, so a later change to audiopath does not alter them.
 */
package com.jalrodex.tuofu.constant;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 共用的网络客户端和缓存目录（目录不带结尾的 "/"）
 */
public class ConstantValue {
	public static AsyncHttpClient httpClient = new AsyncHttpClient();
	public static String MyCachePath = Final.audiopath + "xiaomatuofu/record";// 录音
	public static String MyCachePath_out = Final.audiopath + "xiaomatuofu/download";// 下载的音频
	public static String MyCachePathTPO = Final.audiopath + "xiaomatuofu/relisten";// TPO 重听音频
}
