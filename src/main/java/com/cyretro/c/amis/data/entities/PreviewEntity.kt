/*
 * Gson model for a preview that can carry an HR notification item, an SMS template, both or
 * neither.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate

/**
 * Both fields default to null, so a missing JSON key leaves that field null.
 */
data class PreviewEntity(

    @SerializedName("HrItem") var hrItem: HRNotifyItem? = null,

    @SerializedName("SmsTemplate") var smsTemplate: SmsTemplate? = null

)
