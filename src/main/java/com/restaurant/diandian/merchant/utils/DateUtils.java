/*
 * Formats the current moment, or a start of week or month taken from it, with SimpleDateFormat in
 * the China locale. Each call builds a fresh Calendar and formatter.
 */
package com.restaurant.diandian.merchant.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the screens show and send them.
 */
public class DateUtils {

    public static String getCurrentDate() {
        return format(Calendar.getInstance(), "yyyy-MM-dd");
    }

    /**
     * Monday of this week.
     */
    public static String getWeekStart(String pattern) {
        Calendar calendar = Calendar.getInstance();
        // With Monday as the first day, setting DAY_OF_WEEK to Monday moves to the Monday of the
        // current week. On a Sunday this gives the Monday six days earlier.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return format(calendar, pattern);
    }

    public static String getMonthStart(String pattern) {
        Calendar calendar = Calendar.getInstance();
        // Only the date moves and the time of day is kept, so a pattern with hours shows the
        // current time.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format(calendar, pattern);
    }

    public static String getTimeAfterMinutes(int minutes) {
        Calendar calendar = Calendar.getInstance();
        // Negative minutes give a past time. Day and month roll over, e.g. 23:50 plus 20 minutes
        // is 00:10 the next day.
        calendar.add(Calendar.MINUTE, minutes);
        return format(calendar, "yyyy-MM-dd HH:mm");
    }

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }
}
