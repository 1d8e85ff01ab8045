/*
 * Request body carrying one optional contact ID, serialized as ContactID.
 */
package com.cyretro.c.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

data class UpdateRecentContactParamEntity (
    @SerializedName("ContactID") val contactID:Int?=null
    )
