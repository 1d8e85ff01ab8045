package com.cyretro.c.amis.data.entities.propose

/**
 * Đối tượng Attachment trong đơn từ
 */
data class RequestCommentAttachment(
    var State: Int? = null,
    var FileID: String? = null,
    var FileName: String? = null,
    var FileSize: Int? = null,
    var FileType: String? = null,
    var Uploader: String? = null,
    var UploadDate: String? = null,
    var ApplicationCode: Any? = null,
    var LastDownloadDate: Any? = null,
    var IsDeleted: Boolean? = false,
    var isImage: Boolean? = null
)
