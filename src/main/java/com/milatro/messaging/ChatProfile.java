/*
 * Holds a chat profile's settings as a serializable, mutable bean. Every field is public and also
 * has a plain getter and setter, so callers can read or write it either way, and no accessor
 * checks or changes a value.
 */
package com.milatro.messaging;

import java.io.Serializable;
import java.util.List;

/**
 * Fields keep Java defaults (0, false, null) until set, since nothing here fills them in, so
 * callers must handle null strings and a null queue list.
 */
public class ChatProfile implements Serializable {
    public int projectId;
    public String id;
    public String background;
    public String logoUrl;
    public String businessHourId;
    public String businessHour;
    public String language;
    public boolean enabledBusinessHour;
    /**
     * The field keeps its is prefix, but its accessors are isAutoCreateTicket and
     * setAutoCreateTicket, so bean tooling sees the property as autoCreateTicket.
     */
    public boolean isAutoCreateTicket;
    public boolean facebookAsLivechat;
    public boolean zaloAsLivechat;
    public String popupAnswerUrl;
    /**
     * Any int is accepted, including zero or negative, because neither accessor checks the range.
     */
    public int numberOfAgents;
    public String portalId;
    public List<Queue> queues;

    public String getBackground() {
        return background;
    }

    public String getBusinessHour() {
        return businessHour;
    }

    public String getBusinessHourId() {
        return businessHourId;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getNumberOfAgents() {
        return numberOfAgents;
    }

    public String getPopupAnswerUrl() {
        return popupAnswerUrl;
    }

    public String getPortalId() {
        return portalId;
    }

    public int getProjectId() {
        return projectId;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it also change
     * this profile.
     */
    public List<Queue> getQueues() {
        return queues;
    }

    public boolean isAutoCreateTicket() {
        return isAutoCreateTicket;
    }

    public boolean isEnabledBusinessHour() {
        return enabledBusinessHour;
    }

    public boolean isFacebookAsLivechat() {
        return facebookAsLivechat;
    }

    public boolean isZaloAsLivechat() {
        return zaloAsLivechat;
    }

    /**
     * Writes the is-prefixed field, which is why the parameter and field names differ here.
     */
    public void setAutoCreateTicket(boolean autoCreateTicket) {
        isAutoCreateTicket = autoCreateTicket;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBusinessHour(String businessHour) {
        this.businessHour = businessHour;
    }

    public void setBusinessHourId(String businessHourId) {
        this.businessHourId = businessHourId;
    }

    public void setEnabledBusinessHour(boolean enabledBusinessHour) {
        this.enabledBusinessHour = enabledBusinessHour;
    }

    public void setFacebookAsLivechat(boolean facebookAsLivechat) {
        this.facebookAsLivechat = facebookAsLivechat;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setNumberOfAgents(int numberOfAgents) {
        this.numberOfAgents = numberOfAgents;
    }

    public void setPopupAnswerUrl(String popupAnswerUrl) {
        this.popupAnswerUrl = popupAnswerUrl;
    }

    public void setPortalId(String portalId) {
        this.portalId = portalId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    /**
     * Keeps the caller's list reference as given and accepts null, so later edits to that list
     * show up in getQueues.
     */
    public void setQueues(List<Queue> queues) {
        this.queues = queues;
    }

    public void setZaloAsLivechat(boolean zaloAsLivechat) {
        this.zaloAsLivechat = zaloAsLivechat;
    }
}
