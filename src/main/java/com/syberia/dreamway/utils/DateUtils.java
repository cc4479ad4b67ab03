/*
 * Static helpers that turn epoch times into formatted text and back, plus one that opens the
 * system date settings screen. Each call builds its own SimpleDateFormat, so no formatter instance
 * is shared between calls or threads.
 */
package com.syberia.dreamway.utils;

import android.app.Activity;
import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils {
    public static String formatTime(String format, long ms) {
        SimpleDateFormat sdf =  new SimpleDateFormat(format, Locale.CHINA);
        // format accepts the long because DateFormat.format treats a Number as milliseconds since
        // the epoch.
        return sdf.format(ms);
    }

    public static void openDateSettings(Activity context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
        context.startActivity(intent);
    }

    public static String formatTimeString(String format, String time) {
        String result = "";
        try {
            // Appends three zeros to turn a seconds string into milliseconds, so "1500000000"
            // becomes 1500000000000. Null input returns null, and non-numeric text leaves the
            // result as the initial empty string.
            result = time == null ? null : formatTime(format, Long.parseLong(time + "000"));
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public static String toSeconds(long ms) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ms);
        // Drops the last three digits as text, so 1500 and 1999 both give "1" (truncated, not
        // rounded). Values of three digits or fewer give "0".
        if (stringBuilder.length() > 3) {
            stringBuilder.delete(stringBuilder.length() - 3, stringBuilder.length());
        } else {
            stringBuilder.setLength(0);
            stringBuilder.append(0);
        }
        return stringBuilder.toString();
    }

    /**
     * 格式化时间戳
     * @param format 时间格式串，如"YYYY-MM-dd"
     * @param dates 时间戳数组
     * @return 格式化好的时间串列表
     */
    public static ArrayList<String> formatDates(String format, long[] dates) {
        ArrayList<String> formatDates = new ArrayList<>();
        // A null or empty array yields an empty list rather than null.
        if (dates != null && dates.length != 0) {
            for (long time : dates) {
                formatDates.add(new SimpleDateFormat(format, Locale.getDefault()).format(time));
            }
        }
        return formatDates;
    }

    public static long parseDate(String format, String date) {
        long dateLon = 0L;
        try {
            Date d = new SimpleDateFormat(format, Locale.getDefault()).parse(date);
            dateLon = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateLon;
    }

    /**
     * 解析日期串到时间戳
     */
    public static long[] parseDates(String format, List<String> dates) {
        long[] time = null;
        ArrayList<Long> allDate = new ArrayList<>();
        for (String date : dates) {
            try {
                long d = new SimpleDateFormat(format, Locale.getDefault()).parse(date).getTime();
                allDate.add(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        time = new long[allDate.size()];
        for (int i = 0; i < allDate.size(); i++) {
            time[i] = allDate.get(i);
        }
        return time;
    }

}
