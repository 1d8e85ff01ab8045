/*
 * Models a room booking record as it travels as JSON. Gson reads or writes each property under the
 * key in its @SerializedName annotation, or under the property name itself where there is none, as
 * for IsCheckAllDay, IsCheckForUpdateEvent and IsSendMail. Nested objects arrive as lists of
 * FileAttachment and MemberRoomBookingEntity. Dates and times are held as plain strings and
 * several flags as Int, so any parsing happens outside this class.
 */
package com.cyretro.c.amis.data.entities.roombooking.add

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.roombooking.member.MemberRoomBookingEntity

/**
 * Every property is a nullable var that defaults to null, so Kotlin generates a no-argument
 * constructor, and a JSON object that lacks a key leaves that property null instead of failing.
 * IsCheckAllDay is typed Any?, so Gson stores whatever JSON value arrives: a JSON number becomes a
 * Double and true becomes a Boolean. As a data class, its equals and hashCode cover all
 * properties. Because those properties are mutable, changing one after the object is used as a key
 * in a hash set or map breaks lookup.
 */
data class RoomBookingEntity(
        @SerializedName("ID") var id: Int? = null,
        @SerializedName("EventID") var eventID: Int? = null,
        @SerializedName("ApplyApprove") var applyApprove: Int? = null,
        @SerializedName("AreaID") var areaID: Int? = null,
        @SerializedName("AreaName") var areaName: String? = null,
        @SerializedName("EndDate") var endDate: String? = null,
        @SerializedName("EndDateRepeat") var endDateRepeat: String? = null,
        @SerializedName("StartDateRepeat") var startDateRepeat: String? = null,
        @SerializedName("EndTime") var endTime: String? = null,
        var IsCheckAllDay: Any? = null,
        var IsCheckForUpdateEvent: Int? = null,
        @SerializedName("IsRepeat") var isRepeat: Int? = null,
        var IsSendMail: Int? = null,
        @SerializedName("IsServiceRequired") var isServiceRequired: Int? = null,
        @SerializedName("ListFileAttachment") var listFileAttachment: ArrayList<FileAttachment>? = null,
        @SerializedName("Name") var name: String? = null,
        @SerializedName("NumberParticipants") var numberParticipants: Int? = null,
        @SerializedName("ParticipantIDs") var participantIDs: String? = null,
        @SerializedName("ParticipantListUser") var participantListUser: ArrayList<MemberRoomBookingEntity>? = null,
        @SerializedName("ListUserApprove") var listUserApprove: ArrayList<MemberRoomBookingEntity>? = null,
        @SerializedName("ParticipantNames") var participantNames: String? = null,
        @SerializedName("RepeatType") var repeatType: Int? = null,
        @SerializedName("RoomID") var roomID: Int? = null,
        @SerializedName("RoomName") var roomName: String? = null,
        @SerializedName("StartDate") var startDate: String? = null,
        @SerializedName("StartTime") var startTime: String? = null,
        @SerializedName("CommentApproval") var commentApproval: String? = null,
        @SerializedName("TimeRemind") var timeRemind: Int? = null,
        @SerializedName("UsingVideo") var usingVideo: Boolean? = null,
        @SerializedName("UserID") var userID: String? = null,
        @SerializedName("Status") var status: Int? = null,
        @SerializedName("ServiceRequired") var serviceRequired: String? = null,
        @SerializedName("ApprovedBooking") var approvedBooking: String? = null,
        @SerializedName("LocationName") var locationName: String? = null,
        @SerializedName("FullName") var fullName: String? = null,
        @SerializedName("StatusApproval") var statusApproval: Int? = null,
        @SerializedName("Description") var description: String? = null
)
