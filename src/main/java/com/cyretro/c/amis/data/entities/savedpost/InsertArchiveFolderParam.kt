package com.cyretro.c.amis.data.entities.savedpost

/**
 * Request to create a folder; State is 1 unless the caller sets another value.
 */
data class InsertArchiveFolderParam(
    var FolderName : String,
    var State : Int = 1
)
