/*
 * Holds one attachment of a process comment as Gson maps it from JSON; every property is mutable
 * and nullable, so callers can fill or change values after parsing.
 */
package com.cyretro.c.amis.data.entities.process

import com.google.gson.annotations.SerializedName

/**
 * Uploader and LastDownloadDate have no SerializedName, so Gson matches them by their field names
 * as written; isDeleted defaults to false rather than null when built through the constructor.
 */
data class ProcessCommentAttachment(
    @SerializedName("State") var state: Int ? = null,
    @SerializedName("TypeAttach") var typeAttach: Int ? = null,
    @SerializedName("FileID") var fileID: String ? = null,
    @SerializedName("AttachmentID") var attachmentID: String ? = null,
    @SerializedName("FileName") var fileName: String ? = null,
    @SerializedName("FileSize") var fileSize: Int ? = null,
    @SerializedName("FileType") var fileType: String ? = null,
    var Uploader: String ? = null,
    @SerializedName("UploadDate") var uploadDate: String ? = null,
    @SerializedName("ApplicationCode") var applicationCode: Any? = null,
    var LastDownloadDate: Any? = null,
    @SerializedName("IsDeleted") var isDeleted: Boolean? = false,
    var isImage:Boolean?=null
){}
