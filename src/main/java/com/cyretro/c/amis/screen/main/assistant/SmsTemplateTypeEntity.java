package com.cyretro.c.amis.screen.main.assistant;

/**
 * One SMS template type: its code (SmsTemplateType) and its display name.
 */
public class SmsTemplateTypeEntity {
    private final int type;
    private final String name;

    public SmsTemplateTypeEntity(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
