/*
 * Carries the values of one push notification as a single mutable object with no behaviour of its
 * own. Every property is nullable and defaults to null, so a caller can pass only the named
 * arguments it has and must null-check each read. Being Serializable, it can be written as a whole
 * through Java object serialization.
 */
package com.cyretro.c.amis.push

import java.io.Serializable

/**
 * This is not a data class, so equals and hashCode compare identity rather than contents. The
 * badge, sound and convName properties are typed Any?, and Java serialization throws
 * NotSerializableException if one of them holds a value that is not itself Serializable.
 */
class PushDataEntity(
    var NotificationID: String? = null,
    var PostID: String? = null,
    var SenderName: String? = null,
    var PostTitle: String? = null,
    var alert: String? = null,
    var badge: Any? = null,
    var sound: Any? = null,
    var AuthorName: String? = null,
    var PostType: String? = null,
    var SenderID: String? = null,
    var AuthorID: String? = null,
    var Action: String? = null,
    var DataCommnet: String? = null,
    var ActionType: String? = null,
    var GroupID: String? = null,
    var EmployeeName: String? = null,
    var EmployeeVocative: String? = null,
    var ApproverVocative: String? = null,
    var Status: String? = null,
    var ToHour: String? = null,
    var FromHour: String? = null,
    var ToDay: String? = null,
    var ToDate: String? = null,
    var ApproverName: String? = null,
    var FromDay: String? = null,
    var FromDate: String? = null,
    var RecordID: String? = null,
    var convId: String? = null,
    var avatarUrl: String? = null,
    var displayName: String? = null,
    var msgId: String? = null,
    var createdTime: String? = null,
    var channelType: String? = null,
    var from: String? = null,
    var type: String? = null,
    var seq: String? = null,
    var convName: Any? = null,
    var isGroup: String? = null,
    var message: String? = null,
    var RequestExecutionID: String? = null,
    var GroupConfigIDs: String? = null,
    var ProcessExecutionID: String? = null,
    var ProcessExecutionTitle: String? = null,
    var BenefitID: String? = null,
    var EventID: String? = null,
    var EventDetail: String? = null,
    var IsRepeat: String? = null,
    var DistributionUniformName: String? = null,
    var Template: String? = null,
    var UniformID :String? = null,
    var AvatarID :String? = null,
    var UniformPeriodID :String? = null,
    var TypeRequest :String? = null,
    var TypeApplicationEnum :String? = null,
    var Count :String? = null,
    var NumberWithoutWorking :String? = null,
    var TotalRequest :String? = null,
    var HrNotifyID:String?=null,
    var HRNotifyType:String? = null
) : Serializable
