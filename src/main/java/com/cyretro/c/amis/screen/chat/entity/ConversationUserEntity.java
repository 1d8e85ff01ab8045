package com.cyretro.c.amis.screen.chat.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A chat participant as the JSON of a group notice or a participant id holds it.
 */
public class ConversationUserEntity {
    private String id;
    private String user;
    @SerializedName(value = "displayName", alternate = {"display_name"})
    private String displayName;
    @SerializedName(value = "avatarUrl", alternate = {"avatar_url"})
    private String avatarUrl;

    public String getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
