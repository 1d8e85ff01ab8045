/*
 * Holds a response with four process amount groups, each read by Gson from its own JSON key; a
 * missing key leaves that property null.
 */
package com.cyretro.c.amis.data.entities.process

import com.google.gson.annotations.SerializedName

/**
 * The property names differ from the JSON keys, so the SerializedName annotations do the mapping.
 */
data class ProcessAmountRes (
    @SerializedName("ProcessNeedToDo") val processNeedToDo:ProcessAmountEntity?=null,
    @SerializedName("ProcessCreatedByMe") val processCreatedByMe:ProcessAmountEntity?=null,
    @SerializedName("ProcessDraff") val processDraff:ProcessAmountEntity?=null,
    @SerializedName("ProcessExecutedByMe") val processExecutedByMe:ProcessAmountEntity?=null

)
