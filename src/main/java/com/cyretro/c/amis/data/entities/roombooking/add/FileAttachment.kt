package com.cyretro.c.amis.data.entities.roombooking.add

/**
 * Every field defaults to null, so an empty instance is valid and every read needs a null check.
 */
data class FileAttachment(
    var AttachmentID: String? = null,
    var FileName: String? = null,
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var TenantID: String? = null,
    var UserID: String? = null,
    var EventDetailID: Int? = null,
    var EventMasterID: Int? = null,
    var IsUploaded: Boolean? = null,
    var State: Int? = null
)
