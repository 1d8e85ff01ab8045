/*
 * Common response fields, given explicit Gson names through SerializedName, which the
 * EmotionJsonEntity, EmployeeJsonEntity and OrganizationJsonEntity wrappers inherit.
 */
package com.cyretro.c.amis.screen.chat.entity;

import com.google.gson.annotations.SerializedName;

public class BaseEntity {
    @SerializedName("ErrorType")
    public String ErrorType;
    @SerializedName("Success")
    public String Success;

    /**
     * Compares the Success string case-insensitively, so "TRUE" gives true and "1" gives false;
     * Success must be non-null before the call.
     */
    public boolean isSuccess() {
        if (Success.equalsIgnoreCase("true"))
            return true;
        else
            return false;
    }

    @SerializedName("error")
    public String error;
    @SerializedName("Message")
    public String Message;
    @SerializedName("Total")
    public String Total;
    @SerializedName("SummaryData")
    public String SummaryData;
    @SerializedName("ServerTimeDateTime")
    public String ServerTimeDateTime;
    @SerializedName("ServerTime")
    public long ServerTime;
}
