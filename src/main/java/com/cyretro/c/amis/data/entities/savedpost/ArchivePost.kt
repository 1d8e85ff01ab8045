package com.cyretro.c.amis.data.entities.savedpost

import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

/**
 * A saved post in a folder; PostData is required, and only CreatedDate may be absent.
 */
data class ArchivePost(
    var ArchivePostID: Int,
    var PostID: Int,
    var ArchiveFolderID: Int,
    var State: Int,
    var TenantID: String,
    var PostData: PostEntity,
    var CreatedDate : String? = null
)
