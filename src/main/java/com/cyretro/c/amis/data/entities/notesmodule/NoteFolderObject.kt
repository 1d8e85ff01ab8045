/*
 * Holds one notes folder or document record exchanged as JSON through Gson, putting category
 * fields and document fields side by side in one flat type. Every property is nullable and
 * defaults to null, so any key missing from the JSON leaves its property null.
 */
package com.cyretro.c.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName

data class NoteFolderObject(
    @SerializedName("DocumentCategoryID") var documentCategoryID: Int? = null,
    @SerializedName("CategoryName") var categoryName: String? = null,
    @SerializedName("ParentID") var parentID: Int? = null,
    @SerializedName("InActive") var inActive: Boolean? = null,
    var Priority: Any? = null,
    var MISACode: String? = null,
    @SerializedName("IsParent") var isParent: Boolean? = null,
    var ImageUrl: Any? = null,
    @SerializedName("Index") var index: Int? = null,
    var CategoryID: Int? = null,
    @SerializedName("IsFavourite") var isFavourite: Boolean? = null,
    var DocumentName: Any? = null,
    @SerializedName("IsEdit") var isEdit: Boolean? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("State") var state: Int? = null,
    var _description: Any? = null,
    @SerializedName("DocumentID") var documentID: Int? = null,
    @SerializedName("Title") var title: String? = null,
    var IsPublished: Boolean? = null,
    @SerializedName("Description") var description: Any? = null,
    @SerializedName("IsDocumentDetail") var isDocumentDetail: Boolean? = null,
    var IsOverwrite: Boolean? = null
)
