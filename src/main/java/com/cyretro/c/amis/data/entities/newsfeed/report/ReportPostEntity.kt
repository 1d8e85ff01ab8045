/*
 * Carries a report against a newsfeed post for Gson. Annotated properties use the JSON keys they
 * name, while AuthorEmail takes its key from its own property name.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName

data class ReportPostEntity(
    @SerializedName("ActionType") var actionType : Int? = null,
    var AuthorEmail : String? = null,
    @SerializedName("AuthorID") var authorID : String? = null,
    @SerializedName("AuthorName") var authorName : String? = null,
    @SerializedName("PostID") var postID : Int? = null,
    @SerializedName("Reason") var reason : String? = null,
    @SerializedName("State") var state : Int? = null,
)
