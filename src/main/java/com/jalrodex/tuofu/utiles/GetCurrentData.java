/*
 * Date and time string helpers: a dated display string with leading zeros dropped, a cut at the 日
 * mark, a duration turned into mm:ss, a timestamp built in a fixed +08:00 offset form, and a
 * fixed-position substring of such a timestamp.
 */
package com.jalrodex.tuofu.utiles;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetCurrentData {
	/**
	 * 获取当前日期
	 */
	public static String getdata()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String date = sdf.format(new java.util.Date());

		String month = date.substring(date.indexOf("年")+1, date.indexOf("月"));//获取月份
		String day = date.substring(date.indexOf("月")+1, date.indexOf("日"));//获取日期
		String year = date.substring(0, date.indexOf("年"));//获取年份

		// Only a leading zero is dropped, so "03" becomes "3" while "10" stays, since its
		// indexOf("0") is 1.
		if(month.indexOf("0")==0){
			month = month.substring(1, month.length());
		}
		if(day.indexOf("0")==0){
			day = day.substring(1, day.length());
		}

		return year+"年"+month+"月"+day+"日";
	}

	public static String cutTime(String str)
	{
		// With no 日 in str, indexOf gives -1, so the end is 0 and the result is "".
		return str.substring(0, str.indexOf("日")+1);
	}


	/**
	 * 将毫秒端记录转换为 分：秒
	 */

	public static String forMateTime(long durctions)
	{   /*连续除以时间（每秒毫秒数）得到分：秒*/
		// Example: 125000 ms gives mintue 2 and second 5, which the branches below turn into
		// "02:05"; 100 minutes or more print as three digits.
		int mintue = (int) (durctions/1000/60);
		int second = (int) ((durctions-(mintue*60*1000))/1000);
		//如果分钟小于10且秒小于10
		if(mintue < 10 && second <10)
		{
			return "0"+mintue+":"+"0"+second;
		}
		else if(mintue < 10 && second >= 10)
		{
			return "0"+mintue+":"+second;
		}
		else if(mintue >= 10 && second < 10)
		{
			return mintue+":"+"0"+second;
		}
		else
		{
			return mintue +":"+second;
		}
	}

	public static String changeCurrent(){

		// The +08:00 part is literal text, not the device's zone, and the comma is swapped for T
		// next.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss+08:00");
		String date = sdf.format(new java.util.Date());
		date = date.replace(",", "T");
		return date;

	}

	public static String subString(String timeString) {

		// On a changeCurrent string this keeps characters 5 to 15, the month through the minutes;
		// input shorter than 16 characters throws StringIndexOutOfBoundsException.
		return timeString.substring(5,16);
	}
}
