/*
 * Maps a post record from JSON through Gson, mostly from capitalized keys, and also serves as a
 * news feed entry of type 3. The class has an implicit no-argument constructor, so its
 * initializers run before Gson fills fields. The counts therefore stay 0, postType stays 1 and the
 * flags stay false whenever the JSON leaves those keys out.
 */
package com.cyretro.c.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class CreatePostResponse: IBaseNewsFeedItem {

    @SerializedName("AuthorID") var authorID: String? = null
    @SerializedName("AuthorName") var authorName: String? = null
    @SerializedName("CommentsCount") var commentsCount: Int = 0
    @SerializedName("Content") var content: String? = null
    var ContentPlainText: String? = null
    @SerializedName("CreatedBy") var createdBy: String? = null
    @SerializedName("CreatedDate") var createdDate: String? = null
    @SerializedName("FeatureImage") var featureImage: String? = null
    @SerializedName("Id") var id: String? = null
    var Images: String? = null
    @SerializedName("ImagesCount") var imagesCount: Int? = null
    var MISACode: String? = null
    @SerializedName("ModifiedBy") var modifiedBy: String? = null
    @SerializedName("ModifiedDate") var modifiedDate: String? = null
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null
    @SerializedName("PostID") var postID: Int? = null
    @SerializedName("PostLikes") var postLikes: ArrayList<PostLikeEntity>? = null
    @SerializedName("PublishDate") var publishDate: String? = null
    @SerializedName("Status") var status: Int? = null
    var Summary: String? = null
    @SerializedName("TenantID") var tenantID: String? = null
    @SerializedName("Title") var title: String? = null
    @SerializedName("TopComment") var topComment: ArrayList<CommentItemEntity>? = null
    @SerializedName("TotalCommentsCount") var totalCommentsCount: Int = 0
    var TotalViewCount: Int? = null
    @SerializedName("PostType") var postType: Int = 1
    /**
     * A JSON null overwrites the false default, so readers must still handle null here and in the
     * other nullable flags.
     */
    @SerializedName("IsDeleted") var isDeleted: Boolean? = false
    var IsTop: Boolean? = false
    var IsLockComment: Boolean? = false

    override fun getItemType(): Int  = 3
}
