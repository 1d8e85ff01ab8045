/*
 * Describes a call event by id and status; START_STATUS and END_STATUS are the two status strings
 * defined here, though setCallStatus accepts any value.
 */
package com.cyretro.c.amis.screen.chat.entity;

public class CallNotifyEntity {
    public static final String START_STATUS = "started";
    public static final String END_STATUS = "ended";

    private String callId;
    private String callStatus;

    public String getCallId() {
        return callId;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }
}
