/*
 * Maps one post search result from JSON through Gson, carrying author, content, dates, likes, top
 * comments and counts.
 */
package com.cyretro.c.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

     class SearchEntity {
        @SerializedName("AuthorID") var authorID: String? = null
        @SerializedName("AuthorName") var authorName: String? = null
        /**
         * Gson builds this class through its no-argument constructor, so an absent key leaves
         * non-null defaults such as this 0 in place.
         */
        @SerializedName("CommentsCount") var commentsCount:Int = 0
        @SerializedName("Content") var content: String? = null//nội dung
        var ContentPlainText: String? = null
        @SerializedName("CreatedBy") var createdBy: String? = null
        @SerializedName("CreatedDate") var createdDate: String? = null
        @SerializedName("FeatureImage") var featureImage: String? = null
        @SerializedName("FeatureImageType") var featureImageType: Int? = null
        @SerializedName("Id") var id: String? = null
        var Images: ArrayList<String>? = null
        @SerializedName("ImagesCount") var imagesCount:Int? = null
        @SerializedName("IsDeleted") var isDeleted:Boolean = false
        var IsLockComment:Boolean = false
        var IsTop:Boolean = false
        var MISACode: String? = null
        @SerializedName("ModifiedBy") var modifiedBy: String? = null
        @SerializedName("ModifiedDate") var modifiedDate: String? = null
        @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null
        @SerializedName("PostID") var postID: Int? = null
        /**
         * Each like entry deserializes into a PostLikeEntity.
         */
        @SerializedName("PostLikes") var postLikes: ArrayList<PostLikeEntity>? = null
        @SerializedName("PublishDate") var publishDate: String? = null
        @SerializedName("Status") var status: Int? = null
        var Summary: String? = null
        @SerializedName("TenantID") var tenantID: String? = null
        @SerializedName("Title") var title: String? = null
       /**
        * Top comments arrive as CommentItemEntity items; the list stays null when the key is
        * absent.
        */
       @SerializedName("TopComment") var topComment: ArrayList<CommentItemEntity>? = null
        @SerializedName("TotalCommentsCount") var totalCommentsCount: Int = 0
        var TotalViewCount: Int? = null
         /**
          * postType stays 1 when the response omits it.
          */
         @SerializedName("PostType") var postType: Int = 1
    }
