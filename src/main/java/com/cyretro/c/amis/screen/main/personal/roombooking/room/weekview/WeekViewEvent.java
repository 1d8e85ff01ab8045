package com.cyretro.c.amis.screen.main.personal.roombooking.room.weekview;

import com.cyretro.c.amis.data.entities.roombooking.Event;

import java.util.Calendar;

/**
 * One booking placed on the day view: the booking itself with the start and end it is drawn
 * between.
 */
public class WeekViewEvent {
    private int id;
    private Event event;
    private Calendar startTime;
    private Calendar endTime;
    private int isRepeat;

    public WeekViewEvent(int id, Event event, Calendar startTime, Calendar endTime, int isRepeat) {
        this.id = id;
        this.event = event;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isRepeat = isRepeat;
    }

    public int getId() {
        return id;
    }

    public Event getEvent() {
        return event;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public int getIsRepeat() {
        return isRepeat;
    }

    /** The title drawn on the booking's block. */
    public String getName() {
        return event == null || event.getText() == null ? "" : event.getText();
    }
}
