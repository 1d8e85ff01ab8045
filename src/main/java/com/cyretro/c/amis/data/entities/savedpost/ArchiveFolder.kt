package com.cyretro.c.amis.data.entities.savedpost

/**
 * isSelected alone is non-null and defaults to false. As a constructor property it still counts in
 * equals and hashCode.
 */
data class ArchiveFolder(
    var isSelected: Boolean = false,
    var ArchiveFolderID: Int? = null,
    var PostCount: Int? = null,
    var UserID: String? = null,
    var TenantID: String? = null,
    var FolderName: String? = null,
    var IsSystem: Boolean? = null,
    var PostExistInFolder: Boolean? = null,
    var ThumpNail: String? = null,
    var CreatedDate: String? = null,
    var ModifiedDate: String? = null,
    var State: Int? = null)
