/*
 * Describes one media item by id, file path and optional thumbnail Bitmap, with flags for load
 * success and selection.
 */
package com.cyretro.c.amis.screen.chat.entity;

import android.graphics.Bitmap;

public class MultimediaEntity {
    private int id;
    private String path;
    private Bitmap thumbnail;
    private boolean isLoadSuccess;
    private boolean isSelected;

    /**
     * Each constructor sets only the fields it names; the rest keep Java defaults, so id is 0,
     * path and thumbnail are null, and both flags are false.
     */
    public MultimediaEntity(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public MultimediaEntity(int id, String path, Bitmap thumbnail) {
        this.id = id;
        this.path = path;
        this.thumbnail = thumbnail;
    }

    /**
     * Items made here or with the id-only constructor rely on later setters for the values they
     * leave out.
     */
    public MultimediaEntity(String path) {
        this.path = path;
    }

    public MultimediaEntity(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        isLoadSuccess = loadSuccess;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
