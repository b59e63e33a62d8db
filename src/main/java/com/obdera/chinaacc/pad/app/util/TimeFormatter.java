/*
 * Formats a count of seconds as hours:minutes:seconds, padding each part to at least two digits.
 */
package com.obdera.chinaacc.pad.app.util;

/**
 * 把秒格式化成00:00:00格式
 */
public class TimeFormatter {

	public static String format(int seconds) {
		return formatSeconds(seconds);
	}

	public static String formatSeconds(int seconds) {
		int minute = 0;// 分钟
		int hour = 0;// 小时

		StringBuffer buff = new StringBuffer();
		StringBuffer hourBuff = new StringBuffer();
		StringBuffer minuteBuff = new StringBuffer();
		StringBuffer secondBuff = new StringBuffer();

		// Example: 3725 gives 62 minutes and 5 seconds, then 1 hour and 2 minutes, so the result
		// is 01:02:05.
		if (seconds >= 60) {
			minute = seconds / 60;
			seconds = seconds % 60;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		// 确定小时、分钟、秒的String值
		if (hour < 10) {
			hourBuff.append("0").append(String.valueOf(hour));
		} else {
			// Hours are not capped, so 360000 seconds prints 100:00:00.
			hourBuff.append(String.valueOf(hour));
		}
		if (minute < 10) {
			minuteBuff.append("0").append(String.valueOf(minute));
		} else {
			minuteBuff.append(String.valueOf(minute));
		}
		if (seconds < 10) {
			secondBuff.append("0").append(String.valueOf(seconds));
		} else {
			secondBuff.append(String.valueOf(seconds));
		}
		buff.append(hourBuff).append(":").append(minuteBuff).append(":")
				.append(secondBuff);
		return buff.toString();
	}
}
