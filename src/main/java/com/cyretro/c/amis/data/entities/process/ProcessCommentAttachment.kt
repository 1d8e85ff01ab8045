package com.cyretro.c.amis.data.entities.process

/**
 * Only IsDeleted defaults to false; isImage starts null, so unset stays distinct from false.
 */
data class ProcessCommentAttachment(
    var State: Int ? = null,
    var TypeAttach: Int ? = null,
    var FileID: String ? = null,
    var AttachmentID: String ? = null,
    var FileName: String ? = null,
    var FileSize: Int ? = null,
    var FileType: String ? = null,
    var Uploader: String ? = null,
    var UploadDate: String ? = null,
    var ApplicationCode: Any? = null,
    var LastDownloadDate: Any? = null,
    var IsDeleted: Boolean? = false,
    var isImage:Boolean?=null
){}
