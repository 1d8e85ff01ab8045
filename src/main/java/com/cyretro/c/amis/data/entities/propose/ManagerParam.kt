/*
 * Wraps one optional user ID, which Gson serializes under the key UserID.
 */
package com.cyretro.c.amis.data.entities.propose

import com.google.gson.annotations.SerializedName

data class ManagerParam(
    @SerializedName("UserID") var userID: String? = null
)
