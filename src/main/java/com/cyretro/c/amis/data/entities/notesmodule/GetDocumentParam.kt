/*
 * Carries query options for fetching documents. CategoryId, Skip, Take and keyword serialize under
 * their own property names, and Take defaults to 15.
 */
package com.cyretro.c.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName

data class GetDocumentParam(
    var CategoryId:Int?=null,
    @SerializedName("Filter") var filter: String? =null,
    var Skip: Int? = null,
    @SerializedName("Sort") var sort: String? = null,
    var Take: Int =15,
    var keyword: String? = null,
)
