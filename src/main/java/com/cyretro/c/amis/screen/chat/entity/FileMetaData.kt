/*
 * Describes one file's metadata; ApplicationCode and LastDownloadDate are typed Any?, so Gson
 * keeps whatever JSON shape arrives.
 */
package com.cyretro.c.amis.screen.chat.entity

data class FileMetaData(
    var ApplicationCode: Any? = null,
    var FileID: String? = null,
    var FileName: String? = null,
    var FileSize: Long? = null,
    var FileType: String? = null,
    var LastDownloadDate: Any? = null,
    var PreviewUrl: String? = null,
    var UploadDate: String? = null,
    var Uploader: String? = null
)
