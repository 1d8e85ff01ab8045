/*
 * Describes one file attachment record mapped to and from JSON by Gson, with every field mutable
 * and optional; InsertPostParam sends a list of these when creating a post.
 */
package com.cyretro.c.amis.data.entities.insertpost

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Uploader, LastDownloadDate and isImage have no SerializedName, so their own names serve as JSON
 * keys. The two Any-typed fields accept whatever JSON value arrives, and Serializable lets
 * instances pass through Java serialization.
 */
class FileAttachment(
    @SerializedName("AttachmentID") var attachmentID: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("FileType") var fileType: String? = null,
    @SerializedName("FileSize") var fileSize: Int? = null,
    @SerializedName("TypeAttach") var typeAttach: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("FileID") var fileID: String? = null,
    var Uploader: String? = null,
    @SerializedName("UploadDate") var uploadDate: String? = null,
    @SerializedName("ApplicationCode") var applicationCode: Any? = null,
    var LastDownloadDate: Any? = null,
    @SerializedName("IsDeleted") var isDeleted: Boolean? = false,
    var isImage: Boolean? = null
) : Serializable
