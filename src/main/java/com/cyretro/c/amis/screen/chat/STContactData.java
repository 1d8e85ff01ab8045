/*
 * Holds what STContactParser fills in. Both fields start as empty strings, and the parser uses
 * that emptiness to tell whether a value was already found.
 */
package com.cyretro.c.amis.screen.chat;

/**
 * Name and phone read from a shared vCard.
 */
public class STContactData {
    private String name = "";
    private String phone = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
