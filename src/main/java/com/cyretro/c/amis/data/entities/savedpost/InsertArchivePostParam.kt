package com.cyretro.c.amis.data.entities.savedpost

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * [InsertArchivePostParam] : Tham số lưu bài viết vào folder
 */
data class InsertArchivePostParam(
    @SerializedName("PostID") var postID : Int,
    var ListArchiveFolderID : ArrayList<Int>,
    @SerializedName("State") var state : Int? = null,
    @SerializedName("ArchiveFolderID") var archiveFolderID : Int? = null,
    @SerializedName("ArchivePostID") var archivePostID : Int? = null,
    @SerializedName("TenantID") var tenantID : String? = null
)
