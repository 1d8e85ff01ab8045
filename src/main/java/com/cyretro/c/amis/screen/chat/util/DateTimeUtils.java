/*
 * Static date helpers for the chat screens. Two of them forward to DateTimeUtil's companion, and
 * the locale-aware one formats the date itself.
 */
package com.cyretro.c.amis.screen.chat.util;

import com.cyretro.c.amis.common.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for the chat screens, as the app's DateTimeUtil does it.
 */
public class DateTimeUtils {

    public static String convertDateToString(Date date, String format) {
        return DateTimeUtil.Companion.convertDateToString(date, format);
    }

    public static String convertDateToStringWithLocale(Date date, String format, Locale locale) {
        // A null date returns null instead of reaching the formatter. Each call builds a new
        // SimpleDateFormat, so no formatter instance is shared between threads.
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(format, locale).format(date);
    }

    public static String convertTime24ToTime12(String time) {
        return DateTimeUtil.Companion.convertTime24ToTime12(time);
    }
}
