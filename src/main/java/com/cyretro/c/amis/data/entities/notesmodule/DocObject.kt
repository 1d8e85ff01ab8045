/*
 * Models one document page as JSON fields bound by Gson; every property is nullable with a null
 * default, so a key absent from the JSON leaves its property null.
 */
package com.cyretro.c.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName

/**
 * Annotated properties read capitalized JSON keys, while the unannotated ones, such as
 * AllowComment, LikeCount and BodyPlainText, are matched by Gson under their exact property names.
 */
data class DocObject(
    @SerializedName("DocumentPageID") var documentPageID: Int? = null,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("ParentID") var parentID: Int? = null,
    @SerializedName("DocumentID") var documentID: Int? = null,
    var AllowComment: Boolean? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("ReadCount") var readCount: Int? = null,
    var LikeCount: Int? = null,
    @SerializedName("IsLike") var isLike: Boolean? = null,
    var IsEditMode: Boolean? = null,
    @SerializedName("BodyContent") var bodyContent: String? = null,
    @SerializedName("IsParent") var isParent: Boolean? = null,
    @SerializedName("ChildCount") var childCount: Int? = null,
    @SerializedName("ID") var id: Int? = null,
    var BodyPlainText: String? = null,
    @SerializedName("Type") var type: Int? = null,
    var DocumentPageIDTemp: Int? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null
)
