/*
 * Holds one note record as a plain data class that Gson maps to and from JSON, with each property
 * tied to a capitalized JSON key.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a null default, so Kotlin generates a no-argument constructor and any key
 * missing from the JSON leaves its property null. OldData and PassWarningCode carry no
 * SerializedName, so Gson matches them by their own property names. userCode and isLog are vals,
 * so Kotlin code cannot reassign them after construction.
 */
data class Note (@SerializedName("NoteID") var noteID : Int? = null,
                  @SerializedName("Content") var content : String? = null,
                  @SerializedName("NoteType") var noteType : Int? = null,
                  @SerializedName("ParentID") var parentID : Int? = null,
                  @SerializedName("UserID") var userID : String? = null,
                  @SerializedName("UserName") var userName : String? = null,
                  @SerializedName("TenantID") var tenantID : String? = null,
                  @SerializedName("CreatedDate") var createdDate : String? = null,
                  @SerializedName("CreatedBy") var createdBy : String? = null,
                  @SerializedName("ModifiedDate") var modifiedDate : String? = null,
                  @SerializedName("ModifiedBy") var modifiedBy : String? = null,
                  @SerializedName("EditVersion") var editVersion : String? = null,
                  @SerializedName("State") var state : Int? = null,
                  var OldData : String? = null,
                  var PassWarningCode : String? = null,
                  @SerializedName("FileAttachs") var fileAttachs : String? = null,
                  @SerializedName("UserCode") val userCode : String? = null,
                  @SerializedName("IsLog") val isLog : Boolean? = null,
                  @SerializedName("RawData") var rawData : ArrayList<String>? = null
) {
}
