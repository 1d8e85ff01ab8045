package com.cyretro.c.amis.data.entities.notesmodule

/**
 * Every field is nullable and defaults to null, so DocObject() is valid; equality and hashCode use
 * all nineteen mutable fields.
 */
data class DocObject(
    var DocumentPageID: Int? = null,
    var Title: String? = null,
    var ParentID: Int? = null,
    var DocumentID: Int? = null,
    var AllowComment: Boolean? = null,
    var Status: Int? = null,
    var ReadCount: Int? = null,
    var LikeCount: Int? = null,
    var IsLike: Boolean? = null,
    var IsEditMode: Boolean? = null,
    var BodyContent: String? = null,
    var IsParent: Boolean? = null,
    var ChildCount: Int? = null,
    var ID: Int? = null,
    var BodyPlainText: String? = null,
    var Type: Int? = null,
    var DocumentPageIDTemp: Int? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null
)
