/*
 * Quotation author and text, read-only after Gson fills them.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

data class Quotations(
    @SerializedName("Author")
    val author:String? = null,
    @SerializedName("QuotationsText")
    val quotationsText:String? = null
)
