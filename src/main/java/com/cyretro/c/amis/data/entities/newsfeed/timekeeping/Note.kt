package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Every field defaults to null, so a Note can be built with no arguments. UserCode and IsLog are
 * val and can be set only at construction. Equality compares all fields, including RawData's
 * contents.
 */
data class Note (var NoteID : Int? = null,
                  var Content : String? = null,
                  var NoteType : Int? = null,
                  var ParentID : Int? = null,
                  var UserID : String? = null,
                  var UserName : String? = null,
                  var TenantID : String? = null,
                  var CreatedDate : String? = null,
                  var CreatedBy : String? = null,
                  var ModifiedDate : String? = null,
                  var ModifiedBy : String? = null,
                  var EditVersion : String? = null,
                  var State : Int? = null,
                  var OldData : String? = null,
                  var PassWarningCode : String? = null,
                  var FileAttachs : String? = null,
                  val UserCode : String? = null,
                  val IsLog : Boolean? = null,
                  var RawData : ArrayList<String>? = null
) {
}
