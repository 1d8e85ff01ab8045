package com.cyretro.c.amis.data.entities.savedpost

import java.util.ArrayList

/**
 * Unlike InsertArchivePostParam, folder IDs here are Strings, not Ints, and PostID defaults to 0.
 */
data class InsertArchivePost(
    var PostID : Int = 0,
    var ListArchiveFolderID : ArrayList<String>
)
