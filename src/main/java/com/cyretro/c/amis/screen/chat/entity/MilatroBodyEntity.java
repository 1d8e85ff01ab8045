/*
 * Bundles four user identity strings, amis_user_id, user_id, display_name and avatar_url, with a
 * getter and setter for each.
 */
package com.cyretro.c.amis.screen.chat.entity;

public class MilatroBodyEntity {
    private String amis_user_id;

    private String user_id;

    private String display_name;

    private String avatar_url;

    /**
     * Leaves every field null; use the setters or the four-argument constructor to fill them.
     */
    public MilatroBodyEntity() {
    }

    public String getAmis_user_id() {
        return amis_user_id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAmis_user_id(String amis_user_id) {
        this.amis_user_id = amis_user_id;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Arguments are taken in the order amis_user_id, user_id, display_name, avatar_url; since all
     * four are Strings, swapping two still compiles.
     */
    public MilatroBodyEntity(String amis_user_id, String user_id, String display_name, String avatar_url) {
        this.amis_user_id = amis_user_id;
        this.user_id = user_id;
        this.display_name = display_name;
        this.avatar_url = avatar_url;
    }
}
