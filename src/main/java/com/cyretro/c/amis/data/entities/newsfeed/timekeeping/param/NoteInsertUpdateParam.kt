/*
 * Gson request body for saving a note; every field is nullable and starts as null except NoteType,
 * which defaults to 1.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

/**
 * NoteID and ParentID are Int while TenantID and UserID are String; FileAttachs is a single
 * String, not a list.
 */
data class NoteInsertUpdateParam (
        @SerializedName("NoteID") var noteID: Int? = null,
        @SerializedName("Content") var content: String? = null,
        @SerializedName("NoteType") var noteType: Int=1,
        @SerializedName("ParentID") var parentID:Int? =null,
        @SerializedName("State") var state:Int? = null,
        @SerializedName("TenantID") var tenantID:String? =null,
        @SerializedName("UserID") var userID:String? =null,
        @SerializedName("UserName") var userName:String? =null,
        @SerializedName("FileAttachs") var fileAttachs:String? =null
        )
