package com.cyretro.c.amis.screen.main.personal.roombooking.room.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {

    /**
     * Used to interpret a date in your desired format.
     * @param date The date as {@link Calendar}.
     * @return A formatted date string as {@link String}.
     */
    String interpretDate(Calendar date);

    /**
     * Used to interpret a time in your desired format.
     * @param hour The hour to interpret.
     * @return  A formatted time string.
     */
    String interpretTime(int hour);

    /**
     * Returns a label for the weekday at the given position; the range of positions is set by the
     * implementation.
     */
    String interpretWeek(int dayPosition);
}
