/*
 * Request body naming a new archive folder, with State set to 1 unless given.
 */
package com.cyretro.c.amis.data.entities.savedpost

import com.google.gson.annotations.SerializedName

data class InsertArchiveFolderParam(
    @SerializedName("FolderName") var folderName : String,
    @SerializedName("State") var state : Int = 1
)
