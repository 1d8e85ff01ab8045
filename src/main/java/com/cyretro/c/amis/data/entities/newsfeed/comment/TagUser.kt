/*
 * The element type of CommentParam.listTagUsers. State defaults to 1 and the other fields default
 * to null.
 */
package com.cyretro.c.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TagUser(
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("State") var state: Int = 1
) : Serializable
