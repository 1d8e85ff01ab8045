package com.cyretro.c.amis.data.entities.newsfeed

     class SearchEntity {
        var AuthorID: String? = null
        var AuthorName: String? = null
        /**
         * Counts and flags here are non-null with zero or false defaults, unlike most fields, so
         * they read without null checks.
         */
        var CommentsCount:Int = 0
        var Content: String? = null//nội dung
        var ContentPlainText: String? = null
        var CreatedBy: String? = null
        var CreatedDate: String? = null
        var FeatureImage: String? = null
        var FeatureImageType: Int? = null
        var Id: String? = null
        var Images: ArrayList<String>? = null
        var ImagesCount:Int? = null
        var IsDeleted:Boolean = false
        var IsLockComment:Boolean = false
        var IsTop:Boolean = false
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
         /**
          * PostType starts at 1 rather than null, so every instance has a type.
          */
         var PostType: Int = 1
    }
