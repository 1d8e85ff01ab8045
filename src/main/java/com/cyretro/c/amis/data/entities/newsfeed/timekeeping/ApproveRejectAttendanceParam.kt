/*
 * Gson-mapped request parameters: request IDs packed into one string, a numeric status and a
 * message. Under Gson's default settings, null fields are left out.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

class ApproveRejectAttendanceParam(
    @SerializedName("RequestIDs") var requestIDs: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Message") var message: String? = null
)
