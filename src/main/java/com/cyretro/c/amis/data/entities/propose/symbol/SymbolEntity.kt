/*
 * Holds one record parsed from JSON by Gson; each property is filled from the JSON key its
 * SerializedName annotation gives, or else from the key that matches its own name.
 */
package com.cyretro.c.amis.data.entities.propose.symbol

import com.google.gson.annotations.SerializedName

/**
 * Unannotated properties such as AlbumID are matched to JSON keys by their exact Kotlin names, so
 * renaming one changes the key read. Properties typed Any receive Gson's default untyped values:
 * numbers arrive as Double, objects as maps and arrays as lists.
 */
data class SymbolEntity(
    val AlbumID: Int,
    @SerializedName("AttachmentID") val attachmentID: String,
    val AttachmentOldID: Any,
    @SerializedName("CommentID") val commentID: String,
    @SerializedName("CreatedBy") val createdBy: Any,
    @SerializedName("CreatedDate") val createdDate: String,
    val DataLog: Any,
    @SerializedName("EditVersion") val editVersion: Any,
    @SerializedName("FileName") val fileName: String,
    @SerializedName("FileSize") val fileSize: Int,
    @SerializedName("FileType") val fileType: Any,
    @SerializedName("FullName") val fullName: Any,
    @SerializedName("ID") val id: Int,
    @SerializedName("IsDeleted") val isDeleted: Boolean,
    val MasterType: Int,
    @SerializedName("ModifiedBy") val modifiedBy: Any,
    @SerializedName("ModifiedDate") val modifiedDate: String,
    val OldData: Any,
    val PassWarningCode: Any,
    @SerializedName("PostID") val postID: Int,
    val RequestCategoryID: Int,
    val RequestCommentID: Int,
    val RequestExecutionID: Int,
    @SerializedName("State") val state: Int,
    val SymbolType: Int,
    @SerializedName("TenantID") val tenantID: String,
    @SerializedName("UserID") val userID: Any
)
