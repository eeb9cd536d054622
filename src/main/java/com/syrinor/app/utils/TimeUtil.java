/*
 * Formats the current time as compact digit strings and measures how long ago a given time was.
 * Short gaps are reported as minutes and seconds, and anything longer as a fixed code. The string
 * overload parses its input and passes it to the Date overload. That overload works out the
 * difference in calendar years and months, then splits the elapsed milliseconds into days, hours,
 * minutes and seconds.
 */
package com.syrinor.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    //获取当前时间
    public static String getCurrentTimeYMD(){
        // Eight digits with no separators, year then month then day, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    //获取当前时间
    public static String getCurrentTimeYMDHMS(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 计算当前时间与给定时间的时间差
     * @param onTime   较早的时间
     * @return         时间差计算结果
     */
    public static String getTime(String onTime) {
        Date now = null;
        Date onTimeDate = null;
        try {
            SimpleDateFormat dateFommat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            now = new Date(System.currentTimeMillis());
            // The input must follow the yyyy-MM-dd HH:mm:ss pattern, and it is compared against
            // the current time.
            onTimeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(onTime);

            dateFommat.format(now);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  getTime(now, onTimeDate);
    }

    /**
     * 取两个日期之间的时间差（xx分xx秒）
     * @param endTime
     * @param onTime
     * @return
     */
    public static  String getTime (Date endTime,Date onTime){
        // Positive when onTime is earlier than endTime, and the splitting below relies on a
        // non-negative gap.
        long timeLong = endTime.getTime() - onTime.getTime();
        int year = Integer.valueOf(dataToCalendar(endTime)
                .get(Calendar.YEAR)).intValue()
                - Integer.valueOf(dataToCalendar(onTime).get(Calendar.YEAR))
                .intValue();
        int month = Integer.valueOf(dataToCalendar(endTime).get(
                Calendar.MONTH)).intValue()
                - Integer.valueOf(dataToCalendar(onTime).get(Calendar.MONTH))
                .intValue();
        int day = Integer.valueOf(dataToCalendar(endTime).get(
                Calendar.DATE)).intValue()
                - Integer.valueOf(dataToCalendar(onTime).get(Calendar.DATE))
                .intValue();
        // A negative day difference borrows one month and adds the day count of a month to the
        // days.
        if (day < 0) {
            month -= 1;
            dataToCalendar(endTime).add(Calendar.MONTH, -1);
            day = day
                    + dataToCalendar(endTime).getActualMaximum(Calendar.DATE);
        }

        // A negative month difference borrows a year, e.g. 2 − 11 = −9 becomes 3 months with the
        // year count one lower.
        if (month < 0) {
            month = (month + 12) % 12;
            year--;
        }
        long totalSec = timeLong / 1000;

        long daySec = 24 * 60 * 60 * 1000;
        long dayCount = timeLong / daySec;
        timeLong = timeLong - dayCount * daySec;

        long hourSec = 60 * 60 * 1000;
        long hourCount = timeLong / hourSec;
        timeLong = timeLong - hourCount * hourSec;

        long minSec = 60 * 1000;
        long minCount = timeLong / minSec;

        // Seconds left after removing whole days, hours and minutes, e.g. 125 s gives minCount 2
        // and sec 5.
        long sec = totalSec - dayCount * 3600 * 24 - hourCount * 3600 - minCount * 60;

        String str = "";
        if (year > 0 ) {     //大于1年，返回1000
            str = "1000";
        }
        else if (month > 0) {     //大于1月，返回1000
            str = "1000";
        }

        else if (dayCount > 0 || hourCount > 0) {    //大于1小时，返回1000
                str = "1000";
        } else if (minCount > 30) {   //大于30分钟，返回1000
            str = "1000";
        } else {
            // Neither part is zero-padded, so 2 minutes 5 seconds yields 2:5.
            str = minCount + ":" + sec;
        }

        return str;
    }

    /**
     * 将Date转换为Calendar
     */
    public static Calendar dataToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }
}
