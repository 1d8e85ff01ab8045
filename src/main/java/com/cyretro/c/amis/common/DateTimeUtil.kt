/*
 * Converts between server date-time strings, java.util.Date, Joda DateTime and Calendar values,
 * builds relative "time ago" labels from string resources, and computes the start and end
 * calendars of named filter periods. Parsing goes one of two ways. getDateFromString with one
 * argument uses the Joda ISO-8601 parser and throws on bad text. getDateFromString with a pattern
 * uses SimpleDateFormat and returns null instead. Most other methods call one of these and then
 * format through convertServerTime or convertDateToString. Every formatter is built inside the
 * method that uses it and none is kept in a field, while the label and filter methods read the
 * clock and the device default zone and locale on every call.
 */
package com.cyretro.c.amis.common

import android.content.Context
import android.text.TextUtils
import com.cyretro.c.amis.R
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * All members sit in the companion object, so callers use DateTimeUtil.method(...) without an
 * instance, and the class itself holds no state.
 */
class DateTimeUtil {
    companion object {


        /**
         * EEEE prints the full weekday name in the formatter's locale, for example Monday under
         * English. Unlike the patterns further down, this is a val and not a const.
         */
        val DAY_IN_WEEK = "EEEE"

        /**
         * Parses an ISO-8601 string into the device zone, then formats it with expectDate in the
         * device locale. Malformed input throws.
         */
        fun convertDateTime(inputDate: String, expectDate: String = FORMAT_DEFAULT): String {
            // The Calendar only turns Joda's epoch millis into a java.util.Date and leaves the
            // instant unchanged, so the printed wall time comes from the device zone that
            // convertServerTime's formatter uses. Example: 2024-05-01T02:30:00Z with pattern HH:mm
            // on a device set to UTC+7 gives 09:30.
            val calendar = Calendar.getInstance()
            val date = getDateFromString(inputDate)
            calendar.timeInMillis = date.millis
            return convertServerTime(calendar.time, expectDate)
        }

        /**
         * Reformat a date string in the default server pattern
         */
        fun convertDateTimeToDefaultFormat(date: String): String? {
            // Round-trips the text through FORMAT_DEFAULT with an English locale. It parses the
            // text to an instant and then formats it again in the device zone, so an offset in the
            // input is rewritten as the device's own offset for the same instant. Text that does
            // not start with the full pattern raises ParseException, which is printed and turns
            // into null.
            val sdf = SimpleDateFormat(FORMAT_DEFAULT, Locale.ENGLISH)
            return try {
                val date = sdf.parse(date)
                SimpleDateFormat(FORMAT_DEFAULT, Locale.ENGLISH).format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Uses the same FORMAT_DEFAULT pattern for both parsing and formatting as
         * convertDateTimeToDefaultFormat, so for any input the two methods return the same text,
         * hour included.
         */
        fun convertDateTimeToDefaultFormatWithoutHour(date: String): String? {
            val sdf = SimpleDateFormat(FORMAT_DEFAULT, Locale.ENGLISH)
            return try {
                val date = sdf.parse(date)
                SimpleDateFormat(FORMAT_DEFAULT, Locale.ENGLISH).format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
        }


        /**
         * Null in gives null out. Otherwise the date is formatted through getDateTimeString in the
         * device default locale and zone, with SERVER_DATE_TIME_PATTERN unless the caller passes
         * another pattern.
         */
        fun convertDateToString(date: Date?, format: String = SERVER_DATE_TIME_PATTERN): String? {
            if (date == null)
                return null
            val curLocale = Locale.getDefault()
            val sdf = SimpleDateFormat(format, curLocale)
            return getDateTimeString(date, sdf)
        }

        fun convertServerDatetime(
            dateTime: DateTime?,
            convertPattern: String = SERVER_DATE_TIME_PATTERN
        ): String {
            // A null DateTime gives an empty string, not null. toDate keeps the instant but drops
            // the DateTime's own zone, so the text is always in the device default zone, even when
            // dateTime carries a different zone.
            if (dateTime == null) return ""
            val sdf = SimpleDateFormat(convertPattern, Locale.getDefault())
            return sdf.format(dateTime.toDate())
        }

        /** Local time with milliseconds, as the time sheet API takes it. */
        fun formatDateTimeMiliSecondToServer(date: Date?): String = convertServerTime(date, SERVER_DATE_TIME_PATTERN_3)

        /** UTC time as OData writes it, e.g. 2024-05-01T02:30:00Z. */
        fun formatDateTimeUTCOfODataServer(date: Date?): String {
            if (date == null) return ""
            // Locale.ROOT keeps month-free digits in plain ASCII whatever the device language is.
            // Setting the formatter's zone to UTC is what makes the literal Z in the output true.
            return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
        }

        /**
         * This is the shared formatting step behind convertDateTime and
         * formatDateTimeMiliSecondToServer. Null gives an empty string; otherwise the date is
         * printed in the device default locale and zone, so weekday or month names from EEEE or
         * MMM follow the device language.
         */
        fun convertServerTime(
            dateTime: Date?,
            convertPattern: String = SERVER_DATE_TIME_PATTERN
        ): String {
            if (dateTime == null) return ""
            val sdf = SimpleDateFormat(convertPattern, Locale.getDefault())
            return sdf.format(dateTime)
        }

        /**
         * Same logic as convertServerTime; only the default pattern differs,
         * SERVER_DATE_TIME_PATTERN_2, and convertDateTime2 relies on that default.
         */
        fun convertServerTime2(
            dateTime: Date?,
            convertPattern: String = SERVER_DATE_TIME_PATTERN_2
        ): String {
            if (dateTime == null) return ""
            val sdf = SimpleDateFormat(convertPattern, Locale.getDefault())
            return sdf.format(dateTime)
        }

        fun convertDateTime2(
            fromDate: String,
            dateFormat: String = SERVER_DATE_TIME_PATTERN_2
        ): String {
            // Mirrors convertDateTime. It does an ISO parse through Joda, which throws on
            // malformed text, then formats in the device zone, but through convertServerTime2 with
            // SERVER_DATE_TIME_PATTERN_2 as the default pattern.
            val calendar = Calendar.getInstance()
            val date = getDateFromString(fromDate)
            calendar.timeInMillis = date.millis
            return convertServerTime2(calendar.time, dateFormat)
        }

        /**
         * Tries three patterns from most to least detailed: with milliseconds and offset, then
         * without milliseconds, then date only. The first that parses wins, and null comes back
         * when none does. SimpleDateFormat.parse(String) may stop before the end of the text, so
         * the yyyy-MM-dd attempt accepts anything that starts with a date. For example,
         * 2024-05-01T10:00 fails the first two patterns and comes back as midnight of 1 May in the
         * device zone.
         */
        fun convertStringToCalendar(time: String?): Calendar? {
            if (time == null) return null
            // Two-argument calls resolve to the pattern overload of getDateFromString, which
            // returns null on a mismatch rather than throwing like the one-argument ISO overload;
            // that null is what drives the fallback chain.
            var date = getDateFromString(time, SERVER_DATE_TIME_PATTERN)
            if (date == null) {
                date = getDateFromString(time, SERVER_DATE_TIME_PATTERN_NO_SSS)
                if (date == null) {
                    date = getDateFromString(time, YEAR_MONTH_DAY_PATTERN)
                    if (date == null) return null
                }
            }
            // Calendar.getInstance supplies the device zone and locale; only the instant is taken
            // from the parsed date.
            val calendar = Calendar.getInstance()
            calendar.time = date
            return calendar
        }

        /*
    * Convert String to Date
     */
        fun convertStringToDate(source: String, locale: Locale? = null, format: String = SERVER_DATE_TIME_PATTERN): Date? {
            try {
                // A null locale falls back to English, so month or weekday names in the pattern
                // are parsed as English words rather than in the device language.
                val sdf: SimpleDateFormat = locale?.let { SimpleDateFormat(format, locale) }
                    ?: SimpleDateFormat(format, Locale.ENGLISH)
                // Empty source returns the current time rather than null, so a caller that must
                // tell empty input from "now" has to check before calling. The check runs after
                // the formatter is built, so an invalid pattern throws IllegalArgumentException
                // even for empty input, and the catch below turns that into null.
                if (MISACommon.isNullOrEmpty(source)) {
                    return Calendar.getInstance().time
                }
                // Text that does not match raises ParseException. The catch takes every Exception,
                // hands it to the shared handleException helper and returns null, so callers never
                // see a throw from this method.
                return sdf.parse(source)
            } catch (e: Exception) {
                MISACommon.handleException(e)
                return null
            }

        }

        /**
         * Identical to convertStringToDate except for the default pattern,
         * SERVER_DATE_TIME_PATTERN_2. Empty source likewise yields the current time, and any
         * failure yields null.
         */
        fun convertStringToDate2(
            source: String,
            locale: Locale? = null,
            format: String = SERVER_DATE_TIME_PATTERN_2
        ): Date? {
            try {
                val sdf: SimpleDateFormat = locale?.let { SimpleDateFormat(format, locale) }
                    ?: SimpleDateFormat(format, Locale.ENGLISH)
                if (MISACommon.isNullOrEmpty(source)) {
                    return Calendar.getInstance().time
                }
                return sdf.parse(source)
            } catch (e: Exception) {
                MISACommon.handleException(e)
                return null
            }

        }

        /**
         * Both formatters use the device default locale, so the AM/PM marker in the input must be
         * written the way that locale writes it. Example under English: 02:30 PM parses with hh:mm
         * aa and prints as 14:30. Only ParseException is caught; it is printed and the method
         * returns null.
         */
        fun convertTime12ToTime24(time: String?): String? {
            val df = SimpleDateFormat(TIME_24_PATTERN)
            val tf = SimpleDateFormat(TIME_12_PATTERN)

            try {
                return df.format(tf.parse(time))
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * The reverse of convertTime12ToTime24: 14:30 in gives 02:30 PM out under an English
         * locale. Unparsable text prints a stack trace and yields null.
         */
        fun convertTime24ToTime12(time: String?): String? {
            val df = SimpleDateFormat(TIME_24_PATTERN)
            val tf = SimpleDateFormat(TIME_12_PATTERN)

            try {
                return tf.format(df.parse(time))
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * Steps back one day at a time until the calendar reaches Monday, whatever the locale's
         * first day of week is. A Monday input comes back unchanged, and the time of day is always
         * kept. Example: Thursday 10:15 goes back three steps to Monday 10:15. The loop runs at
         * most six times.
         */
        fun firstDayOfWeek(date: Date): Date {
            val calendar = Calendar.getInstance()
            calendar.time = date
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DATE, -1)
            }
            return calendar.time
        }

        /**
         * Returns a new Calendar on each call, in the device zone and locale, so callers may
         * change it freely without affecting anyone else.
         */
        fun getCurrentCalendar(): Calendar {
            return Calendar.getInstance()
        }

        /**
         * return datetime from dateTime
         */
        fun getDateFromString(dateTime: String?): DateTime {
            // The parser accepts ISO-8601 dates with or without a time and offset. Text without an
            // offset is read as device-zone wall time; text with an offset keeps its instant and
            // is then expressed in the device zone. Malformed text throws IllegalArgumentException
            // instead of returning null, so convertDateTime and the label methods that rely on
            // this overload need valid input.
            val zone = DateTimeZone.getDefault()
            return ISODateTimeFormat
                .dateTimeParser().withZone(zone)
                .parseDateTime(dateTime)
        }

        /**
         * A thin wrapper over format; the caller owns the formatter and decides its pattern,
         * locale and zone.
         */
        fun getDateTimeString(date: Date, dateFormat: SimpleDateFormat): String {
            return dateFormat.format(date)
        }


        /**
         * m is 1-based (1 means January) and is shifted to Calendar's 0-based MONTH. The time of
         * day stays at the current time rather than midnight, and the text uses the device locale
         * and zone. Example: m = 3, y = 2024 at 14:05 gives 2024-03-01T14:05 followed by seconds,
         * milliseconds and offset.
         */
        fun getFirstDateOfMonth(m: Int, y: Int, format: String = SERVER_DATE_TIME_PATTERN): String {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, y)
            calendar.set(Calendar.MONTH, m - 1)
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            val date = calendar.time
            return SimpleDateFormat(format).format(date)
        }

        fun getFirstDayOfWeek(): Calendar {
            // Walks DAY_OF_YEAR down one day at a time until the calendar is a Monday, keeping the
            // current time of day. Unlike firstDayOfWeek, this always starts from now rather than
            // from a given date.
            val calendar = (Calendar.getInstance().clone() as Calendar).apply {
                var dayOfYear = get(Calendar.DAY_OF_YEAR)
                while (get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                    set(Calendar.DAY_OF_YEAR, --dayOfYear)
                }
            }
            return calendar
        }

        /**
         * As in getFirstDateOfMonth, m is 1-based and the result keeps the current time of day.
         */
        fun getLastDateOfMonth(m: Int, y: Int, format: String = SERVER_DATE_TIME_PATTERN): String {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, y)
            // The day is set to 1 before the month changes, so a day the target month lacks cannot
            // roll over. Example: on 31 January, m = 2 would otherwise resolve to early March.
            // With day 1 the calendar becomes 1 February, and getActualMaximum then gives 29 in
            // 2024 or 28 in 2023.
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.MONTH, m - 1)
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            val date = calendar.time
            return SimpleDateFormat(format).format(date)
        }

        /**
         * Number of days in the current month of the device calendar, for example 30 in April or
         * 29 in February 2024.
         */
        fun getLastDayOfMonth(): Int {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }

        fun getLastDayOfWeek(): Calendar {
            // Walks DAY_OF_YEAR up one day at a time until the calendar is a Sunday, keeping the
            // current time of day; on a Sunday it returns today. Together with getFirstDayOfWeek
            // this spans Monday through Sunday.
            val calendar = (Calendar.getInstance().clone() as Calendar).apply {
                firstDayOfWeek
                var dayOfYear = get(Calendar.DAY_OF_YEAR)
                while (get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                    set(Calendar.DAY_OF_YEAR, ++dayOfYear)
                }
            }
            return calendar
        }

        fun getTimeAgoLabel(
            context: Context,
            dateTime: String?,
            format: String = SERVER_DATE_TIME_PATTERN,
            isTimeForComment: Boolean = false
        ): String? {
            // Null or empty input, as the isNullOrEmpty helper judges it, returns an empty string
            // rather than null.
            if (MISACommon.isNullOrEmpty(dateTime)) {
                return ""
            }
            // The named format argument selects the pattern overload of getDateFromString, which
            // returns null on a mismatch. The fallback to now then makes unparsable text read as
            // "just now".
            val currentCreateDateTime = getDateFromString(dateTime, format = format) ?: Date()
            val calendar = getCurrentCalendar()
            calendar.time = currentCreateDateTime
            val currentTime = Calendar.getInstance()
            // The difference is in whole seconds, truncated toward zero. A future time gives a
            // negative value, which is below 60, so it also gets the just-now label.
            val timeDiff = (currentTime.timeInMillis - calendar.timeInMillis) / 1000
            // The buckets are: under 60 s, under one hour counted in whole minutes, and under one
            // day counted in whole hours. Example: 150 s gives 2 minutes, while 5400 s gives 1
            // hour because the division truncates.
            var dataReturn = if (timeDiff < 60) {
                context.getString(R.string.common_label_time_just)
            } else if (timeDiff < 3600) {
                val minuteBefore = timeDiff / 60
                val stringFormat = context.getString(R.string.common_label_time_minute_ago)
                String.format(stringFormat, minuteBefore.toString())
            } else if (timeDiff < 86400) {
                val hourBefore = timeDiff / 3600
                val stringFormat = context.getString(R.string.comment_label_time_hour_ago)
                String.format(stringFormat, hourBefore.toString())
            } else {
                // For times older than a day, dateTime is parsed again with the ISO overload of
                // getDateFromString regardless of the format passed in, so this branch throws for
                // text that is not ISO-8601. isTimeForComment chooses between date only and date
                // with 24-hour time.
                if (dateTime == null) null
                else {
                    if (isTimeForComment)
                        convertDateTime(dateTime, "dd/MM/yyyy")
                    else
                        convertDateTime(dateTime, PATTERN_DAY_MONTH_YEAR_HOUR_MINUTE)
                }
            }
            // Falls back to the date text when a resource string comes out empty, making the same
            // isTimeForComment choice as the branch above.
            if (TextUtils.isEmpty(dataReturn)) {
                dataReturn = if (isTimeForComment) {
                    if (dateTime == null) null
                    else {
                        convertDateTime(dateTime, "dd/MM/yyyy")
                    }
                } else {
                    if (dateTime == null) null
                    else {
                        convertDateTime(dateTime, PATTERN_DAY_MONTH_YEAR_HOUR_MINUTE)
                    }
                }
            }
            return dataReturn
        }

        /**
         * Get milatro time
         */
        fun getTimeAgoLabelForMilatro(context: Context, dateTime: String?): String? {

            // Parses through the Joda ISO overload, so malformed text throws here instead of
            // reaching the dd/MM/yyyy fallback at the end.
            val currentCreateDateTime =
                getDateFromString(dateTime).millis
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = currentCreateDateTime

            val currentDate = Calendar.getInstance()
            val date = calendar.time
            // Milliseconds since the given time; zero or a negative value means now or the future.
            val elapsedSinceThen = currentDate.timeInMillis - currentCreateDateTime

            //If time difference is positive (time passed, not future)
            var dataReturn: String? = null
            // Only past times enter this block; zero or a negative difference goes to the else
            // branch and shows the date as dd/MM/yyyy.
            if (elapsedSinceThen > 0) {

                //Search in the latest month
                if (calendar.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH)
                    || calendar.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)
                ) {
                    // Within this block, a different day of month plus at least 24 hours back
                    // shows the weekday name when under 7 days, or dd/MM/yyyy when under 28 days.
                    // Otherwise the block shows HH:mm. The 28-day product needs its L suffix
                    // because 2,419,200,000 exceeds Int.MAX_VALUE. The 7-day product, 604,800,000,
                    // and the one-day value, 86,400,000, both fit in an Int.
                    if (calendar.get(Calendar.DAY_OF_MONTH) != currentDate.get(Calendar
                            .DAY_OF_MONTH) && elapsedSinceThen >= 24 * 60 * 60 * 1000
                    ) {
                        // Search in the last week
                        if (elapsedSinceThen < 7 * 24 * 60 * 60 * 1000) {
                            // EEEE gives the full weekday name in the device locale. capitalize
                            // then upper-cases the first letter for locales whose weekday names
                            // begin in lowercase.
                            dataReturn =
                                dateTime?.let {
                                    convertDateTime(
                                        it,
                                        DAY_IN_WEEK
                                    )?.capitalize()
                                }
                        }
                        //Search in one month ago
                        else if (elapsedSinceThen < 4 * 7 * 24 * 60 * 60 * 1000L) {
                            dataReturn = dateTime?.let { convertDateTime(it, "dd/MM/yyyy")?.capitalize() }
                        }
                    } else {
                        // With the same day of month, or less than 24 hours back, only the hour
                        // and minute are shown, for example 08:45.
                        dataReturn = dateTime?.let { convertDateTime(it, "HH:mm") }
                    }
                }
            } else {
                //Dates in the future
                dataReturn = dateTime?.let { convertDateTime(it, "dd/MM/yyyy")?.capitalize() }
            }

            // Null here means no branch matched, for example 28 days or more back, or a different
            // month and a different year. The instant already parsed is then printed as dd/MM/yyyy
            // in the device locale and zone.
            if (TextUtils.isEmpty(dataReturn)) {
                dataReturn =
                    convertDateToString(date, "dd/MM/yyyy")
            }

            return dataReturn
        }

        /**
         * timeEnum : loai cua time filter
         * consumer receives the start and end calendars of the range
         */
        fun getTimeFilterByEnum(
            timeEnum: TimeFilterEnum?,
            default: TimeFilterEnum = TimeFilterEnum.DEFAULT,
            consumer: ((Calendar?, Calendar?) -> Unit)?
        ) {
            // CUSTOM returns before the consumer is called, so the caller keeps its own range. A
            // null timeEnum does not return early: it falls to the else branch below and yields
            // today's range.
            val customTime = timeEnum == TimeFilterEnum.CUSTOM

            var startCalendar: Calendar? = null
            var endCalendar: Calendar? = null

            if (customTime) return

            // start calendar
            startCalendar = Calendar.getInstance()
            // Both calendars start at the current moment in the device zone and locale. Each case
            // moves them to the period's first and last days, and the time of day is fixed
            // afterwards by the two reset calls.
            endCalendar = Calendar.getInstance()
            when (timeEnum) {
                TimeFilterEnum.LAST_DAY -> {
                    startCalendar!!.add(Calendar.DATE, -1)
                    endCalendar!!.add(Calendar.DATE, -1)
                }

                TimeFilterEnum.TOMORROW -> {
                    startCalendar!!.add(Calendar.DATE, 1)
                    endCalendar!!.add(Calendar.DATE, 1)
                }

                // firstDayOfWeek depends on the locale, for example Sunday in a US locale and
                // Monday in a French one, so the week found here can differ between devices. The
                // end is six days after that first day.
                TimeFilterEnum.THIS_WEEK -> {
                    startCalendar!!.set(
                        Calendar.DAY_OF_WEEK,
                        startCalendar.firstDayOfWeek
                    )
                    endCalendar!!.set(
                        Calendar.DAY_OF_WEEK,
                        startCalendar.firstDayOfWeek
                    )
                    endCalendar.add(Calendar.DATE, 6)
                }

                // For last week, the start is this week's first day minus 7, and the end is this
                // week's first day minus 1, the day before this week begins.
                TimeFilterEnum.LAST_WEEK -> {
                    startCalendar!!.set(
                        Calendar.DAY_OF_WEEK,
                        startCalendar.firstDayOfWeek
                    )
                    startCalendar.add(Calendar.DATE, -7)
                    endCalendar!!.set(
                        Calendar.DAY_OF_WEEK,
                        startCalendar.firstDayOfWeek
                    )
                    endCalendar.add(Calendar.DATE, -1)
                }

                // For next week, the start is this week's first day plus 7 and the end is that
                // first day plus 13, so both ends fall inside the following week.
                TimeFilterEnum.NEXT_WEEK -> {
                    startCalendar!!.set(
                        Calendar.DAY_OF_WEEK,
                        startCalendar.firstDayOfWeek
                    )
                    startCalendar.add(Calendar.DATE, 7)
                    endCalendar!!.set(
                        Calendar.DAY_OF_WEEK,
                        startCalendar.firstDayOfWeek
                    )
                    endCalendar.add(Calendar.DATE, 13)
                }

                // The start goes to day 1 and the end to the month's last day from
                // getActualMaximum, for example 30 in April.
                TimeFilterEnum.THIS_MONTH -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                // The month is shifted with add before the day is set. add clamps a day the new
                // month lacks, so on 31 March minus one month gives 29 February 2024 before day 1
                // or the maximum is applied.
                TimeFilterEnum.LAST_MONTH -> {
                    startCalendar!!.add(Calendar.MONTH, -1)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.add(Calendar.MONTH, -1)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                TimeFilterEnum.NEXT_MONTH -> {
                    startCalendar!!.add(Calendar.MONTH, 1)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.add(Calendar.MONTH, 1)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                // The quarter's start month is the current 0-based month rounded down to a
                // multiple of 3. Example: May is 4, and 4 / 3 * 3 = 3, which is April. The end
                // month 5 is June, whose last day is 30. The end's day is set to 1 first so that a
                // 31st cannot overflow into the following month when the month changes.
                TimeFilterEnum.THIS_QUARTER -> {
                    val startQuarterMonth = (startCalendar!!.get(Calendar.MONTH) / 3) * 3
                    startCalendar.set(Calendar.MONTH, startQuarterMonth)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar.set(Calendar.MONTH, startQuarterMonth + 2)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                // Goes back to the first month of the previous quarter by subtracting the month's
                // position within its quarter plus 3. Example: February is 1, so add -4 lands in
                // October of the previous year; May is 4, and add -4 gives January of this year.
                TimeFilterEnum.LAST_QUARTER -> {
                    val lastQuarterMonth = startCalendar!!.get(Calendar.MONTH)
                    startCalendar.add(Calendar.MONTH, -(lastQuarterMonth % 3) - 3)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH) + 2)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                    // The end first takes the start's month plus 2 within its own year, and the
                    // year is copied from the start last. Example: in February the end becomes 1
                    // December of this year, moves to day 31, and then its year is set back one to
                    // match October's start.
                    endCalendar!!.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR))
                }

                // These are fixed quarters of the current year: months 0–2, 3–5, 6–8 and 9–11,
                // that is January–March through October–December. Each end falls on the last day
                // of the quarter's third month.
                TimeFilterEnum.QUARTER_1 -> {
                    startCalendar!!.set(Calendar.MONTH, 0)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar.set(Calendar.MONTH, 2)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                TimeFilterEnum.QUARTER_2 -> {
                    startCalendar!!.set(Calendar.MONTH, 3)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar.set(Calendar.MONTH, 5)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                TimeFilterEnum.QUARTER_3 -> {
                    startCalendar!!.set(Calendar.MONTH, 6)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar.set(Calendar.MONTH, 8)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                TimeFilterEnum.QUARTER_4 -> {
                    startCalendar!!.set(Calendar.MONTH, 9)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar.set(Calendar.MONTH, 11)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                // The year cases use DAY_OF_YEAR: 1 for the start and getActualMaximum for the
                // end, which is 365, or 366 in a leap year.
                TimeFilterEnum.THIS_YEAR -> {
                    startCalendar!!.set(Calendar.DAY_OF_YEAR, 1)
                    endCalendar!!.set(
                        Calendar.DAY_OF_YEAR,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                    )
                }

                // The year is shifted before the day is set, so the end's maximum is taken for the
                // previous year; for example it is 366 when that year was 2024.
                TimeFilterEnum.LAST_YEAR -> {
                    startCalendar!!.add(Calendar.YEAR, -1)
                    startCalendar.set(Calendar.DAY_OF_YEAR, 1)
                    endCalendar!!.add(Calendar.YEAR, -1)
                    endCalendar.set(
                        Calendar.DAY_OF_YEAR,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                    )
                }

                // Rolling ranges end today. -6 gives seven calendar days including today, and
                // LAST_30_DAYS uses -29 to give thirty.
                TimeFilterEnum.LAST_7_DAYS -> {
                    startCalendar!!.add(Calendar.DATE, -6)
                }

                TimeFilterEnum.LAST_30_DAYS -> {
                    startCalendar!!.add(Calendar.DATE, -29)
                }

                // The month cases work on the current year and set day 1 before the month, so
                // running on the 31st cannot push a shorter month into the next one. The end then
                // moves to that month's last day.
                TimeFilterEnum.JAN -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 0)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 0)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.FEB -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.MAR -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 2)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 2)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.APR -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 3)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 3)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.MAY -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 4)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 4)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.JUN -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 5)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 5)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.JUL -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 6)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 6)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.AUG -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 7)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 7)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.SEP -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 8)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 8)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.OCT -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 9)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 9)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.NOV -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 10)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 10)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.DEC -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 11)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 11)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                // Both calendars move to next year, spanning 1 January to that year's last day,
                // 365 or 366.
                TimeFilterEnum.NEXT_YEAR -> {
                    startCalendar!!.add(Calendar.YEAR, 1)
                    startCalendar.set(Calendar.DAY_OF_YEAR, 1)
                    endCalendar!!.add(Calendar.YEAR, 1)
                    endCalendar.set(
                        Calendar.DAY_OF_YEAR,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                    )
                }

                else -> {}
            }

            // The start becomes 00:00:00.000 and the end 23:59:59.999 of their days, so both whole
            // days are inside the range. For LAST_DAY, TOMORROW, LAST_7_DAYS's end, null and
            // unlisted values, the end stays on its original day.
            resetTimeInDayToStart(startCalendar)
            resetTimeInDayToEnd(endCalendar)

            // The consumer is optional; when it is null, the computed range is simply discarded.
            consumer?.invoke(startCalendar, endCalendar)
        }


        /**
         * Same as getTimeFilterByEnum, shifted by the Asia/Ho_Chi_Minh offset minus one hour
         */
        fun getTimeFilterByEnumTimezoneVn(
            timeEnum: TimeFilterEnum?,
            default: TimeFilterEnum = TimeFilterEnum.DEFAULT,
            consumer: ((Calendar?, Calendar?) -> Unit)?
        ) {
            // CUSTOM returns without calling the consumer, exactly as in getTimeFilterByEnum.
            val customTime = timeEnum == TimeFilterEnum.CUSTOM

            var startCalendar: Calendar? = null
            var endCalendar: Calendar? = null

            if (customTime) return

            // start calendar
            startCalendar = Calendar.getInstance(TimeZone.getDefault())
            endCalendar = Calendar.getInstance(TimeZone.getDefault())
            // Every case matches getTimeFilterByEnum. The calendars here are built with the
            // explicit default zone, which is the same zone the plain getInstance uses there.
            when (timeEnum) {
                TimeFilterEnum.LAST_DAY -> {
                    startCalendar!!.add(Calendar.DATE, -1)
                    endCalendar!!.add(Calendar.DATE, -1)
                }

                TimeFilterEnum.TOMORROW -> {
                    startCalendar!!.add(Calendar.DATE, 1)
                    endCalendar!!.add(Calendar.DATE, 1)
                }

                TimeFilterEnum.THIS_WEEK -> {
                    startCalendar!!.set(
                        Calendar.DAY_OF_WEEK,
                        startCalendar.firstDayOfWeek
                    )
                    endCalendar!!.set(
                        Calendar.DAY_OF_WEEK,
                        startCalendar.firstDayOfWeek
                    )
                    endCalendar.add(Calendar.DATE, 6)
                }

                TimeFilterEnum.LAST_WEEK -> {
                    startCalendar!!.set(
                        Calendar.DAY_OF_WEEK,
                        startCalendar.firstDayOfWeek
                    )
                    startCalendar.add(Calendar.DATE, -7)
                    endCalendar!!.set(
                        Calendar.DAY_OF_WEEK,
                        startCalendar.firstDayOfWeek
                    )
                    endCalendar.add(Calendar.DATE, -1)
                }

                TimeFilterEnum.NEXT_WEEK -> {
                    startCalendar!!.set(
                        Calendar.DAY_OF_WEEK,
                        startCalendar.firstDayOfWeek
                    )
                    startCalendar.add(Calendar.DATE, 7)
                    endCalendar!!.set(
                        Calendar.DAY_OF_WEEK,
                        startCalendar.firstDayOfWeek
                    )
                    endCalendar.add(Calendar.DATE, 13)
                }

                TimeFilterEnum.THIS_MONTH -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                TimeFilterEnum.LAST_MONTH -> {
                    startCalendar!!.add(Calendar.MONTH, -1)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.add(Calendar.MONTH, -1)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                TimeFilterEnum.NEXT_MONTH -> {
                    startCalendar!!.add(Calendar.MONTH, 1)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.add(Calendar.MONTH, 1)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                TimeFilterEnum.THIS_QUARTER -> {
                    val startQuarterMonth = (startCalendar!!.get(Calendar.MONTH) / 3) * 3
                    startCalendar.set(Calendar.MONTH, startQuarterMonth)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar.set(Calendar.MONTH, startQuarterMonth + 2)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                TimeFilterEnum.LAST_QUARTER -> {
                    val lastQuarterMonth = startCalendar!!.get(Calendar.MONTH)
                    startCalendar.add(Calendar.MONTH, -(lastQuarterMonth % 3) - 3)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH) + 2)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                    endCalendar!!.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR))
                }

                TimeFilterEnum.QUARTER_1 -> {
                    startCalendar!!.set(Calendar.MONTH, 0)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar.set(Calendar.MONTH, 2)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                TimeFilterEnum.QUARTER_2 -> {
                    startCalendar!!.set(Calendar.MONTH, 3)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar.set(Calendar.MONTH, 5)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                TimeFilterEnum.QUARTER_3 -> {
                    startCalendar!!.set(Calendar.MONTH, 6)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar.set(Calendar.MONTH, 8)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                TimeFilterEnum.QUARTER_4 -> {
                    startCalendar!!.set(Calendar.MONTH, 9)
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar.set(Calendar.MONTH, 11)
                    endCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                }

                TimeFilterEnum.THIS_YEAR -> {
                    startCalendar!!.set(Calendar.DAY_OF_YEAR, 1)
                    endCalendar!!.set(
                        Calendar.DAY_OF_YEAR,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                    )
                }

                TimeFilterEnum.LAST_YEAR -> {
                    startCalendar!!.add(Calendar.YEAR, -1)
                    startCalendar.set(Calendar.DAY_OF_YEAR, 1)
                    endCalendar!!.add(Calendar.YEAR, -1)
                    endCalendar.set(
                        Calendar.DAY_OF_YEAR,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                    )
                }

                TimeFilterEnum.LAST_7_DAYS -> {
                    startCalendar!!.add(Calendar.DATE, -6)
                }

                TimeFilterEnum.LAST_30_DAYS -> {
                    startCalendar!!.add(Calendar.DATE, -29)
                }

                TimeFilterEnum.JAN -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 0)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 0)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.FEB -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 1)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.MAR -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 2)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 2)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.APR -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 3)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 3)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.MAY -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 4)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 4)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.JUN -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 5)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 5)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.JUL -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 6)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 6)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.AUG -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 7)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 7)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.SEP -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 8)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 8)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.OCT -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 9)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 9)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.NOV -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 10)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 10)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.DEC -> {
                    startCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    startCalendar.set(Calendar.MONTH, 11)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                    endCalendar!!.set(Calendar.MONTH, 11)
                    endCalendar!!.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                }

                TimeFilterEnum.NEXT_YEAR -> {
                    startCalendar!!.add(Calendar.YEAR, 1)
                    startCalendar.set(Calendar.DAY_OF_YEAR, 1)
                    endCalendar!!.add(Calendar.YEAR, 1)
                    endCalendar.set(
                        Calendar.DAY_OF_YEAR,
                        endCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                    )
                }

                else -> {}
            }


            // rawOffset ignores daylight saving time for both zones. Asia/Ho_Chi_Minh has a raw
            // offset of +7 hours.
            val offsetTimeZoneVn = TimeZone.getTimeZone("Asia/Ho_Chi_Minh").rawOffset
            val timeZoneSystem = TimeZone.getDefault().rawOffset
            // addMilis is how far the +7 hour offset is ahead of the device's raw offset: zero on
            // a device set to UTC+7, and 7 hours on a device set to UTC.
            val addMilis = offsetTimeZoneVn - timeZoneSystem

            val cFrom = Calendar.getInstance()
            val cTo = Calendar.getInstance()

            // Each end is shifted by addMilis and then one hour further back before the day reset
            // below. Because the reset snaps to day boundaries, the shift only matters when it
            // carries an instant across midnight. Example at UTC+9: the total shift is -3 h, so
            // the start moves from 00:00 to 21:00 of the previous day and resets to that earlier
            // midnight. At UTC the total is +6 h, so the end moves from 23:59:59.999 into the next
            // day.
            cFrom.timeInMillis = startCalendar.time.time + addMilis - 60 * 60 * 1000L
            cTo.timeInMillis = endCalendar.time.time + addMilis - 60 * 60 * 1000L

            // The shifted copies replace the originals so that the resets and the consumer see
            // them; the resets work in the device zone.
            startCalendar = cFrom
            endCalendar = cTo
            resetTimeInDayToStart(startCalendar)
            resetTimeInDayToEnd(endCalendar)

            consumer?.invoke(startCalendar, endCalendar)
        }

        /**
         * Reformats text in any of the three patterns convertStringToCalendar accepts. Text
         * matching none gives null from convertDateToString, while an exception gives an empty
         * string, so callers can see either empty result.
         */
        fun getTimeFormatFromString(time: String?, displayFormat: String = SERVER_DATE_TIME_PATTERN): String? {
            return try {
                val tmpDate = convertStringToCalendar(time)?.time
                convertDateToString(tmpDate, displayFormat)
            } catch (e: Exception) {
                MISACommon.handleException(e)
                ""
            }

        }

        /**
         * Moves the calendar to the last millisecond of the same day, 23:59:59.999 in a Gregorian
         * calendar, using each field's actual maximum; the date fields are left as they were.
         */
        fun resetTimeInDayToEnd(time: Calendar) {
            time.set(Calendar.HOUR_OF_DAY, time.getActualMaximum(Calendar.HOUR_OF_DAY))
            time.set(Calendar.MINUTE, time.getActualMaximum(Calendar.MINUTE))
            time.set(Calendar.SECOND, time.getActualMaximum(Calendar.SECOND))
            time.set(Calendar.MILLISECOND, time.getActualMaximum(Calendar.MILLISECOND))
        }

        /**
         * Moves the calendar to 00:00:00.000 of the same day using each field's actual minimum;
         * the date fields are left as they were.
         */
        fun resetTimeInDayToStart(time: Calendar) {
            time.set(Calendar.HOUR_OF_DAY, time.getActualMinimum(Calendar.HOUR_OF_DAY))
            time.set(Calendar.MINUTE, time.getActualMinimum(Calendar.MINUTE))
            time.set(Calendar.SECOND, time.getActualMinimum(Calendar.SECOND))
            time.set(Calendar.MILLISECOND, time.getActualMinimum(Calendar.MILLISECOND))
        }

        /**
         * True when the current moment lies within the range, with both ends inclusive. Joda's
         * clock is converted to a java.util.Date for the comparison.
         */
        fun checkBetween(startDate: Date?, endDate: Date?): Boolean {
            val current = DateTime.now().toDate()
            return current.compareTo(startDate) >= 0 && current.compareTo(endDate) <= 0
        }

        /**
         * True once the current moment is at or after checkDate.
         */
        fun checkCurrentDate(checkDate: Date?): Boolean {
            val current = DateTime.now().toDate()
            return current.compareTo(checkDate) >= 0
        }

        /**
         * Null becomes an empty string, which the ISO parser inside convertDateTime rejects. Null,
         * empty and malformed input therefore all end in the catch, which returns an empty string.
         */
        fun showDayOfWeek(date: String?): String {
            try {
                val dateTime = convertDateTime(date ?: "", DAY_MONTH_YEAR_PATTERN)
                // Re-parses the dd/MM/yyyy text just produced, so the weekday belongs to the
                // device-zone date. Both formatters use the default locale. Example result under
                // English: Wednesday - 01/05/2024.
                val simpleDateFormat = SimpleDateFormat(DAY_MONTH_YEAR_PATTERN)
                val strDate = simpleDateFormat.parse(dateTime)
                val df = SimpleDateFormat(DAY_IN_WEEK)
                val dayWeek = df.format(strDate)
                return "$dayWeek - $dateTime"
            } catch (e: Exception) {
                MISACommon.handleException(e)
                return ""
            }
        }

        /**
         * This pattern has no milliseconds and no zone; the time printed is in whatever zone the
         * formatter uses.
         */
        const val FORMAT_DATE_SEND_TO_SEVER = "yyyy-MM-dd'T'HH:mm:ss"
        const val FORMAT_TIME = "HH:mm:ss"
        const val FORMAT_DD_MM = "dd/MM"
        const val DAY_FORMAT = "dd"
        const val DAY_MONTH_YEAR_FORMAT = "dd/MM/yyyy"
        /**
         * Same text as DAY_MONTH_YEAR_FORMAT, but the two are separate constants, so editing one
         * leaves the other and its callers unchanged.
         */
        const val DAY_MONTH_YEAR_PATTERN = "dd/MM/yyyy"

        /**
         * This is the default pattern for most converters here and has the same text as
         * FORMAT_DEFAULT. SSS is milliseconds and ZZZZZ is the zone offset.
         */
        const val SERVER_DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"

        /**
         * SimpleDateFormat treats S as a count of milliseconds. SSSSSS therefore prints the
         * milliseconds zero-padded to six digits, for example 000123 for 123 ms.
         */
        const val SERVER_DATE_TIME_PATTERN_2 = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS"

        const val SERVER_DATE_TIME_PATTERN_3 = "yyyy-MM-dd'T'HH:mm:ss.SSS"

        /**
         * The quoted 'Z' is a literal letter, not a zone field, so the formatter's own zone
         * decides the time printed. formatDateTimeUTCOfODataServer differs because it also sets
         * UTC.
         */
        const val SERVER_DATE_TIME_PATTERN_ROOM_BOOKING = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /**
         * Like SERVER_DATE_TIME_PATTERN but without milliseconds; convertStringToCalendar tries it
         * second.
         */
        const val SERVER_DATE_TIME_PATTERN_NO_SSS = "yyyy-MM-dd'T'HH:mm:ssZZZZZ"
        /**
         * hh is the 1–12 hour and aa the AM/PM marker; the pair together fixes the time of day.
         */
        const val SERVER_DATE_TIME_PATTERN_12H = "yyyy-MM-dd hh:mm:ss aa"
        const val SERVER_DATE_TIME_PATTERN_MISA = "dd/MM/yyyy hh:mm:ss"
        /**
         * Patterns starting with EEEE print the full weekday name in the formatter's locale.
         */
        const val DATE_DETAIL_TIME_SHEET = "EEEE, dd/MM"
        const val IMAGE_DATE_FORMAT = "yyyyMMdd"
        const val MONTH_YEAR_FORMAT = "EEEE, dd-MM-yyyy"
        const val MONTH_YEAR_FORMAT2 = "EEEE, dd/MM/yyyy"
        const val MONTH_YEAR_FORMAT3 = "EEEE - dd/MM/yyyy"

        /**
         * A 12-hour clock with a marker, as in 01/05/2024 02:30 PM under English.
         */
        const val DATE_TIME_PATTERN = "dd/MM/yyyy hh:mm a"
        const val DATE_TIME_PATTERN_24 = "dd/MM HH:mm"
        /**
         * TIME_12_PATTERN and TIME_24_PATTERN are the pair that convertTime12ToTime24 and
         * convertTime24ToTime12 translate between.
         */
        const val TIME_12_PATTERN = "hh:mm aa"
        const val TIME_24_PATTERN = "HH:mm"
        /**
         * This is the last pattern convertStringToCalendar tries; a date alone parses as midnight
         * in the device zone.
         */
        const val YEAR_MONTH_DAY_PATTERN = "yyyy-MM-dd"


        const val MMDDYYYY_HHMMSS = "MM/dd/yyyy HH:mm:ss"


        /**
         * FORMAT_DEFAULT and FORMAT_DEFAULT2 repeat SERVER_DATE_TIME_PATTERN and
         * SERVER_DATE_TIME_PATTERN_2 character for character.
         */
        const val FORMAT_DEFAULT = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
        const val FORMAT_DEFAULT2 = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS"
        const val FORMAT_FILTER_DASH_BROAD = "yyyy-MM-dd'T'HH:mm:ss"

        const val ONLY_YEAR_PATTERN = "yyyy"
        const val ONLY_MONTH_PATTERN = "MM"

        const val DAY_MONTH = "dd/MM"
        const val MONTH_YEAR = "MM/yyyy"
        const val MONTH_YEAR_NEW = "MM, yyyy"

        /**
         * The 24-hour date-time used by getTimeAgoLabel for times more than a day old.
         */
        const val PATTERN_DAY_MONTH_YEAR_HOUR_MINUTE = "dd/MM/yyyy HH:mm"
        const val PATTERN_DAY_MONTH_YEAR_HOUR_MINUTE_V2 = "dd/MM/yyyy - HH:mm"


        /**
         * return date parsed from dateTime with format, or null if it cannot be parsed
         */
        fun getDateFromString(dateTime: String?, format: String = SERVER_DATE_TIME_PATTERN): Date? {
            // Returns null for null text or for any ParseException and never throws for bad text.
            // SimpleDateFormat is lenient by default and may read only a prefix. Out-of-range
            // fields therefore roll over, so month 13 becomes January of the next year, and any
            // trailing text is ignored.
            if (dateTime == null)
                return null
            var dateTimeFormat = SimpleDateFormat(format, Locale.getDefault())
            var date: Date? = null
            try {
                date = dateTimeFormat.parse(dateTime)

            } catch (e: ParseException) {
            }
            return date
        }

        fun getTimeAgoLabelForNotification(context: Context, dateTime: String?, format: String = SERVER_DATE_TIME_PATTERN): String? {
            // Null or empty input returns an empty string.
            if (MISACommon.isNullOrEmpty(dateTime)) {
                return ""
            }
            // Unparsable text falls back to the current time and so reads as "just now".
            val currentCreateDateTime = getDateFromString(dateTime, format = format) ?: Date()
            // The emptiness check above means dateTime is not null here. The hour and minute come
            // from the ISO parser, so non-ISO text throws at this line even when format matched.
            val time = convertDateTime(dateTime!!, TIME_24_PATTERN)

            val calendar = getCurrentCalendar()
            calendar.time = currentCreateDateTime

            val currentTime = Calendar.getInstance()

            // The same-day test compares dd/MM/yyyy strings in the device zone. A time of 23:50
            // yesterday viewed at 00:05 therefore counts as a different day, even though only 15
            // minutes have passed.
            val currentDateString = convertDateToString(currentTime.time, DAY_MONTH_YEAR_FORMAT)
            val createDate = convertDateToString(calendar.time, DAY_MONTH_YEAR_FORMAT)

            var dataReturn: String?
            if (currentDateString == createDate) {
                // On the same calendar day the buckets are based on seconds: under a minute, under
                // an hour in whole minutes, and otherwise whole hours. Example: 7300 s gives 2
                // hours.
                var timeDiff = (currentTime.timeInMillis - calendar.timeInMillis) / 1000
                dataReturn = if (timeDiff < 60) {
                    context.getString(R.string.common_label_time_just)
                } else if (timeDiff < 3600) {
                    val minuteBefore = timeDiff / 60
                    val stringFormat = context.getString(R.string.common_label_time_minute_before)
                    String.format(stringFormat, minuteBefore.toString())
                } else {
                    val hourBefore = timeDiff / 3600
                    val stringFormat = context.getString(R.string.comment_label_time_hour_ago)
                    String.format(stringFormat, hourBefore.toString())
                }
            } else {
                // On different days, both calendars are moved to midnight so that the difference
                // counts whole days.
                resetTimeInDayToStart(currentTime)
                resetTimeInDayToStart(calendar)
                val timeDiffDone = (currentTime.timeInMillis - calendar.timeInMillis) / 1000
                // Exactly one day between the two midnights means yesterday, and that label
                // carries the HH:mm of the original time. Example: created at 22:00 yesterday and
                // shown at 01:00 today gives the yesterday label with 22:00.
                if (timeDiffDone == 86400L) {
                    dataReturn = context.getString(R.string.comment_label_time_yesterday_at)
                    dataReturn = String.format(dataReturn, time)
                } else if (timeDiffDone / 86400 < 8) {
                    val dayBefore = timeDiffDone / 86400
                    dataReturn = context.getString(R.string.comment_label_time_days_before)
                    dataReturn = String.format(dataReturn, dayBefore)
                } else {
                    dataReturn = dateTime?.let { convertDateTime(it, DAY_MONTH_YEAR_FORMAT) }
                }
            }
            // Fallback for when a resource string is empty; it parses dateTime with the ISO parser
            // again.
            if (TextUtils.isEmpty(dataReturn)) {
                dataReturn = convertDateTime(dateTime, DAY_MONTH_YEAR_FORMAT)
            }
            return dataReturn
        }

        fun getTimeAgoLabelForArchivePost(context: Context, dateTime: String?): String? {
            // A Joda ISO parse: malformed text throws here instead of reaching the date fallback.
            val currentCreateDateTime = getDateFromString(dateTime).millis
            val createTime = Calendar.getInstance()
            createTime.timeInMillis = currentCreateDateTime
            val currentTime = Calendar.getInstance()
            val timeDiffInMilis = currentTime.timeInMillis - currentCreateDateTime
            var dataReturn: String? = null
            //neu lon hon 0 la qua khu
            if (timeDiffInMilis > 0) {
                //bai viet cung thang, cung nam
                if (createTime[Calendar.MONTH] == currentTime[Calendar.MONTH] || createTime[Calendar.YEAR] == currentTime[Calendar.YEAR]) {
                    //khong cung ngay (khong phai tao hom nay)
                    if (createTime[Calendar.DAY_OF_MONTH] != currentTime[Calendar.DAY_OF_MONTH] && timeDiffInMilis >= 24 * 60 * 60 * 1000) {
                        //bai viet trong vong 1 tuan
                        if (timeDiffInMilis < 7 * 24 * 60 * 60 * 1000) {
                            // Whole days, rounded down; for example 3 days 5 hours gives 3.
                            var dayAgo = (timeDiffInMilis / (24 * 60 * 60 * 1000)).toInt()
                            if (dayAgo == 0) dayAgo = 1
                            dataReturn = context.getString(R.string.comment_archive_time_day_ago, dayAgo.toString())
                        } else if (timeDiffInMilis < 4 * 7 * 24 * 60 * 60 * 1000L) {
                            // Whole weeks, rounded down, for 7 to 27 days back: 10 days gives 1
                            // and 20 days gives 2.
                            var weekAgo = (timeDiffInMilis / (7 * 24 * 60 * 60 * 1000)).toInt()
                            if (weekAgo == 0) weekAgo = 1
                            dataReturn = context.getString(R.string.comment_archive_time_week_ago, weekAgo.toString())
                        }
                    } else if (timeDiffInMilis < 59000) //bai viet trong vong 1 phut
                    {
                        // This chain is reached when the day of month is the same or under 24
                        // hours have passed. Under 59 seconds it shows the saved_ label instead of
                        // a count.
                        dataReturn = context.getString(R.string.saved_)
                    } else if (timeDiffInMilis < 59 * 60 * 1000) //bai viet trong vong 59 phut
                    {
                        // Minutes come from floating-point division rounded down. Between 59 and
                        // 60 seconds this gives 0, and the just label then fills the minute string
                        // in place of a number.
                        var minuteAgo = ((timeDiffInMilis / (60 * 1000.0)).toInt())
                        val minuteText = if (minuteAgo == 0) context.getString(R.string.common_label_time_just) else minuteAgo.toString()
                        dataReturn = context.getString(R.string.common_archive_time_minute_ago, minuteText)
                    } else if (timeDiffInMilis < 24 * 60 * 60 * 1000) //bai viet trong vong 23 tieng
                    {
                        // Whole hours, rounded down, for up to 24 hours back; for example 5 h 40
                        // min gives 5. A post from 23:00 yesterday viewed at 01:00 lands here,
                        // because under 24 hours have passed even though the day of month differs.
                        var hourAgo = (timeDiffInMilis / (60 * 60 * 1000)).toInt()
                        dataReturn = context.getString(R.string.comment_archive_time_hour_ago, hourAgo.toString())
                    }
                }
            } else {
                // Now or a future time also shows the saved_ label.
                dataReturn = context.getString(R.string.saved_)
            }
            // Null means no branch matched. That happens for 28 days or more, a different month
            // and a different year, or the same day of month at least 24 hours back. The creation
            // date is then shown as dd/MM/yyyy in the device zone.
            if (TextUtils.isEmpty(dataReturn)) {
                dataReturn = convertDateToString(createTime.time, DAY_MONTH_YEAR_FORMAT)
            }
            return dataReturn
        }

        fun getTimeAgoLabelForNews(context: Context, dateTime: String?): String? {
            // Same branch structure and thresholds as getTimeAgoLabelForArchivePost. It uses the
            // comment_label and common_label strings in place of the archive ones, and shows the
            // just label wherever that method shows saved_. Malformed text throws at this parse.
            val currentCreateDateTime = getDateFromString(dateTime).millis
            val createTime = Calendar.getInstance()
            createTime.timeInMillis = currentCreateDateTime
            val currentTime = Calendar.getInstance()
            val timeDiffInMilis = currentTime.timeInMillis - currentCreateDateTime
            var dataReturn: String? = null
            //neu lon hon 0 la qua khu
            if (timeDiffInMilis > 0) {
                //bai viet cung thang, cung nam
                if (createTime[Calendar.MONTH] == currentTime[Calendar.MONTH] || createTime[Calendar.YEAR] == currentTime[Calendar.YEAR]) {
                    //khong cung ngay (khong phai tao hom nay)
                    if (createTime[Calendar.DAY_OF_MONTH] != currentTime[Calendar.DAY_OF_MONTH] && timeDiffInMilis >= 24 * 60 * 60 * 1000) {
                        //bai viet trong vong 1 tuan
                        if (timeDiffInMilis < 7 * 24 * 60 * 60 * 1000) {
                            var dayAgo = (timeDiffInMilis / (24 * 60 * 60 * 1000)).toInt()
                            if (dayAgo == 0) dayAgo = 1
                            dataReturn = context.getString(R.string.comment_label_time_day_ago, dayAgo.toString())
                        } else if (timeDiffInMilis < 4 * 7 * 24 * 60 * 60 * 1000L) {
                            var weekAgo = (timeDiffInMilis / (7 * 24 * 60 * 60 * 1000)).toInt()
                            if (weekAgo == 0) weekAgo = 1
                            dataReturn = context.getString(R.string.comment_label_time_week_ago, weekAgo.toString())
                        }
                    } else if (timeDiffInMilis < 59000) //bai viet trong vong 1 phut
                    {
                        dataReturn = context.getString(R.string.common_label_time_just)
                    } else if (timeDiffInMilis < 59 * 60 * 1000) //bai viet trong vong 59 phut
                    {
                        // Between 59 and 60 seconds the floating-point division truncates to 0,
                        // and the just label is passed into the minute string.
                        var minuteAgo = ((timeDiffInMilis / (60 * 1000.0)).toInt())
                        val minuteText = if (minuteAgo == 0) context.getString(R.string.common_label_time_just) else minuteAgo.toString()
                        dataReturn = context.getString(R.string.common_label_time_minute_ago, minuteText)
                    } else if (timeDiffInMilis < 24 * 60 * 60 * 1000) //bai viet trong vong 23 tieng
                    {
                        var hourAgo = (timeDiffInMilis / (60 * 60 * 1000)).toInt()
                        dataReturn = context.getString(R.string.comment_label_time_hour_ago, hourAgo.toString())
                    }
                }
            } else {
                // Now or a future time reads as just now.
                dataReturn = context.getString(R.string.common_label_time_just)
            }
            // Same fallback as the archive method: the creation date as dd/MM/yyyy in the device
            // locale and zone.
            if (TextUtils.isEmpty(dataReturn)) {
                dataReturn = convertDateToString(createTime.time, DAY_MONTH_YEAR_FORMAT)
            }
            return dataReturn
        }
    }
}
