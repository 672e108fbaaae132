/*
 * Reads single fields of the current time from a fresh Calendar and formats dates with fixed
 * patterns in Locale.CHINA. Weekdays come from a Chinese name table indexed by Calendar's
 * DAY_OF_WEEK. Each getter takes its own reading of the clock.
 */
package com.ixvitro.simplelib.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Current date parts and date display formats. A null date is shown as "".
 */
public class DateTools {

    /**
     * Index 0 is Sunday, matching Calendar.SUNDAY (1) minus one.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static int now(int field) {
        // Builds a new Calendar on every call, so two separate getters can straddle a minute or
        // midnight boundary.
        return Calendar.getInstance().get(field);
    }

    public static int getNowYear() {
        return now(Calendar.YEAR);
    }

    /**
     * @return the month 1-12
     */
    public static int getNowMonth() {
        // Calendar.MONTH is zero-based: January is 0, so this returns 1.
        return now(Calendar.MONTH) + 1;
    }

    public static int getNowDay() {
        return now(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return the hour 0-23
     */
    public static int getNowHour() {
        return now(Calendar.HOUR_OF_DAY);
    }

    public static int getNowMinute() {
        return now(Calendar.MINUTE);
    }

    /**
     * @return today's weekday, e.g. "星期一"
     */
    public static String getNowWeek() {
        // DAY_OF_WEEK runs 1 to 7 starting with Sunday. Monday is 2, which gives index 1, "星期一".
        return WEEK[now(Calendar.DAY_OF_WEEK) - 1];
    }

    private static String format(Date date, String pattern) {
        // A new SimpleDateFormat is built per call, so none is shared between threads.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public static String getShowDate(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** "yyyy-MM-dd" */
    public static String getShowShortDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String getShowShortDateTime(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /** "HH:mm" */
    public static String getShowShortTime(Date date) {
        return format(date, "HH:mm");
    }
}
