/*
 * Gson-mapped flag for whether mail sending is triggered, paired with its list of DataMail
 * entries.
 */
package com.cyretro.c.amis.data.entities.process.triggersendmail

import com.google.gson.annotations.SerializedName

data class TriggerSendMailModel(
    @SerializedName("IsTriggerSendMail") val isTriggerSendMail: Boolean,
    @SerializedName("ListDataMail") val listDataMail: ArrayList<DataMail>
)
