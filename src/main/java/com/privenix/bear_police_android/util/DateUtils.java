/*
 * Converts between the server's dash-separated time text, epoch milliseconds and a slash-separated
 * form, and formats durations. Every call builds its own SimpleDateFormat, so no formatter is
 * shared between threads. A typical path: stampToDate records moments, dateForBetween subtracts
 * two of them, and getStringTimeIgnoreDay prints the gap.
 */
package com.privenix.bear_police_android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间工具. Server times read "yyyy-MM-dd HH:mm:ss"; stampToDate writes "yyyy/MM/dd HH:mm:ss",
 * with no '-' or ',', since pause records are "start-end," entries.
 */
public class DateUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String STAMP_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /**
     * 时间加上分钟数
     */
    public static String dateAddMins(String date, int mins) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // Parsing and formatting use the same pattern, so the result keeps the server's shape;
        // Calendar carries minutes over, so a time of 23:50:00 plus 20 minutes becomes 00:10:00 of
        // the next day.
        calendar.setTime(format.parse(date));
        calendar.add(Calendar.MINUTE, mins);
        return format.format(calendar.getTime());
    }

    /**
     * 时间转时间戳（毫秒）
     */
    public static long dateToStamp(String date) throws ParseException {
        // The text is read in the default time zone.
        return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(date).getTime();
    }

    /**
     * 时间戳（毫秒）转时间
     */
    public static String stampToDate(long stamp) {
        return new SimpleDateFormat(STAMP_FORMAT, Locale.CHINA).format(stamp);
    }

    /**
     * 两个时间（stampToDate 的格式）相差的毫秒数，end - start; 0 when one cannot be read
     */
    public static long dateForBetween(String start, String end) {
        // Both strings must be in the slash form. A dash-form string fails to parse and gives 0,
        // the same result as a real zero gap.
        SimpleDateFormat format = new SimpleDateFormat(STAMP_FORMAT, Locale.CHINA);
        try {
            return format.parse(end).getTime() - format.parse(start).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 毫秒转 HH:mm:ss，不计天数
     */
    public static String getStringTimeIgnoreDay(long millis) {
        // Example: 90061000 ms is 90061 s. 90061/3600 is 25, and 25 % 24 gives 1 hour; 90061/60 %
        // 60 gives 1 minute; 90061 % 60 gives 1 second. The result is "01:01:01" and the full day
        // is dropped.
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
    }
}
