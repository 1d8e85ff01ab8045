/*
 * Carries one room-booking event as plain fields with getters and setters and no logic of its own.
 * It is Serializable, and every field is a primitive, String or Date, so the whole object can go
 * through Java serialization. Start and end are held twice, as Date values and as
 * StartTime/EndTime strings, and nothing here keeps the two in step.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.room.weekview;

import java.io.Serializable;
import java.util.Date;

public class EventResposon implements Serializable {

    /**
     * Separate from EventID; the one-argument constructor sets only this id and leaves every other
     * field at 0 or null.
     */
    private int id;
    private String text;
    private Date startDate;
    private Date endDate;
    private String startDateTimeZone;
    private String endDateTimeZone;
    private int roomID;
    private String StartTime;
    private int EventID;
    private String EndTime;
    private int IsRepeat;//xác định việc lặp lại
    private String Description;
    private String TimezoneName;
    /**
     * Flag held as an int; isMyEvent() returns that int rather than a boolean, so callers compare
     * it against a value.
     */
    private int IsMyEvent;
    private String RoomName;
    /**
     * Public with no getter or setter, so it is read and written directly.
     */
    public String FullName;
    private String UserName;
    /**
     * Status code stored as received; this class gives its values no meaning.
     */
    private int Status;

    public EventResposon() {

    }

    public EventResposon(int id) {
        this.id = id;
    }

    public String getDescription() {
        return Description;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getEndDateTimeZone() {
        return endDateTimeZone;
    }

    public String getEndTime() {
        return EndTime;
    }

    public int getEventID() {
        return EventID;
    }

    public int getId() {
        return id;
    }

    public int getRoomID() {
        return roomID;
    }

    public String getRoomName() {
        return RoomName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getStartDateTimeZone() {
        return startDateTimeZone;
    }

    public String getStartTime() {
        return StartTime;
    }

    public int getStatus() {
        return Status;
    }

    public String getText() {
        return text;
    }

    public String getTimezoneName() {
        return TimezoneName;
    }

    public String getUserName() {
        return UserName;
    }

    public int isMyEvent() {
        return IsMyEvent;
    }

    public int isRepeat() {
        return IsRepeat;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setEndDateTimeZone(String endDateTimeZone) {
        this.endDateTimeZone = endDateTimeZone;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setEventID(int eventID) {
        EventID = eventID;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * setMyEvent and setRepeat write IsMyEvent and IsRepeat; their names drop the Is prefix.
     */
    public void setMyEvent(int myEvent) {
        IsMyEvent = myEvent;
    }

    public void setRepeat(int repeat) {
        IsRepeat = repeat;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStartDateTimeZone(String startDateTimeZone) {
        this.startDateTimeZone = startDateTimeZone;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimezoneName(String timezoneName) {
        TimezoneName = timezoneName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
