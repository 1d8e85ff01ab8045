/*
 * Holds nullable strings that Gson fills from JSON: action, input name, push user list, and
 * process execution ID and title. ListUserPush has no annotation, so its key follows Gson's field
 * naming.
 */
package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName

data class ExtraDataProcess(
    @SerializedName("Action") var action: String? = null,
    @SerializedName("InputName") var inputName: String? = null,
    var ListUserPush: String? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: String? = null,
    @SerializedName("ProcessExecutionTitle") var processExecutionTitle: String? = null
    )
