/*
 * Two unrelated helpers: the length of a given month, and a check that external storage is mounted
 * for reading and writing.
 */
package com.quasavex.wh.utils;

import android.os.Environment;

import java.util.Calendar;

public class DateUtils {

    /**
     * month runs from 1 (January) to 12, as on the birthday wheels.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field so nothing from the current moment carries over.
        // getActualMaximum then accounts for leap years: month 2 gives 29 in a leap year and 28
        // otherwise, and month 4 gives 30.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * True when the external storage (SD card) is mounted for reading and writing.
     */
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
