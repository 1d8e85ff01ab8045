package com.cyretro.c.amis.data.entities.propose.symbol

/**
 * Dates stay unparsed strings and several fields are typed Any; data-class equality compares all
 * fields, so matching ID alone doesn't make entries equal.
 */
data class SymbolEntity(
    val AlbumID: Int,
    val AttachmentID: String,
    val AttachmentOldID: Any,
    val CommentID: String,
    val CreatedBy: Any,
    val CreatedDate: String,
    val DataLog: Any,
    val EditVersion: Any,
    val FileName: String,
    val FileSize: Int,
    val FileType: Any,
    val FullName: Any,
    val ID: Int,
    val IsDeleted: Boolean,
    val MasterType: Int,
    val ModifiedBy: Any,
    val ModifiedDate: String,
    val OldData: Any,
    val PassWarningCode: Any,
    val PostID: Int,
    val RequestCategoryID: Int,
    val RequestCommentID: Int,
    val RequestExecutionID: Int,
    val State: Int,
    val SymbolType: Int,
    val TenantID: String,
    val UserID: Any
)
