package com.cyretro.c.amis.data.entities.newsfeed

import java.util.ArrayList

class CreatePostResponse: IBaseNewsFeedItem {

    var AuthorID: String? = null
    var AuthorName: String? = null
    /**
     * The counts default to 0 rather than null, unlike ImagesCount.
     */
    var CommentsCount: Int = 0
    var Content: String? = null
    var ContentPlainText: String? = null
    var CreatedBy: String? = null
    var CreatedDate: String? = null
    var FeatureImage: String? = null
    var Id: String? = null
    var Images: String? = null
    var ImagesCount: Int? = null
    var MISACode: String? = null
    var ModifiedBy: String? = null
    var ModifiedDate: String? = null
    var OrganizationUnitID: String? = null
    var PostID: Int? = null
    var PostLikes: ArrayList<PostLikeEntity>? = null
    var PublishDate: String? = null
    var Status: Int? = null
    var Summary: String? = null
    var TenantID: String? = null
    var Title: String? = null
    var TopComment: ArrayList<CommentItemEntity>? = null
    var TotalCommentsCount: Int = 0
    var TotalViewCount: Int? = null
    var PostType: Int = 1
    /**
     * These flags default to false but still accept null.
     */
    var IsDeleted: Boolean? = false
    var IsTop: Boolean? = false
    var IsLockComment: Boolean? = false

    /**
     * Item type 3, kept distinct from codes 1 and 2.
     */
    override fun getItemType(): Int  = 3
}
