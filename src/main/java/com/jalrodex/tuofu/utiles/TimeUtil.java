/*
 * Converts "yyyy-MM-dd HH:mm:ss" strings into display text: short date forms, a today/yesterday
 * label, or a coarse "time ago" label. Each parsing method returns its input unchanged when
 * parsing fails. Other helpers reshape an ISO-like timestamp, show a millisecond count as a clock,
 * and produce the current time in the same input pattern.
 */
package com.jalrodex.tuofu.utiles;

import android.annotation.SuppressLint;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	/** 01月01日样式 */
	public static String getTimeMD(String str) {
		// Any parse failure is caught, so str is never reassigned and the original text is
		// returned as-is.
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds = format.parse(str).getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			System.out.println(sdf.format(millionSeconds));
			str = sdf.format(millionSeconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;

	}

	/** 2015年01月01日 */
	public static String getTimeYMD(String str) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds = format.parse(str).getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			System.out.println(sdf.format(millionSeconds));
			str = sdf.format(millionSeconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;

	}

	/** 01-01 00:00 */
	public static String getTime1(String str) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds = format.parse(str).getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			System.out.println(sdf.format(millionSeconds));
			str = sdf.format(millionSeconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;

	}

	/**
	 * 按距今天结束的时长显示：前天及以前为 MM-dd HH:mm，否则为 昨天/上午/下午 加时间
	 */
	public static String getTime(String str) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds = format.parse(str).getTime();

			// 今天 23:59:59
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			Date time = c.getTime();

			// l is the number of milliseconds from the given time to 23:59:59 today. For example,
			// yesterday at 10:00 gives about 38 h, today at 08:00 about 16 h, and today at 14:00
			// about 10 h.
			long l = c.getTimeInMillis() - millionSeconds;
			format.format(time);

			// The thresholds are 48 h, 24 h and 12 h before the end of today. They fit in an int
			// (172,800,000 at most), so no long suffix is needed. A future time gives a negative l
			// and falls through to the last branch.
			if (l > (1000 * 60 * 60 * 24 * 2)) {
				// 前天及前天以前
				SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
				System.out.println(sdf1.format(millionSeconds));
				str = sdf1.format(millionSeconds);
			} else if (l > (1000 * 60 * 60 * 24)) {
				// 昨天
				SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
				System.out.println("昨天" + " " + sdf1.format(millionSeconds));
				str = "昨天" + " " + sdf1.format(millionSeconds);
			} else if (l > (1000 * 60 * 60 * 12)) {
				// 上午
				SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
				System.out.println("上午" + " " + sdf1.format(millionSeconds));
				str = "上午" + " " + sdf1.format(millionSeconds);
			} else {
				SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm");
				System.out.println("下午" + " " + sdf1.format(millionSeconds));
				str = "下午" + " " + sdf1.format(millionSeconds);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;

	}

	/**
	 * 显示距现在的时长：年前、月前、周前、天前、小时前、分钟前，不足一分钟为 刚刚
	 */
	public static String getTimeAll(String str) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds = format.parse(str).getTime();

			// 今天 23:59:59
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			c.getTime();
			// Unlike getTime, the age is measured from now rather than from the end of today.
			long l2 = System.currentTimeMillis();
			long l3 = l2 - millionSeconds;

			// The first branch that matches wins, with a month fixed at 30 days and a year at 365.
			// For example, 90 minutes of age skips every branch down to hours and gives 1.
			// Anything under 60 s, including future times, lands in the last branch.
			if (l3 >= (365 * 24 * 60 * 60 * 1000L)) {// 年
				int year = (int) (l3 / (365 * 24 * 60 * 60 * 1000L));
				str = year + "年前";
				System.out.println(str);
			} else if (l3 >= (30 * 24 * 60 * 60 * 1000L)) {// 月
				int month = (int) (l3 / (30 * 24 * 60 * 60 * 1000L));
				str = month + "月前";
				System.out.println(str);
			} else if (l3 >= (7 * 24 * 60 * 60 * 1000L)) {// 周
				int week = (int) (l3 / (7 * 24 * 60 * 60 * 1000L));
				str = week + "周前";
				System.out.println(str);
			} else if (l3 >= (24 * 60 * 60 * 1000L)) {// 天
				int day = (int) (l3 / (24 * 60 * 60 * 1000L));
				str = day + "天前";
				System.out.println(str);
			} else if (l3 >= (60 * 60 * 1000L)) {// 时

				int hour = (int) (l3 / (60 * 60 * 1000L));
				str = hour + "小时前";
				System.out.println(str);
			} else if (l3 >= (60 * 1000L)) {// 分
				int minute = (int) (l3 / (60 * 1000L));
				str = minute + "分钟前";
				System.out.println(str);
			} else {
				str = "刚刚";
				System.out.println(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String time(String oldtime) {
		// Takes the text before 'T' as the date and the text between 'T' and '+' as the time,
		// joined by a space. If either character is missing, indexOf returns -1 and substring
		// throws.
		String riqi = oldtime.substring(0, oldtime.indexOf("T"));
		String riqi1 = oldtime.substring(oldtime.indexOf("T") + 1, oldtime.indexOf("+"));
		return riqi + " " + riqi1;
	}

	/**
	 * 转换时间格式
	 */
	public static void setFormatTime(TextView tv, int time) {
		// Integer division truncates at each step. For example, 3,725,000 ms gives 3725 s, 62 min
		// and 1 h, which after the modulo steps shows as 01:02:05.
		int second = time / 1000;
		int minute = second / 60;
		// Hours are not wrapped at 24, so 100 hours shows as 100:00:00.
		int hour = minute / 60;

		second = second % 60;
		minute = minute % 60;

		tv.setText(String.format("%02d:%02d:%02d", hour, minute, second));
	}

	/**
	 * 获取当前的时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {
		// Uses the same pattern that the parsing methods expect, so its output can be passed
		// straight to them.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date());
	}
}
