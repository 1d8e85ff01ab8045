/*
 * Holds the fields of one comment for Gson to map to JSON. Each property with @SerializedName uses
 * that capitalised key, and every property is nullable with a default of null.
 */
package com.cyretro.c.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.file.SaveFileObject

class CommentParam(
    @SerializedName("Body") var body: String? = null,
    @SerializedName("BodyImage") var bodyImage: String? = null,
    @SerializedName("CommentID") var commentID: String? = null,
    @SerializedName("ParentCommentID") var parentCommentID: String? = null,
    var CommentChildID: String? = null,
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("ListTagUsers") var listTagUsers: ArrayList<TagUser>? = null,
    @SerializedName("UserCommentInNotify") var userCommentInNotify: String? = null,
    @SerializedName("CommentImage") var commentImage: String? = null,//ảnh cũ
    @SerializedName("CommentAttachments") var commentAttachments: ArrayList<SaveFileObject>? = null,
    var ImageWidth: Int? = null,//Chiều rộng ảnh
    var ImageHeight: Int? = null//Chiều cao ảnh
)
