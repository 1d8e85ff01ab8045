package com.cyretro.c.amis.data.entities.propose

import com.google.gson.annotations.SerializedName

/**
 * Đối tượng Attachment trong đơn từ
 */
data class RequestCommentAttachment(
    @SerializedName("State") var state: Int? = null,
    @SerializedName("FileID") var fileID: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("FileSize") var fileSize: Int? = null,
    @SerializedName("FileType") var fileType: String? = null,
    var Uploader: String? = null,
    @SerializedName("UploadDate") var uploadDate: String? = null,
    @SerializedName("ApplicationCode") var applicationCode: Any? = null,
    var LastDownloadDate: Any? = null,
    @SerializedName("IsDeleted") var isDeleted: Boolean? = false,
    var isImage: Boolean? = null
)
