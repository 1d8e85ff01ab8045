/*
 * Carries the values sent when updating an existing post: its content, images and image count,
 * post and author IDs, optional status and group details, target organization units and file
 * attachments, which Gson serializes under the SerializedName keys.
 */
package com.cyretro.c.amis.data.entities.updatePost

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.OrganizationUnit
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment

/**
 * Images has no SerializedName, so its JSON key is the field name itself. By default Gson leaves
 * out any nullable field that is still null, unless serializeNulls is turned on.
 */
class UpdatePostParam(
    @SerializedName("ImagesCount") val imagesCount : Int,
    @SerializedName("Content") val content:String,
    val Images:String?,
    @SerializedName("PostID") val postID: Int,
    @SerializedName("ListOrganizationUnit") var listOrganizationUnit: List<OrganizationUnit>? = null,
    @SerializedName("AuthorID") var authorID: String,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("GroupName") var groupName: String? = null,
    @SerializedName("GroupID") var groupID: Int? = null,
    @SerializedName("FileAttachments") var fileAttachments:List<FileAttachment>? = null
)
