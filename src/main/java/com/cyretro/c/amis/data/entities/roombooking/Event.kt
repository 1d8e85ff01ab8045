package com.cyretro.c.amis.data.entities.roombooking

/**
 * Every property has a default, so an empty instance can be built; only StatusApproval starts at 0
 * rather than null.
 */
data class Event(
    var id:Int?=null,
    var text:String?=null,
    var RoomName:String?=null,
    var CommentApproval:String?=null,
    var startDate:String?=null,
    var endDate:String?=null,
    var Status:Int?=null,
    var StartTime:String?=null,
    var EndTime:String?=null,
    var UserName:String?=null,
    var Description:String?=null,
    var roomID:Int?=null,
    var EventID:Int?=null,
    var IsRepeat:Int?=null,
    var IsMyEvent:Int?=null,
    var ParticipantNames:String?=null,
    var ParticipantIDs:String?=null,
    var IsSendMail:Int?=null,
    var Email:String?=null,
    var UserID:String?=null,
    var FullName:String?=null,
    var ServiceRequired: Any? = null,
    var IsServiceRequired: Int?=null,
    var TimeRemind: Int?=null,
    var NumberParticipants: Int?=null,
    var UsingVideo: Boolean?=null,
    var ParticipantListUser:ArrayList<ParticipantUser>?=null,
    var JsonFileAttachment:ArrayList<Any>?=null,
    var AreaName:String?=null,
    var LocationID:Int?=null,
    var IsCheckAllDay:Boolean?=null,
    var StatusApproval:Int?=0

) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it: events
     * differing only in selection compare equal, and a copy starts unselected.
     */
    var isSelected: Boolean = false
}
