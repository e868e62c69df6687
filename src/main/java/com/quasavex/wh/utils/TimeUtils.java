/*
 * Calendar-based helpers convert between millisecond instants, second timestamps and
 * year/month/day fields, and derive ages and chat time labels. Every Calendar comes from
 * getInstance, so the results follow the device's default time zone.
 */
package com.quasavex.wh.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Times in milliseconds unless a method says seconds; months run from 1 to 12. Local time zone.
 */
public class TimeUtils {

    /**
     * Age in whole years on today's date of someone born at birthMillis.
     */
    public static int getAgeFromMillis(long birthMillis) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthMillis);
        // Calendar.MONTH is 0-based; adding 1 gives the 1-12 month that getAge expects.
        return getAge(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH) + 1,
                birth.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Age in whole years on today's date; one year less while this year's birthday is still to
     * come.
     */
    public static int getAge(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        // For example, if today is month 5 day 10 and the person was born on month 5 day 11 thirty
        // years earlier, the result is 30 - 1 = 29, because this year's birthday is still one day
        // away.
        int age = now.get(Calendar.YEAR) - year;
        int curMonth = now.get(Calendar.MONTH) + 1;
        if (curMonth < month || (curMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    public static String formatTime(long millis, String pattern) {
        // A new SimpleDateFormat on each call avoids sharing one formatter, which is not
        // thread-safe; an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * Time of a message: "HH:mm" for today, "yyyy-MM-dd HH:mm" for any other day.
     */
    public static String formatChatTime(Date date) {
        // Same-day is judged in local time, so a message from 23:59 the previous day shows its
        // full date.
        if (isSameDay(date.getTime(), System.currentTimeMillis())) {
            return formatTime(date.getTime(), "HH:mm");
        }
        return formatTime(date.getTime(), "yyyy-MM-dd HH:mm");
    }

    /**
     * Keys "year", "month" (1-12) and "day".
     */
    public static Map<String, Integer> getDateFields(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        Map<String, Integer> fields = new HashMap<String, Integer>();
        fields.put("year", calendar.get(Calendar.YEAR));
        fields.put("month", calendar.get(Calendar.MONTH) + 1);
        fields.put("day", calendar.get(Calendar.DAY_OF_MONTH));
        return fields;
    }

    /**
     * Start of the given day in seconds.
     */
    public static long getTimestamp(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the hour, minute, second and millisecond, giving local midnight; dividing
        // by 1000 truncates to whole seconds.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Start of today in seconds.
     */
    public static long getTodayStartTime() {
        Calendar now = Calendar.getInstance();
        return getTimestamp(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH));
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        // The year is compared as well as the day of year; day of year alone would match the same
        // date in different years.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Splits a duration into {minutes, seconds}. The duration is in milliseconds: the one caller
     * (UserDetailActivity) hands the difference of two System.currentTimeMillis() values.
     */
    public static int[] toMinutesAndSeconds(int durationMillis) {
        // Integer division truncates; for example, 125999 ms gives 125 s, which returns {2, 5}.
        int totalSeconds = durationMillis / 1000;
        return new int[]{totalSeconds / 60, totalSeconds % 60};
    }
}
