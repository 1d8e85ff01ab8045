/*
 * Holds one chat file's upload metadata; every field is nullable with a default, so an instance
 * can be built empty.
 */
package com.cyretro.c.amis.screen.chat.entity

import java.io.File

/**
 * The local file reference is marked transient, so serialization leaves it out.
 */
data class UploadFileChatEntity(
    var ApplicationCode: Any? = null,
    var FileID: String? = null,
    var FileName: String? = null,
    var FileSize: Int? = null,
    var FileType: String? = null,
    var LastDownloadDate: Any? = null,
    var UploadDate: String? = null,
    var Uploader: String? = null,
    var State: Int? = null,
    @Transient var file : File? = null
)
