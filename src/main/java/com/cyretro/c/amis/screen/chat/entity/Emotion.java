/*
 * Represents one emotion image with its category id, sort order and URL, and acts as a feed item
 * through IBaseNewFeedItem.
 */
package com.cyretro.c.amis.screen.chat.entity;

import com.cyretro.c.amis.screen.chat.listener.IBaseNewFeedItem;

import java.util.List;

public class Emotion implements IBaseNewFeedItem {
    private String EmotionCategoryID;
    private String EmotionID;
    /**
     * Stored as a String here, while EmotionCategory keeps its own SortOrder as an int.
     */
    private String SortOrder;
    private String URL;

    public String getEmotionCategoryID() {
        return EmotionCategoryID;
    }

    public String getEmotionID() {
        return EmotionID;
    }

    public String getSortOrder() {
        return SortOrder;
    }

    public String getURL() {
        return URL;
    }

    public void setEmotionCategoryID(String emotionCategoryID) {
        EmotionCategoryID = emotionCategoryID;
    }

    public void setEmotionID(String emotionID) {
        EmotionID = emotionID;
    }

    public void setSortOrder(String sortOrder) {
        SortOrder = sortOrder;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    @Override
    public int getFeedItemType() {
        return 14;
    }

    /**
     * Adds a Data list of emotions to the inherited response fields; as a non-static inner class
     * it needs an enclosing Emotion instance to be created.
     */
    public class EmotionJsonEntity extends BaseEntity {
        private List<Emotion> Data;

        public List<Emotion> getData() {
            return Data;
        }

        public void setData(List<Emotion> data) {
            Data = data;
        }
    }
}
