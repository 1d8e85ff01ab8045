/*
 * Holds one room-booking event as read from JSON with Gson, carrying its room, time, repeat,
 * participant, approval and attachment fields, plus a local selection flag that lives outside the
 * JSON names.
 */
package com.cyretro.c.amis.data.entities.roombooking.member

import com.google.gson.annotations.SerializedName

data class ToMeEvent (
        @SerializedName("ID") var id: Int? = null,
        @SerializedName("Name") var name: String? = null,
        @SerializedName("StartDate") var startDate: String? = null,
        @SerializedName("EndDateRepeat") var endDateRepeat: String? = null,
        @SerializedName("ParticipantIDs") var participantIDs: String? = null,
        @SerializedName("ParticipantNames") var participantNames: String? = null,
        @SerializedName("EndDate") var endDate: String? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("UserID") var userID: String? = null,
        @SerializedName("RoomName") var roomName: String? = null,
        @SerializedName("TenantID") var tenantID: String? = null,
        @SerializedName("CreatedDate") var createdDate: String? = null,
        @SerializedName("CreatedBy") var createdBy: String? = null,
        @SerializedName("ModifiedDate") var modifiedDate: String? = null,
        @SerializedName("ModifiedBy") var modifiedBy: String? = null,
        @SerializedName("FullName") var fullName: String? = null,
        @SerializedName("AreaName") var areaName: String? = null,
        var UID: String? = null,
        @SerializedName("Email") var email: String? = null,
        @SerializedName("IsRepeat") var isRepeat: Int? = null,
        var DateRepeatQuantity: Int? = null,
        @SerializedName("RoomID") var roomID: Int? = null,
        var Sequence: Int? = null,
        @SerializedName("RepeatType") var repeatType: Int? = null,
        @SerializedName("IsActive") var isActive: Int? = null,
        var IsSendMail: Int? = null,
        @SerializedName("IsServiceRequired") var isServiceRequired: Int? = null,
        @SerializedName("TimeRemind") var timeRemind: Int? = null,
        @SerializedName("UsingVideo") var usingVideo: Boolean? = null,
        var IsCheckAllDay: Boolean? = null,
        @SerializedName("NumberParticipants") var numberParticipants: Int? = null,
        @SerializedName("StatusApproval") var statusApproval: Int? = 0,
        var tempRoomID: Int? = 0,
        @SerializedName("LocationID") var locationID: Int? = 0,
        var AreaId: Int? = 0,
        var IsMyEvent: Int? = 0,
        @SerializedName("ServiceRequired") var serviceRequired: Any? = null,
        @SerializedName("ListFileAttachment") var listFileAttachment: Any? = null,
        var TimeApproval: Any? = null,
        @SerializedName("CommentApproval") var commentApproval: Any? = null,
        @SerializedName("ApprovedBooking") var approvedBooking: Any? = null,
        @SerializedName("ParticipantListUser") var participantListUser: String? = null,
        @SerializedName("JsonFileAttachment") var jsonFileAttachment: ArrayList<Any>? = null

) {
    // Declared in the class body, so equals, hashCode, copy and toString ignore it; it is not
    // transient, so Gson still reads and writes it under the key isSelected.
    var isSelected: Boolean = false
}
