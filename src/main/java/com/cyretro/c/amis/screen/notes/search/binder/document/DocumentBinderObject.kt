package com.cyretro.c.amis.screen.notes.search.binder.document

/// <summary>
/// Dữ liệu cho màn hình note
/// </summary>
data class DocumentBinderObject(
    var DocumentCategoryID: Int? = null,
    var CategoryName: String? = null,
    var ParentID: Int? = null,
    var InActive: Boolean? = null,
    var Priority: Any? = null,
    var MISACode: String? = null,
    var IsParent: Boolean? = null,
    var ImageUrl: Any? = null,
    var Index: Int? = null,
    var CategoryID: Int? = null,
    var IsFavourite: Boolean? = null,
    var DocumentName: Any? = null,
    var IsEdit: Boolean? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var State: Int? = null,
    var _description: Any? = null,
    var DocumentID: Int? = null,
    var Title: String? = null,
    var IsPublished: Boolean? = null,
    var Description: Any? = null,
    var IsDocumentDetail: Boolean? = null,
    var IsOverwrite: Boolean? = null
)
