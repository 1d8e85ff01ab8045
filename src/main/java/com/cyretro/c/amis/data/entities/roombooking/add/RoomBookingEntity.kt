package com.cyretro.c.amis.data.entities.roombooking.add

import com.cyretro.c.amis.data.entities.roombooking.member.MemberRoomBookingEntity

/**
 * Every property is a nullable var defaulting to null, so an empty instance can be built and
 * filled in field by field. Dates and times stay as unparsed strings. The generated equals and
 * hashCode cover every field, lists included, so changing an instance used as a hash key breaks
 * lookup.
 */
data class RoomBookingEntity(
        var ID: Int? = null,
        var EventID: Int? = null,
        var ApplyApprove: Int? = null,
        var AreaID: Int? = null,
        var AreaName: String? = null,
        var EndDate: String? = null,
        var EndDateRepeat: String? = null,
        var StartDateRepeat: String? = null,
        var EndTime: String? = null,
        var IsCheckAllDay: Any? = null,
        var IsCheckForUpdateEvent: Int? = null,
        var IsRepeat: Int? = null,
        var IsSendMail: Int? = null,
        var IsServiceRequired: Int? = null,
        var ListFileAttachment: ArrayList<FileAttachment>? = null,
        var Name: String? = null,
        var NumberParticipants: Int? = null,
        var ParticipantIDs: String? = null,
        var ParticipantListUser: ArrayList<MemberRoomBookingEntity>? = null,
        var ListUserApprove: ArrayList<MemberRoomBookingEntity>? = null,
        var ParticipantNames: String? = null,
        var RepeatType: Int? = null,
        var RoomID: Int? = null,
        var RoomName: String? = null,
        var StartDate: String? = null,
        var StartTime: String? = null,
        var CommentApproval: String? = null,
        var TimeRemind: Int? = null,
        var UsingVideo: Boolean? = null,
        var UserID: String? = null,
        var Status: Int? = null,
        var ServiceRequired: String? = null,
        var ApprovedBooking: String? = null,
        var LocationName: String? = null,
        var FullName: String? = null,
        var StatusApproval: Int? = null,
        var Description: String? = null
)
