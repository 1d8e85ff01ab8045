/*
 * Serializable record of one voter on a poll option, holding a full name and a user ID.
 */
package com.cyretro.c.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ListVoted : Serializable{
    @SerializedName("FullName") var fullName: String ?= null
    @SerializedName("UserID") var userID: String ?= null
}
