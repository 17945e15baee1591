/*
 * Converts between server timestamps in seconds and Chinese-locale date strings, creating a new
 * formatter on every call.
 */
package com.brinolix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具；服务器时间为秒
 */
public class TimeUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";
    private static final String DATE = "yyyy-MM-dd";

    /** 解析选择的时间，如 "2024-5-7 9:00"；格式不对返回 null */
    public static Date TimeToData(String time) {
        try {
            // Numeric fields may be shorter than the pattern, so "2024-5-7 9:00" parses as well as
            // zero-padded text. Input that does not fit is logged and gives null.
            return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 秒 -> 与选择时间相同的格式 */
    public static String TimeToData(long seconds) {
        return format(DATE_TIME, seconds);
    }

    /** 秒 -> 日期和时间 */
    public static String getDateTime(long seconds) {
        return format(DATE_TIME, seconds);
    }

    /** 秒 -> 只有日期 */
    public static String getNothourTime(long seconds) {
        return format(DATE, seconds);
    }

    private static String format(String pattern, long seconds) {
        // Seconds times 1000 is computed as a long, for example 1 becomes 1000 ms. Output uses the
        // device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }
}
