/*
 * Holds one attachment record for Gson, where annotated properties map to capitalised JSON keys
 * and the unannotated EventDetailID, EventMasterID and IsUploaded use their own property names as
 * keys.
 */
package com.cyretro.c.amis.data.entities.roombooking.add

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var that defaults to null, so a record can be built empty and
 * filled field by field.
 */
data class FileAttachment(
    @SerializedName("AttachmentID") var attachmentID: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    var EventDetailID: Int? = null,
    var EventMasterID: Int? = null,
    var IsUploaded: Boolean? = null,
    @SerializedName("State") var state: Int? = null,
    // A file uploaded while booking: its stored id, and whether it is still empty
    @SerializedName("FileID") var fileID: String? = null,
    @SerializedName("IsEmpty") var isEmpty: Boolean? = null,
    @SerializedName("FileType") var fileType: Int? = null
)
