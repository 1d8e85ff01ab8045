package com.cyretro.c.amis.data.entities.notesmodule

/**
 * Only Take is non-null, defaulting to 15; other fields default to null.
 */
data class GetDocumentParam(
    var CategoryId:Int?=null,
    var Filter: String? =null,
    var Skip: Int? = null,
    var Sort: String? = null,
    var Take: Int =15,
    var keyword: String? = null,
)
