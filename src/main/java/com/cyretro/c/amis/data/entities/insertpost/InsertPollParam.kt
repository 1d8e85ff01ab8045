/*
 * Gathers the fields sent through Gson to create a poll post: the text content, the audience
 * organization units, the poll definition in pollDetail and its image attachments, plus group
 * details and display flags.
 */
package com.cyretro.c.amis.data.entities.insertpost

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.OrganizationUnit
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

/**
 * Only content has no default, so every caller must supply it. The defaults give postType 2, state
 * 1, an empty title and preload comments shown. Properties without SerializedName, such as Images,
 * MISACode and AuthorAvatar, use their capitalized Kotlin names as JSON keys.
 */
class InsertPollParam(
    @SerializedName("Content") var content: String,
    var Images: String? = null,
    @SerializedName("ImagesCount") var imagesCount: Int = 0,
    @SerializedName("IsDeleted") var isDeleted: Boolean = false,
    var IsLockComment: Boolean = false,
    var MISACode: String = "",
    @SerializedName("PostType") var postType: Int = 2,
    @SerializedName("State") var state: Int = 1,
    @SerializedName("ListOrganizationUnit") var listOrganizationUnit: List<OrganizationUnit>? = null,
    @SerializedName("PollDetail") var pollDetail: PollDetail? = null,
    var IsShowPreloadComment: Boolean = true,
    @SerializedName("IsExpand") var isExpand: Boolean = false,
    var HasTextSearchInContent: Boolean = false,
    var HasTextSearchInTitle: Boolean = false,
    @SerializedName("Title") var title: String? = "",
    var AuthorAvatar: String? = null,
    @SerializedName("ListAttachment") var listAttachment: List<PostEntity.PollImageAttach>? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("GroupName") var groupName: String? = null,
    @SerializedName("GroupID") var groupID: Int? = null

)
