/*
 * The local user's side of a video room: a participant id and three permission flags (control,
 * publish, subscribe), each false until its setter is called.
 */
package com.milatro.video;

import app.core.video.Participant;

import java.util.HashMap;

public class LocalParticipant implements Participant {
    public String id;
    public boolean canControl;
    public boolean canPublish;
    public boolean canSubscribe;

    public LocalParticipant(String id) {
        new HashMap<>();
        this.id = id;
    }

    public void setCanControl(boolean canControl) {
        this.canControl = canControl;
    }

    public void setCanPublish(boolean canPublish) {
        this.canPublish = canPublish;
    }

    public void setCanSubscribe(boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    public boolean canControl() {
        return canControl;
    }

    public boolean canPublish() {
        return canPublish;
    }

    public boolean canSubscribe() {
        return canSubscribe;
    }

    public String getId() {
        return id;
    }
}
