/*
 * Pairs a process ID and name with an integer state, serialized by Gson under the annotated key
 * names.
 */
package com.cyretro.c.amis.data.entities.process

import com.google.gson.annotations.SerializedName

data class UpdateFavouriteObject(

        @SerializedName("ProcessID") var processID: String? = null,

        @SerializedName("ProcessName") var processName: String? = null,

        @SerializedName("State") var state: Int? = null

)
