package com.cyretro.c.amis.screen.notes.search.binder.document

import com.google.gson.annotations.SerializedName

/// <summary>
/// Dữ liệu cho màn hình note
/// </summary>
data class DocumentBinderObject(
    @SerializedName("DocumentCategoryID") var documentCategoryID: Int? = null,
    @SerializedName("CategoryName") var categoryName: String? = null,
    @SerializedName("ParentID") var parentID: Int? = null,
    @SerializedName("InActive") var inActive: Boolean? = null,
    @SerializedName("Priority") var priority: Any? = null,
    @SerializedName("MISACode") var mISACode: String? = null,
    @SerializedName("IsParent") var isParent: Boolean? = null,
    @SerializedName("ImageUrl") var imageUrl: Any? = null,
    @SerializedName("Index") var index: Int? = null,
    @SerializedName("CategoryID") var categoryID: Int? = null,
    @SerializedName("IsFavourite") var isFavourite: Boolean? = null,
    @SerializedName("DocumentName") var documentName: Any? = null,
    @SerializedName("IsEdit") var isEdit: Boolean? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("State") var state: Int? = null,
    var _description: Any? = null,
    @SerializedName("DocumentID") var documentID: Int? = null,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("IsPublished") var isPublished: Boolean? = null,
    @SerializedName("Description") var description: Any? = null,
    @SerializedName("IsDocumentDetail") var isDocumentDetail: Boolean? = null,
    @SerializedName("IsOverwrite") var isOverwrite: Boolean? = null
)
