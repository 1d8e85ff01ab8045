/*
 * Describes a change to a chat group: the affected participants, the group name, who added or
 * removed members, and a type code.
 */
package com.cyretro.c.amis.screen.chat.entity;

import java.util.ArrayList;

public class ChatGroupNotify {
    /**
     * Type codes for the type field; an instance whose type was never set holds 0, which matches
     * none of them, and setType does not check its argument.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_REMOVE = 2;
    public static final int TYPE_CHANGE_NAME = 3;

    private ArrayList<ConversationUserEntity> participants;
    private String groupName;
    /**
     * Spelled addedby with a lowercase b, unlike removedBy; both accessor pairs keep these
     * spellings.
     */
    private String addedby;
    private String removedBy;
    private int type;

    public String getAddedby() {
        return addedby;
    }

    public String getGroupName() {
        return groupName;
    }

    public ArrayList<ConversationUserEntity> getParticipants() {
        return participants;
    }

    public String getRemovedBy() {
        return removedBy;
    }

    public int getType() {
        return type;
    }

    public void setAddedby(String addedby) {
        this.addedby = addedby;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setParticipants(ArrayList<ConversationUserEntity> participants) {
        this.participants = participants;
    }

    public void setRemovedBy(String removedBy) {
        this.removedBy = removedBy;
    }

    public void setType(int type) {
        this.type = type;
    }
}
