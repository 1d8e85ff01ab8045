package com.cyretro.c.amis.data.entities.insertpost

import com.cyretro.c.amis.data.entities.OrganizationUnit

/**
 * Only Content is required. ImagesCount is never computed from Images, so both must be set
 * together.
 */
class InsertPostParam(
    var Content: String,
    var Images: String? = null,
    var ImagesCount: Int = 0,
    var IsDeleted: Boolean = false,
    var IsLockComment: Boolean = false,
    var MISACode: String = "",
    var PostType: Int = 2,
    var State: Int = 1,
    var ListOrganizationUnit: List<OrganizationUnit>? = null,
    var Status: Int? = null,
    var GroupName: String? = null,
    var GroupID: Int? = null,
    var FileAttachments: List<FileAttachment>? = null
)
