/*
 * Mutable settings for a conversation about to be created, held in public fields with getters and
 * setters over them. With nothing set, name is null and both flags are false.
 */
package com.milatro.messaging;

/**
 * Name, group and distinct flags for a conversation to be created.
 */
public class ConversationOptions {
    public String name;
    public boolean group;
    public boolean distinct;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }
}
