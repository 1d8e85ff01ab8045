/*
 * Describes an emotion category: its id, name, emotion count, thumbnail URL, a listEmotion string,
 * default and downloaded flags, sort order and an entity-state number. It implements Serializable,
 * so instances can go through Java serialization, and the inner EmotionJsonEntity class wraps a
 * response list of categories.
 */
package com.cyretro.c.amis.screen.chat.entity;

import java.io.Serializable;
import java.util.List;

public class EmotionCategory implements Serializable {
    private String EmotionCategoryID;
    private String EmotionCategoryName;
    private int EmotionNumber;
    private String ThumbnailURL;
    /**
     * Holds a String, not a collection; nothing here parses it.
     */
    private String listEmotion;
    private boolean IsDefault;
    private boolean IsDownloaded;
    private int SortOrder;
    private int MISAEntityState;

    public String getEmotionCategoryID() {
        return EmotionCategoryID;
    }

    public String getEmotionCategoryName() {
        return EmotionCategoryName;
    }

    public int getEmotionNumber() {
        return EmotionNumber;
    }

    public String getListEmotion() {
        return listEmotion;
    }

    public int getMISAEntityState() {
        return MISAEntityState;
    }

    /**
     * Returns the int field autoboxed, so the result is never null.
     */
    public Integer getSortOrder() {
        return SortOrder;
    }

    public String getThumbnailURL() {
        return ThumbnailURL;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public boolean isDownloaded() {
        return IsDownloaded;
    }

    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }

    public void setDownloaded(boolean downloaded) {
        IsDownloaded = downloaded;
    }

    public void setEmotionCategoryID(String emotionCategoryID) {
        EmotionCategoryID = emotionCategoryID;
    }

    public void setEmotionCategoryName(String emotionCategoryName) {
        EmotionCategoryName = emotionCategoryName;
    }

    public void setEmotionNumber(int emotionNumber) {
        EmotionNumber = emotionNumber;
    }

    public void setListEmotion(String listEmotion) {
        this.listEmotion = listEmotion;
    }

    public void setMISAEntityState(int MISAEntityState) {
        this.MISAEntityState = MISAEntityState;
    }

    /**
     * With an int argument such as setSortOrder(3) this overload is chosen over the Integer one.
     */
    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setThumbnailURL(String thumbnailURL) {
        ThumbnailURL = thumbnailURL;
    }

    /**
     * Unboxes into the int field, so passing null throws NullPointerException instead of storing
     * null.
     */
    public void setSortOrder(Integer sortOrder) {
        SortOrder = sortOrder;
    }

    /**
     * Same simple name as Emotion's inner class but declared inside EmotionCategory, so the two
     * are distinct types; its Data list holds categories.
     */
    public class EmotionJsonEntity extends BaseEntity {
        private List<EmotionCategory> Data;

        public List<EmotionCategory> getData() {
            return Data;
        }

        public void setData(List<EmotionCategory> data) {
            Data = data;
        }
    }
}
