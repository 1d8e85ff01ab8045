package com.cyretro.c.amis.data.entities.updatePost

import com.cyretro.c.amis.data.entities.OrganizationUnit
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment

/**
 * ImagesCount, Content, PostID and AuthorID must be given; ImagesCount is not checked against
 * Images.
 */
class UpdatePostParam(
    val ImagesCount : Int,
    val Content:String,
    val Images:String?,
    val PostID: Int,
    var ListOrganizationUnit: List<OrganizationUnit>? = null,
    var AuthorID: String,
    var Status: Int? = null,
    var GroupName: String? = null,
    var GroupID: Int? = null,
    var FileAttachments:List<FileAttachment>? = null
)
