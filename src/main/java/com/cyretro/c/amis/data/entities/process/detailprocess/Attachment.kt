/*
 * Holds one attachment record, filled by Gson from JSON. Annotated properties take their values
 * from the capitalised keys named in @SerializedName. AlbumID, DataLog, MasterType, OldData and
 * PassWarningCode have no annotation, so their JSON keys must match those property names exactly.
 */
package com.cyretro.c.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any accept any JSON value, in whatever form Gson gives it.
 */
data class Attachment(
    val AlbumID: Int,
    @SerializedName("AttachmentID") val attachmentID: String,
    @SerializedName("CommentID") val commentID: Any,
    @SerializedName("CreatedBy") val createdBy: Any,
    @SerializedName("CreatedDate") val createdDate: String,
    val DataLog: Any,
    @SerializedName("EditVersion") val editVersion: Any,
    @SerializedName("FileName") val fileName: String,
    @SerializedName("FileSize") val fileSize: Int,
    @SerializedName("FileType") val fileType: String,
    @SerializedName("FullName") val fullName: Any,
    @SerializedName("ID") val id: Int,
    val MasterType: Int,
    @SerializedName("ModifiedBy") val modifiedBy: Any,
    @SerializedName("ModifiedDate") val modifiedDate: String,
    val OldData: Any,
    val PassWarningCode: Any,
    @SerializedName("PostID") val postID: Int,
    @SerializedName("State") val state: Int,
    @SerializedName("TenantID") val tenantID: String,
    @SerializedName("UserID") val userID: Any
)
