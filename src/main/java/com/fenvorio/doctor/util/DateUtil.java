/*
 * Static helpers that parse date strings in yyyy-MM-dd or yyyy-MM-dd HH:mm[:ss] form, in the
 * default time zone, into epoch millis, day counts or Chinese labels such as 今天, 昨天, 刚刚, N分钟前, 月日
 * and 年月日. Each call builds its own SimpleDateFormat. Except in getDaysBetween, parse failures are
 * logged and the method returns its starting value: -1, 0 or an empty string.
 */
package com.fenvorio.doctor.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {
	private final static String TAG = "DateUtil";
	@SuppressLint("SimpleDateFormat")
	public static long getDateDifference(String dataString) {
		// Returns -1 for an empty or unparsable string, otherwise whole days elapsed clamped into
		// 0 to 2, so a future time gives 0 and anything two or more days old gives 2.
		long day = -1;
		if(TextUtils.isEmpty(dataString)){
			return day;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定义日期格式
		
		try {
			Date activeTime = sdf.parse(dataString);//解析需要比较的日期
			// Formatting and reparsing now through the same pattern drops its milliseconds, so
			// both values are whole seconds.
			String nowDateStr = sdf.format(new Date());//获取当前时间并按同一格式转换
			Date nowTime = sdf.parse(nowDateStr);
			long nowMillis = nowTime.getTime();//获得当前日期毫秒
			long activeMillis = activeTime.getTime();//获得需要比较的日期毫秒
			// Integer division truncates: 30 hours earlier gives 108000000 / 86400000 = 1, 50
			// hours gives 2, and 80 hours gives 3, which is then clamped to 2.
			day = (nowMillis-activeMillis)/86400000;//86400000是整一天的毫秒数
			if(day<0){
				day = 0;
			}
			if(day>1){
				day = 2;
			}
		} catch (ParseException e) {
			EconLogUtil.d(TAG, "ParseException:"+e);
		}
		
		return day;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static long getDateTime(String dataString){
		// Returns epoch millis of a yyyy-MM-dd HH:mm:ss string; empty, "0" and unparsable input
		// all give 0, so a 0 result cannot tell them apart.
		long activeMillis = 0;
		if(TextUtils.isEmpty(dataString) || "0".equalsIgnoreCase(dataString)){
			return activeMillis;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定义日期格式
		try {
			Date activeTime = sdf.parse(dataString);//解析需要比较的日期
			activeMillis = activeTime.getTime();//获得需要比较的日期毫秒
		} catch (ParseException e) {
			EconLogUtil.d(TAG, "ParseException:"+e);
		}
		return activeMillis;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static long getDate(String dataString){
		// Same as getDateTime but date-only, giving local midnight of that day; trailing text
		// after the date, such as a time, is ignored by parse.
		long activeMillis = 0;
		if(TextUtils.isEmpty(dataString) || "0".equalsIgnoreCase(dataString)){
			return activeMillis;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//定义日期格式
		try {
			Date activeTime = sdf.parse(dataString);//解析需要比较的日期
			activeMillis = activeTime.getTime();//获得需要比较的日期毫秒
		} catch (ParseException e) {
			EconLogUtil.d(TAG, "ParseException:"+e);
		}
		return activeMillis;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getDataymd(String data){
		// Formats a yyyy-MM-dd string as 月日 when its year matches the current year and as 年月日
		// otherwise; the month is 1-based after the +1, and empty or unparsable input gives an
		// empty string.
		String dateDesc = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		Calendar newcalendar = Calendar.getInstance();
		try {
			if(!TextUtils.isEmpty(data)){
				calendar.setTime(sdf.parse(data));
				newcalendar.setTime(new Date());
				int year=calendar.get(Calendar.YEAR);
				int newyear=newcalendar.get(Calendar.YEAR);
				if(newyear==year){
					int month=calendar.get(Calendar.MONTH) + 1;
					int day=calendar.get(Calendar.DAY_OF_MONTH);
					dateDesc=month+"月"+day+"日";
				}else{
					int month=calendar.get(Calendar.MONTH) + 1;
					int day=calendar.get(Calendar.DAY_OF_MONTH);
					dateDesc=year+"年"+month+"月"+day+"日";
				}
				
			}
		} catch (ParseException ex) {
			EconLogUtil.e(TAG, "ParseException:"+ex);
		}
		return dateDesc;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDateDesc(String data){
		// Labels a date relative to today: 0 or negative days (today or a future date) give 今天, 1
		// gives 昨天, and older dates always include the year.
		String dateDesc = "";
		if(!TextUtils.isEmpty(data)){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//定义日期格式
			
			try {
				Date activeTime = sdf.parse(data);//解析需要比较的日期
				String nowDateStr = sdf.format(new Date());//获取当前日期并转换成yyyy-MM-dd格式
				Date nowTime = sdf.parse(nowDateStr);
				
				long nowMillis = nowTime.getTime();//获得当前日期毫秒
				long activeMillis = activeTime.getTime();//获得需要比较的日期毫秒
				long day = (nowMillis-activeMillis)/86400000;//86400000是整一天的毫秒数
				
				if(day<=0){
					dateDesc="今天";
				}
				if(day==1){
					dateDesc="昨天";
				}
				if(day>1){
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(activeTime);
					int year=calendar.get(Calendar.YEAR);
					int month=calendar.get(Calendar.MONTH) + 1;
					int day1=calendar.get(Calendar.DAY_OF_MONTH);
					dateDesc=year+"年"+month+"月"+day1+"日";
				}
			} catch (ParseException ex) {
				EconLogUtil.e(TAG, "ParseException:"+ex);
			}
		}
		
		return dateDesc;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getDateYMD(String data){
		String dateDesc = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//定义日期格式
		SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// Empty input is replaced by the current time, which yields 刚刚.
			if (TextUtils.isEmpty(data)) {
				data = sdfTime.format(new Date());
			}
			// Parsing with the date-only pattern discards the time, so day counts calendar days:
			// 23:50 the previous day against 00:10 now still gives 1 and 昨天.
			Date activeTime = sdf.parse(data);// 解析需要比较的日期
			String nowDateStr = sdf.format(new Date());// 获取当前日期并转换成yyyy-MM-dd格式
			Date nowTime = sdf.parse(nowDateStr);

			long nowMillis = nowTime.getTime();// 获得当前日期毫秒
			long activeMillis = activeTime.getTime();// 获得需要比较的日期毫秒
			long day = (nowMillis - activeMillis) / 86400000;// 86400000是整一天的毫秒数

			Calendar calendar = Calendar.getInstance();
			// The full value must carry HH:mm; a date-only string throws here and the method
			// returns an empty string.
			calendar.setTime(sdfTime.parse(data));
			if(day<=0) {
				dateDesc="今天";
				Date activeTime1=sdfTime.parse(data);
				long nowMillis1 = sdfTime.parse(sdfTime.format(new Date())).getTime();
				long activeMillis1 = activeTime1.getTime();
				// Minutes are whole because now is reformatted too: 0 or 1 give 刚刚, 2 to 59 give
				// N分钟前 such as 5分钟前, and 60 or more fall back to 今天; a later time today gives a
				// negative count and 刚刚.
				long minute = (nowMillis1 - activeMillis1) / 60000;
				if(minute<=1){
					dateDesc = "刚刚";
				} else if(minute<=59){
					dateDesc = minute+"分钟前";
				} else {
					dateDesc = "今天";
				}
			}
			if(day==1) {
				dateDesc="昨天";
			}
			if(day>1) {
				Calendar calendarNow = Calendar.getInstance();
				calendarNow.setTime(new Date());
				// For dates two or more calendar days back, the year is shown only when it differs
				// from the current year.
				int year = calendar.get(Calendar.YEAR);
				int yearNow = calendarNow.get(Calendar.YEAR);
				if(year == yearNow) {
					int month = calendar.get(Calendar.MONTH) + 1;
					int day1 = calendar.get(Calendar.DAY_OF_MONTH);
					dateDesc=month+"月"+day1+"日";
				} else {
					int month = calendar.get(Calendar.MONTH) + 1;
					int day1 = calendar.get(Calendar.DAY_OF_MONTH);
					dateDesc=year+"年"+month+"月"+day1+"日";
				}
			}
		} catch (ParseException ex) {
			EconLogUtil.e(TAG, "ParseException:"+ex);
		}
		return dateDesc;
	}


	@SuppressLint("SimpleDateFormat")
	public static String getDateYMDHM(String data){
		String dateDesc = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//定义日期格式
		SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			if (TextUtils.isEmpty(data)) {
				data = sdfTime.format(new Date());
			}
			Date activeTime = sdf.parse(data);// 解析需要比较的日期
			String nowDateStr = sdf.format(new Date());// 获取当前日期并转换成yyyy-MM-dd格式
			Date nowTime = sdf.parse(nowDateStr);

			long nowMillis = nowTime.getTime();// 获得当前日期毫秒
			long activeMillis = activeTime.getTime();// 获得需要比较的日期毫秒
			long day = (nowMillis - activeMillis) / 86400000;// 86400000是整一天的毫秒数

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sdfTime.parse(data));
			if(day<=0) {
				dateDesc = "今天";
				dateDesc += " ";
				int hours = calendar.get(Calendar.HOUR_OF_DAY);
				dateDesc += formatInt(hours)+":";
				int minute = calendar.get(Calendar.MINUTE);
				dateDesc += formatInt(minute);
			}
			if(day==1) {
				dateDesc="昨天";
				dateDesc += " ";
				int hours = calendar.get(Calendar.HOUR_OF_DAY);
				dateDesc += formatInt(hours)+":";
				int minute = calendar.get(Calendar.MINUTE);
				dateDesc += formatInt(minute);
			}
			if(day>1) {
				Calendar calendarNow = Calendar.getInstance();
				calendarNow.setTime(new Date());
				int year = calendar.get(Calendar.YEAR);
				int yearNow = calendarNow.get(Calendar.YEAR);
				if(year == yearNow) {
					int month = calendar.get(Calendar.MONTH) + 1;
					int day1 = calendar.get(Calendar.DAY_OF_MONTH);
					dateDesc=month+"月"+day1+"日";
					dateDesc += " ";
					int hours = calendar.get(Calendar.HOUR_OF_DAY);
					dateDesc += formatInt(hours)+":";
					int minute = calendar.get(Calendar.MINUTE);
					dateDesc += formatInt(minute);
				} else {
					int month = calendar.get(Calendar.MONTH) + 1;
					int day1 = calendar.get(Calendar.DAY_OF_MONTH);
					dateDesc=year+"年"+month+"月"+day1+"日";
					dateDesc += " ";
					int hours = calendar.get(Calendar.HOUR_OF_DAY);
					dateDesc += formatInt(hours)+":";
					int minute = calendar.get(Calendar.MINUTE);
					dateDesc += formatInt(minute);
				}
			}
		} catch (ParseException ex) {
			EconLogUtil.e(TAG, "ParseException:"+ex);
		}
		return dateDesc;
	}

	/**
	 * Pads to two digits for clock display: 5 becomes 05, while 10 and above are unchanged.
	 */
	public static String formatInt(int size){
		if(size>=10)
			return size+"";
		else
			return "0"+size;
	}

	/**
	 * Returns size calendars for tomorrow through size days ahead, each keeping the current time
	 * of day; size 3 gives +1, +2 and +3 days, and zero or negative size gives an empty list.
	 */
	public static List<Calendar> getCalendarFromNow(int size){
		List<Calendar> list = new ArrayList<Calendar>();
		if(size>0){
			for(int i=0;i<size;i++){
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				calendar.add(Calendar.DAY_OF_MONTH, i+1);
				list.add(calendar);
			}
		}
		return list;
	}
	
	/***
	 * 计算两个日期相隔的天数
	 * 
	 * @param startdate
	 *            开始日期 (yyyy-MM-dd)
	 * @param enddate
	 *            结束日期 (yyyy-MM-dd)
	 * @return enddate 减 startdate 的天数
	 * @throws ParseException
	 */
	public static int getDaysBetween(String startdate, String enddate)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(startdate));
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(enddate));
		long time2 = cal.getTimeInMillis();
		// The product 86400000 fits in int and the division truncates toward zero, so an end three
		// days later gives 3 and the reverse order gives -3; unlike the other helpers, bad input
		// reaches the caller as ParseException.
		long between_days = (time2 - time1) / (1000 * 3600 * 24);
		return Integer.parseInt(String.valueOf(between_days));
	}
}
