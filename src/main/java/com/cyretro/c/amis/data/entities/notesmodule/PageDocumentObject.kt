package com.cyretro.c.amis.data.entities.notesmodule

/**
 * Every field is nullable and defaults to null, so a partly filled page still builds; PageLike and
 * RejectReason accept a value of any type.
 */
data class PageDocumentObject(
    var DocumentPageID: Int? = null,
    var Title: String? = null,
    var ParentID: Int? = null,
    var DocumentID: Int? = null,
    var AllowComment: Boolean? = null,
    var Status: Int? = null,
    var ReadCount: Int? = null,
    var PageLike: Any? = null,
    var LikeCount: Int? = null,
    var IsLike: Boolean? = null,
    var RejectReason: Any? = null,
    var SortOrder: Int? = null,
    var IsParent: Boolean? = null,
    var ChildCount: Int? = null,
    var ID: Int? = null,
    var Type: Int? = null,
    var IsFavorite: Boolean? = null,
    var DocumentPageIDTemp: Int? = null,
    var State: Int? = null
)
