/*
 * Carries the fields sent through Gson to create an ordinary post: the content, the audience
 * organization units, group details and file attachments.
 */
package com.cyretro.c.amis.data.entities.insertpost

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.OrganizationUnit

/**
 * Shares the leading fields and defaults of InsertPollParam, including postType 2 and state 1. It
 * carries FileAttachment objects in place of poll details and image attachments.
 */
class InsertPostParam(
    @SerializedName("Content") var content: String,
    var Images: String? = null,
    @SerializedName("ImagesCount") var imagesCount: Int = 0,
    @SerializedName("IsDeleted") var isDeleted: Boolean = false,
    var IsLockComment: Boolean = false,
    var MISACode: String = "",
    @SerializedName("PostType") var postType: Int = 2,
    @SerializedName("State") var state: Int = 1,
    @SerializedName("ListOrganizationUnit") var listOrganizationUnit: List<OrganizationUnit>? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("GroupName") var groupName: String? = null,
    @SerializedName("GroupID") var groupID: Int? = null,
    @SerializedName("FileAttachments") var fileAttachments: List<FileAttachment>? = null
)
