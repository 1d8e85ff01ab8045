/*
 * Adds a start hour, an end hour and a list of strings to the EventResposon fields; the setters
 * store values as given, including the list reference, with no range check.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.room.weekview;

import java.util.List;

public class CustomReponseEvent extends EventResposon {

    private int startHour;
    private int endHour ;
    private List<String> listHours ;

    public int getEndHour() {
        return endHour;
    }

    public List<String> getListHours() {
        return listHours;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setListHours(List<String> listHours) {
        this.listHours = listHours;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

}
