/*
 * Holds one document page's record as Gson maps it from JSON, keyed by @SerializedName or else by
 * the property's own name.
 */
package com.cyretro.c.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so keys missing from the JSON stay null.
 */
data class PageDocumentObject(
    @SerializedName("DocumentPageID") var documentPageID: Int? = null,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("ParentID") var parentID: Int? = null,
    @SerializedName("DocumentID") var documentID: Int? = null,
    var AllowComment: Boolean? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("ReadCount") var readCount: Int? = null,
    var PageLike: Any? = null,
    var LikeCount: Int? = null,
    @SerializedName("IsLike") var isLike: Boolean? = null,
    var RejectReason: Any? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("IsParent") var isParent: Boolean? = null,
    @SerializedName("ChildCount") var childCount: Int? = null,
    @SerializedName("ID") var id: Int? = null,
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("IsFavorite") var isFavorite: Boolean? = null,
    var DocumentPageIDTemp: Int? = null,
    @SerializedName("State") var state: Int? = null
)
