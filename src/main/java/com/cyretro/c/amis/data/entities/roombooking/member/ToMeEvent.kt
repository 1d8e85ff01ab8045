package com.cyretro.c.amis.data.entities.roombooking.member

/**
 * Every property has a default, so the class can be built with no arguments; StatusApproval,
 * tempRoomID, LocationID, AreaId and IsMyEvent start at 0 rather than null.
 */
data class ToMeEvent (
        var ID: Int? = null,
        var Name: String? = null,
        var StartDate: String? = null,
        var EndDateRepeat: String? = null,
        var ParticipantIDs: String? = null,
        var ParticipantNames: String? = null,
        var EndDate: String? = null,
        var Description: String? = null,
        var UserID: String? = null,
        var RoomName: String? = null,
        var TenantID: String? = null,
        var CreatedDate: String? = null,
        var CreatedBy: String? = null,
        var ModifiedDate: String? = null,
        var ModifiedBy: String? = null,
        var FullName: String? = null,
        var AreaName: String? = null,
        var UID: String? = null,
        var Email: String? = null,
        var IsRepeat: Int? = null,
        var DateRepeatQuantity: Int? = null,
        var RoomID: Int? = null,
        var Sequence: Int? = null,
        var RepeatType: Int? = null,
        var IsActive: Int? = null,
        var IsSendMail: Int? = null,
        var IsServiceRequired: Int? = null,
        var TimeRemind: Int? = null,
        var UsingVideo: Boolean? = null,
        var IsCheckAllDay: Boolean? = null,
        var NumberParticipants: Int? = null,
        var StatusApproval: Int? = 0,
        var tempRoomID: Int? = 0,
        var LocationID: Int? = 0,
        var AreaId: Int? = 0,
        var IsMyEvent: Int? = 0,
        var ServiceRequired: Any? = null,
        var ListFileAttachment: Any? = null,
        var TimeApproval: Any? = null,
        var CommentApproval: Any? = null,
        var ApprovedBooking: Any? = null,
        var ParticipantListUser: String? = null,
        var JsonFileAttachment: ArrayList<Any>? = null

) {
    // Declared in the body, not the constructor, so isSelected is left out of equals, hashCode,
    // toString and copy; two events differing only in selection compare equal, and a copy always
    // starts unselected.
    var isSelected: Boolean = false
}
