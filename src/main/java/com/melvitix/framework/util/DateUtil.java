/*
 * Formats epoch milliseconds as date or date-time strings using shared pattern formatters, with
 * shortcuts for the current time.
 */
package com.melvitix.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Shared single instances; pass either one to formatTime or formatCurrent.
     */
    public final static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private DateUtil(){
        throw new AssertionError();
    }

    public static String formatTime(long time, SimpleDateFormat formatter){
        return formatter.format(new Date(time));
    }

    public static String formatDateTime(long time){
        return formatTime(time, DATE_TIME_FORMAT);
    }

    public static long currentMillis(){
        return System.currentTimeMillis();
    }

    public static String currentDateTime(){
        return formatDateTime(currentMillis());
    }

    public static String formatCurrent(SimpleDateFormat formatter){
        return formatTime(currentMillis(), formatter);
    }
}
