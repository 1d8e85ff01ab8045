/*
 * Holds nullable request counts filled by Gson; absent keys stay null.
 */
package com.cyretro.c.amis.data.entities.propose.amount

import com.google.gson.annotations.SerializedName

/**
 * Unannotated properties map to JSON keys spelled exactly like them.
 */
data class RequestAmountEntity(
    @SerializedName("TotalMyNeedToDo") var totalMyNeedToDo : Int? = null,
    var TotalMyCreate: Int? = null,
    var TotalMyExecuted: Int? = null,
    var TotalRelateToMe: Int? = null,
    var TotalMyDraft: Int? = null
)
