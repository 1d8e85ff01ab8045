/*
 * Request body for updating a poll post, serialized with Gson: each annotated property is written
 * under its capitalised JSON key, and the unannotated Images property goes out under its own field
 * name. Content has no default, so it must be given when the object is built.
 */
package com.cyretro.c.amis.data.entities.insertpost

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.OrganizationUnit
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

/**
 * With Gson's default settings, properties left null are omitted from the JSON, while title starts
 * as an empty string and imagesCount as 0, so both are always sent.
 */
class UpdatePollParam(
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("AuthorID") var authorID: String? = null,
    @SerializedName("ListAttachment") var listAttachment: java.util.ArrayList<PostEntity.PollImageAttach>? = null,
    @SerializedName("Content") var content: String,
    var Images: String? = null,
    @SerializedName("ImagesCount") var imagesCount: Int = 0,
    @SerializedName("ListOrganizationUnit") var listOrganizationUnit: List<OrganizationUnit>? = null,
    @SerializedName("PollDetail") var pollDetail: PollDetail? = null,
    @SerializedName("Title") var title: String? = "",
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("GroupName") var groupName: String? = null,
    @SerializedName("GroupID") var groupID: Int? = null) {
}
