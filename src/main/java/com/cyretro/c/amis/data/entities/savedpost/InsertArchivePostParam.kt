package com.cyretro.c.amis.data.entities.savedpost

import java.util.ArrayList

/**
 * [InsertArchivePostParam] : Tham số lưu bài viết vào folder
 */
data class InsertArchivePostParam(
    var PostID : Int,
    var ListArchiveFolderID : ArrayList<Int>,
    var State : Int? = null,
    var ArchiveFolderID : Int? = null,
    var ArchivePostID : Int? = null,
    var TenantID : String? = null
)
