/*
 * Gson-mapped process record: every field is a nullable string that defaults to null when its key
 * is absent.
 */
package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName

data class RawDataProcess(
    @SerializedName("Action") var action: String? = null,
    @SerializedName("InputName") var inputName: String? =null,
    var ListUserPush: String? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: String? = null,
    @SerializedName("ProcessName") var processName: String? = null,
    @SerializedName("ProcessExecutionTitle") var processExecutionTitle: String? = null
) {
}
