package com.cyretro.c.amis.data.entities.process.detailprocess

/**
 * Fields typed Any must be cast before use; generated equals and hashCode compare every field,
 * these included.
 */
data class Attachment(
    val AlbumID: Int,
    val AttachmentID: String,
    val CommentID: Any,
    val CreatedBy: Any,
    val CreatedDate: String,
    val DataLog: Any,
    val EditVersion: Any,
    val FileName: String,
    val FileSize: Int,
    val FileType: String,
    val FullName: Any,
    val ID: Int,
    val MasterType: Int,
    val ModifiedBy: Any,
    val ModifiedDate: String,
    val OldData: Any,
    val PassWarningCode: Any,
    val PostID: Int,
    val State: Int,
    val TenantID: String,
    val UserID: Any
)
