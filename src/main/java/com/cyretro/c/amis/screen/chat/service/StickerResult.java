package com.cyretro.c.amis.screen.chat.service;

import com.cyretro.c.amis.screen.chat.entity.StickerCategoryEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The sticker categories as the server answers them, in the app's envelope.
 */
public class StickerResult {
    @SerializedName("Success")
    private boolean success;
    @SerializedName("Data")
    private ArrayList<StickerCategoryEntity> data = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<StickerCategoryEntity> getData() {
        return data;
    }
}
