/*
 * Names a sticker category and holds its stickers as a list of strings; RECENT is the one category
 * name constant defined here.
 */
package com.cyretro.c.amis.screen.chat.entity;

import java.util.ArrayList;

public class StickerCategoryEntity {
    public static final String RECENT = "st_recent";

    private String name;
    private ArrayList<String> listSticker;

    public ArrayList<String> getListSticker() {
        return listSticker;
    }

    public String getName() {
        return name;
    }

    public void setListSticker(ArrayList<String> listSticker) {
        this.listSticker = listSticker;
    }

    public void setName(String name) {
        this.name = name;
    }
}
