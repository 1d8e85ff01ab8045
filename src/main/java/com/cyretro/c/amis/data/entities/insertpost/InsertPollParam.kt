package com.cyretro.c.amis.data.entities.insertpost

import com.cyretro.c.amis.data.entities.OrganizationUnit
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

/**
 * Only Content is required. PostType defaults to 2 and State to 1, as in InsertPostParam. Poll
 * data goes in PollDetail, and images go in ListAttachment rather than FileAttachments.
 */
class InsertPollParam(
    var Content: String,
    var Images: String? = null,
    var ImagesCount: Int = 0,
    var IsDeleted: Boolean = false,
    var IsLockComment: Boolean = false,
    var MISACode: String = "",
    var PostType: Int = 2,
    var State: Int = 1,
    var ListOrganizationUnit: List<OrganizationUnit>? = null,
    var PollDetail: PollDetail? = null,
    var IsShowPreloadComment: Boolean = true,
    var IsExpand: Boolean = false,
    var HasTextSearchInContent: Boolean = false,
    var HasTextSearchInTitle: Boolean = false,
    var Title: String? = "",
    var AuthorAvatar: String? = null,
    var ListAttachment: List<PostEntity.PollImageAttach>? = null,
    var Status: Int? = null,
    var GroupName: String? = null,
    var GroupID: Int? = null

)
