/*
 * Describes a saved-post archive folder read from JSON, plus a selection flag and an all-posts
 * marker that the screen keeps.
 */
package com.cyretro.c.amis.data.entities.savedpost

import com.google.gson.annotations.SerializedName

data class ArchiveFolder(
    var isSelected: Boolean = false,
    @SerializedName("ArchiveFolderID") var archiveFolderID: Int? = null,
    var PostCount: Int? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("FolderName") var folderName: String? = null,
    @SerializedName("IsSystem") var isSystem: Boolean? = null,
    @SerializedName("PostExistInFolder") var postExistInFolder: Boolean? = null,
    @SerializedName("ThumpNail") var thumpNail: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("State") var state: Int? = null,
    /** Set on the screen side only: the folder stands for all saved posts. */
    @Transient var isAll: Boolean = false)
