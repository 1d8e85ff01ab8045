package com.cyretro.c.amis.data.entities.file

import com.google.gson.annotations.SerializedName

/**
 * A file attached to a comment or a task, as it is saved (see
 * DataUploadFileEntity.uploadFilesToSaveFiles, which fills it in this order).
 */
data class SaveFileObject(
    @SerializedName("AttachmentID") var attachmentID: String? = null,
    @SerializedName("AttachmentName") var attachmentName: String? = null,
    var AttachmentType: String? = null,
    var AttachmentSize: Long? = null,
    var TaskID: Int? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    var CreatedByName: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("State") var state: Int? = null,
    var OldData: Any? = null
)
