package com.cyretro.c.amis.data.entities.file

/**
 * A file attached to a comment or a task, as it is saved (see
 * DataUploadFileEntity.uploadFilesToSaveFiles, which fills it in this order).
 */
data class SaveFileObject(
    var AttachmentID: String? = null,
    var AttachmentName: String? = null,
    var AttachmentType: String? = null,
    var AttachmentSize: Long? = null,
    var TaskID: Int? = null,
    var SortOrder: Int? = null,
    var CreatedByName: String? = null,
    var Description: String? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var EditVersion: String? = null,
    var State: Int? = null,
    var OldData: Any? = null
)
