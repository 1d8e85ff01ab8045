/*
 * Holds one room-booking event as Gson maps it from JSON. Most properties read a capitalized key
 * named by @SerializedName, and the rest use their own property name, such as startDate or
 * IsMyEvent. Every property is nullable and mutable.
 */
package com.cyretro.c.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-arg constructor, and a key
 * missing from the JSON keeps its default: null, or 0 for statusApproval. An explicit JSON null
 * still overwrites that 0.
 */
data class Event(
    var id:Int?=null,
    var text:String?=null,
    @SerializedName("RoomName") var roomName:String?=null,
    @SerializedName("CommentApproval") var commentApproval:String?=null,
    var startDate:String?=null,
    var endDate:String?=null,
    @SerializedName("Status") var status:Int?=null,
    @SerializedName("StartTime") var startTime:String?=null,
    @SerializedName("EndTime") var endTime:String?=null,
    @SerializedName("UserName") var userName:String?=null,
    @SerializedName("Description") var description:String?=null,
    var roomID:Int?=null,
    @SerializedName("EventID") var eventID:Int?=null,
    @SerializedName("IsRepeat") var isRepeat:Int?=null,
    var IsMyEvent:Int?=null,
    @SerializedName("ParticipantNames") var participantNames:String?=null,
    @SerializedName("ParticipantIDs") var participantIDs:String?=null,
    var IsSendMail:Int?=null,
    @SerializedName("Email") var email:String?=null,
    @SerializedName("UserID") var userID:String?=null,
    @SerializedName("FullName") var fullName:String?=null,
    @SerializedName("ServiceRequired") var serviceRequired: Any? = null,
    @SerializedName("IsServiceRequired") var isServiceRequired: Int?=null,
    @SerializedName("TimeRemind") var timeRemind: Int?=null,
    @SerializedName("NumberParticipants") var numberParticipants: Int?=null,
    @SerializedName("UsingVideo") var usingVideo: Boolean?=null,
    @SerializedName("ParticipantListUser") var participantListUser:ArrayList<ParticipantUser>?=null,
    @SerializedName("JsonFileAttachment") var jsonFileAttachment:ArrayList<Any>?=null,
    @SerializedName("AreaName") var areaName:String?=null,
    @SerializedName("LocationID") var locationID:Int?=null,
    var IsCheckAllDay:Boolean?=null,
    @SerializedName("StatusApproval") var statusApproval:Int?=0

) {
    // Declared in the body, so equals, hashCode, copy and toString ignore it, and it always starts
    // false.
    var isSelected: Boolean = false
}
