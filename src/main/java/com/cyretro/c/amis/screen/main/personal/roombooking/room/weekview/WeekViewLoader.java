package com.cyretro.c.amis.screen.main.personal.roombooking.room.weekview;

import java.util.Calendar;
import java.util.List;

/**
 * toWeekViewPeriodIndex returns a double while onLoad takes an int, so callers must convert the
 * index before loading a period.
 */
public interface WeekViewLoader  {

    /**
     * Convert a Calendar to a period index.
     * @param instance The date to convert.
     * @return The period index of the given date.
     */
    double toWeekViewPeriodIndex(Calendar instance);

    /**
     * Load the events within the period.
     * @param periodIndex The period index on which events has to be loaded.
     * @return A list containing the events of the specified period.
     */
    List<? extends WeekViewEvent> onLoad(int periodIndex);

}
