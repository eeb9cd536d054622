/*
 * Formats and compares timestamps in the fixed pattern yyyy-MM-dd HH:mm:ss, with a new
 * SimpleDateFormat on each call.
 */
package com.syrinor.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getNow() {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
    }

    /**
     * end 减 begin 的分钟数，时间格式 yyyy-MM-dd HH:mm:ss
     */
    public static long getIntervalMinutes(String end, String begin) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.CHINA);
        // Division truncates toward zero: times 90 seconds apart give 1, and an end before begin
        // gives a negative count.
        return (format.parse(end).getTime() - format.parse(begin).getTime()) / (60 * 1000);
    }
}
