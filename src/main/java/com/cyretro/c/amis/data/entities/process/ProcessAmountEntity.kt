/*
 * Paged process result from Gson: a Total value and the PageData list of ProcessEntity items.
 */
package com.cyretro.c.amis.data.entities.process

import com.google.gson.annotations.SerializedName

data class ProcessAmountEntity(
    @SerializedName("Total") var total :  Int ? = null,
    @SerializedName("PageData") var pageData :  ArrayList<ProcessEntity> ? = null
)
