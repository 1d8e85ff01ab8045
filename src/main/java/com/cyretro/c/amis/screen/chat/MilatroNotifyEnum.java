/*
 * Names the chat change notices. Each constant carries a string equal to its own name, which is
 * used as the broadcast action.
 */
package com.cyretro.c.amis.screen.chat;

/**
 * Local broadcast actions for chat changes; getValue() is the intent action.
 */
public enum MilatroNotifyEnum {
    CONVERSATION_ADDED("CONVERSATION_ADDED"),
    CONVERSATION_UPDATED("CONVERSATION_UPDATED"),
    CONVERSATION_DELETED("CONVERSATION_DELETED"),
    MESSAGE_ADDED("MESSAGE_ADDED"),
    MESSAGE_UPDATED("MESSAGE_UPDATED"),
    MESSAGE_DELETED("MESSAGE_DELETED"),
    CONNECTION_CONNECTED("CONNECTION_CONNECTED");

    private final String value;

    MilatroNotifyEnum(String value) {
        this.value = value;
    }

    /**
     * For every constant this returns the same text as name(), because each constant is built with
     * its own name.
     */
    public String getValue() {
        return value;
    }
}
