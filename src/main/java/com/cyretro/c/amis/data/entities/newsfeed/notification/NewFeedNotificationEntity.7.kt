package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

/**
 * Mutable holder for one newsfeed notification, with every property settable. Because equals and
 * hashCode read all of them, changing any property after the object is put in a HashSet or used as
 * a HashMap key makes it unfindable there.
 */
class NewFeedNotificationEntity : BaseEntity {

    /**
     * nội dung sự kiện
     */
    var EventDetail: String? = null

    var ApproverName: String? = null

    /**
     * full name
     */
    var Fullname: String? = null

    /**
     * Phòng họp
     */
    var RoomName: String? = null

    var Date: String? = null

    /**
     * Thời gian bắt đầu của sự kiện
     */
    var StartTime: String? = null

    /**
     * Thời gian kết thúc sự kiện
     */
    var EndTime: String? = null


    /**
     * tên sự kiện
     */
    var Title: String? = null

    var IsRepeat: String? = null
    var Time: String? = null
    /**
     * Typed as Any?, so equality and hashing of this entity depend on whatever object is stored
     * here and its own equals and hashCode.
     */
    var RawData: Any? = null
    var Message: String? = null
    var HRNotifyID: String? = null
    /**
     * Separate property from HRNotifyID despite differing only in case. Both are compared and
     * hashed independently.
     */
    var HrNotifyID: String? = null
    var HRNotifyType: String? = null
    var UnreadCount: Int? = null
    /**
     * Int id and String Id below are distinct properties, both compared in equals.
     */
    var id: Int? = null
    var IsView: Boolean? = null
    var IsNew: Boolean? = null
    var Action: String? = null
    var UserID: String? = null
    var SenderName: String? = null

    /**
     * Group name
     */
    var RequestGroupName: String? = null

    var OtherRequest: String? = null
    var PostTitle: String? = null
    var SenderID: String? = null
    var AvatarID: String? = null
    var AppCode: String? = null
    var TenantID: String? = null
    var NotificationLink: String? = null
    /**
     * Also Any?, so comparison relies on the stored object's equals.
     */
    var ExtraData: Any? = null
    var NotificationText: String? = null
    var Sound: String? = null
    var Id: String? = null
    var NotificationID: String? = null
    var CreatedDate: String? = null
    var ModifiedDate: String? = null
    var CreatedBy: String? = null
    var ModifiedBy: String? = null
    var FromAppCode: String? = null
    var Body: String? = null

    var Type: Int? = null

    var EventID: String? = null
    /**
     * Non-null and defaults to 0, unlike the nullable Int Type above. It is hashed directly,
     * without a null fallback.
     */
    var type = 0
    var iconNotify: Int? = null

    /**
     * Never null, so it defaults to NONE and is hashed without a null check.
     */
    var typeNavigateScreen: ENewFeedTypeNavigateNotification =
        ENewFeedTypeNavigateNotification.NONE

    /**
     * nội dung comment
     */
    var commentContent: String? = null
    var OtherUserCount: Int? = null
    /**
     * Any?, compared and hashed through the stored object's own methods.
     */
    var GroupRawData: Any? = null
    var GroupConfigNames: String? = null
    var Reason: String? = null
    var NotificationType: Int? = null
    var CaptionGroup: String? = null
    var FromDate: String? = null
    var EndDate: String? = null
    var RequestExecutionName: String? = null
    var RequestCategoryName: String? = null
    var RequestExecutionID: String? = null
    var InputName: String? = null
    var BenefitName: String? = null
    var GroupConfigIDs: String? = null
    var DistributionUniformName: String? = null
    var Template: String? = null
    var UniformID: String? = null

    /**
     * Marked transient, so Java serialization and serializers that honour the transient modifier
     * skip it. It still takes part in equals, hashCode and toString.
     */
    @Transient
    private var guideID: String? = null

    /**
     * Every property has a default, so a no-argument instance has all fields null except type (0)
     * and typeNavigateScreen (NONE).
     */
    constructor() : super()

    companion object

    /**
     * Equality compares every property declared in this class, including the private guideID, one
     * by one. A single differing field, even a null against a value, makes two instances unequal.
     * BaseEntity's own state is not compared because super.equals is never called.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is NewFeedNotificationEntity) return false

        if (EventDetail != other.EventDetail) return false
        if (ApproverName != other.ApproverName) return false
        if (Fullname != other.Fullname) return false
        if (RoomName != other.RoomName) return false
        if (Date != other.Date) return false
        if (StartTime != other.StartTime) return false
        if (EndTime != other.EndTime) return false
        if (Title != other.Title) return false
        if (IsRepeat != other.IsRepeat) return false
        if (Time != other.Time) return false
        if (RawData != other.RawData) return false
        if (Message != other.Message) return false
        if (HRNotifyID != other.HRNotifyID) return false
        if (HrNotifyID != other.HrNotifyID) return false
        if (HRNotifyType != other.HRNotifyType) return false
        if (UnreadCount != other.UnreadCount) return false
        if (id != other.id) return false
        if (IsView != other.IsView) return false
        if (IsNew != other.IsNew) return false
        if (Action != other.Action) return false
        if (UserID != other.UserID) return false
        if (SenderName != other.SenderName) return false
        if (RequestGroupName != other.RequestGroupName) return false
        if (OtherRequest != other.OtherRequest) return false
        if (PostTitle != other.PostTitle) return false
        if (SenderID != other.SenderID) return false
        if (AvatarID != other.AvatarID) return false
        if (AppCode != other.AppCode) return false
        if (TenantID != other.TenantID) return false
        if (NotificationLink != other.NotificationLink) return false
        if (ExtraData != other.ExtraData) return false
        if (NotificationText != other.NotificationText) return false
        if (Sound != other.Sound) return false
        if (Id != other.Id) return false
        if (NotificationID != other.NotificationID) return false
        if (CreatedDate != other.CreatedDate) return false
        if (ModifiedDate != other.ModifiedDate) return false
        if (CreatedBy != other.CreatedBy) return false
        if (ModifiedBy != other.ModifiedBy) return false
        if (FromAppCode != other.FromAppCode) return false
        if (Body != other.Body) return false
        if (Type != other.Type) return false
        if (EventID != other.EventID) return false
        if (type != other.type) return false
        if (iconNotify != other.iconNotify) return false
        if (typeNavigateScreen != other.typeNavigateScreen) return false
        if (commentContent != other.commentContent) return false
        if (OtherUserCount != other.OtherUserCount) return false
        if (GroupRawData != other.GroupRawData) return false
        if (GroupConfigNames != other.GroupConfigNames) return false
        if (Reason != other.Reason) return false
        if (NotificationType != other.NotificationType) return false
        if (CaptionGroup != other.CaptionGroup) return false
        if (FromDate != other.FromDate) return false
        if (EndDate != other.EndDate) return false
        if (RequestExecutionName != other.RequestExecutionName) return false
        if (RequestCategoryName != other.RequestCategoryName) return false
        if (RequestExecutionID != other.RequestExecutionID) return false
        if (InputName != other.InputName) return false
        if (BenefitName != other.BenefitName) return false
        if (GroupConfigIDs != other.GroupConfigIDs) return false
        if (DistributionUniformName != other.DistributionUniformName) return false
        if (Template != other.Template) return false
        if (UniformID != other.UniformID) return false
        if (guideID != other.guideID) return false

        return true
    }

    /**
     * Must use exactly the same fields as equals so equal objects hash alike. Each step multiplies
     * by 31 and adds the next field's hash, with null adding 0. For example, EventDetail null and
     * ApproverName "a" (hash 97) give 31 * 0 + 97 = 97, then 97 * 31 = 3007 if Fullname is null.
     * Int overflow wraps silently, which is harmless here.
     */
    override fun hashCode(): Int {
        var result = EventDetail?.hashCode() ?: 0
        result = 31 * result + (ApproverName?.hashCode() ?: 0)
        result = 31 * result + (Fullname?.hashCode() ?: 0)
        result = 31 * result + (RoomName?.hashCode() ?: 0)
        result = 31 * result + (Date?.hashCode() ?: 0)
        result = 31 * result + (StartTime?.hashCode() ?: 0)
        result = 31 * result + (EndTime?.hashCode() ?: 0)
        result = 31 * result + (Title?.hashCode() ?: 0)
        result = 31 * result + (IsRepeat?.hashCode() ?: 0)
        result = 31 * result + (Time?.hashCode() ?: 0)
        result = 31 * result + (RawData?.hashCode() ?: 0)
        result = 31 * result + (Message?.hashCode() ?: 0)
        result = 31 * result + (HRNotifyID?.hashCode() ?: 0)
        result = 31 * result + (HrNotifyID?.hashCode() ?: 0)
        result = 31 * result + (HRNotifyType?.hashCode() ?: 0)
        result = 31 * result + (UnreadCount?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (IsView?.hashCode() ?: 0)
        result = 31 * result + (IsNew?.hashCode() ?: 0)
        result = 31 * result + (Action?.hashCode() ?: 0)
        result = 31 * result + (UserID?.hashCode() ?: 0)
        result = 31 * result + (SenderName?.hashCode() ?: 0)
        result = 31 * result + (RequestGroupName?.hashCode() ?: 0)
        result = 31 * result + (OtherRequest?.hashCode() ?: 0)
        result = 31 * result + (PostTitle?.hashCode() ?: 0)
        result = 31 * result + (SenderID?.hashCode() ?: 0)
        result = 31 * result + (AvatarID?.hashCode() ?: 0)
        result = 31 * result + (AppCode?.hashCode() ?: 0)
        result = 31 * result + (TenantID?.hashCode() ?: 0)
        result = 31 * result + (NotificationLink?.hashCode() ?: 0)
        result = 31 * result + (ExtraData?.hashCode() ?: 0)
        result = 31 * result + (NotificationText?.hashCode() ?: 0)
        result = 31 * result + (Sound?.hashCode() ?: 0)
        result = 31 * result + (Id?.hashCode() ?: 0)
        result = 31 * result + (NotificationID?.hashCode() ?: 0)
        result = 31 * result + (CreatedDate?.hashCode() ?: 0)
        result = 31 * result + (ModifiedDate?.hashCode() ?: 0)
        result = 31 * result + (CreatedBy?.hashCode() ?: 0)
        result = 31 * result + (ModifiedBy?.hashCode() ?: 0)
        result = 31 * result + (FromAppCode?.hashCode() ?: 0)
        result = 31 * result + (Body?.hashCode() ?: 0)
        result = 31 * result + (Type?.hashCode() ?: 0)
        result = 31 * result + (EventID?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + (iconNotify?.hashCode() ?: 0)
        result = 31 * result + typeNavigateScreen.hashCode()
        result = 31 * result + (commentContent?.hashCode() ?: 0)
        result = 31 * result + (OtherUserCount?.hashCode() ?: 0)
        result = 31 * result + (GroupRawData?.hashCode() ?: 0)
        result = 31 * result + (GroupConfigNames?.hashCode() ?: 0)
        result = 31 * result + (Reason?.hashCode() ?: 0)
        result = 31 * result + (NotificationType?.hashCode() ?: 0)
        result = 31 * result + (CaptionGroup?.hashCode() ?: 0)
        result = 31 * result + (FromDate?.hashCode() ?: 0)
        result = 31 * result + (EndDate?.hashCode() ?: 0)
        result = 31 * result + (RequestExecutionName?.hashCode() ?: 0)
        result = 31 * result + (RequestCategoryName?.hashCode() ?: 0)
        result = 31 * result + (RequestExecutionID?.hashCode() ?: 0)
        result = 31 * result + (InputName?.hashCode() ?: 0)
        result = 31 * result + (BenefitName?.hashCode() ?: 0)
        result = 31 * result + (GroupConfigIDs?.hashCode() ?: 0)
        result = 31 * result + (DistributionUniformName?.hashCode() ?: 0)
        result = 31 * result + (Template?.hashCode() ?: 0)
        result = 31 * result + (UniformID?.hashCode() ?: 0)
        result = 31 * result + (guideID?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every field in declaration order, including guideID. Nested Any? values print through
     * their own toString. A new property should be added here, in equals and in hashCode together.
     */
    override fun toString(): String {
        return "NewFeedNotificationEntity(EventDetail=$EventDetail, ApproverName=$ApproverName, Fullname=$Fullname, RoomName=$RoomName, Date=$Date, StartTime=$StartTime, EndTime=$EndTime, Title=$Title, IsRepeat=$IsRepeat, Time=$Time, RawData=$RawData, Message=$Message, HRNotifyID=$HRNotifyID, HrNotifyID=$HrNotifyID, HRNotifyType=$HRNotifyType, UnreadCount=$UnreadCount, id=$id, IsView=$IsView, IsNew=$IsNew, Action=$Action, UserID=$UserID, SenderName=$SenderName, RequestGroupName=$RequestGroupName, OtherRequest=$OtherRequest, PostTitle=$PostTitle, SenderID=$SenderID, AvatarID=$AvatarID, AppCode=$AppCode, TenantID=$TenantID, NotificationLink=$NotificationLink, ExtraData=$ExtraData, NotificationText=$NotificationText, Sound=$Sound, Id=$Id, NotificationID=$NotificationID, CreatedDate=$CreatedDate, ModifiedDate=$ModifiedDate, CreatedBy=$CreatedBy, ModifiedBy=$ModifiedBy, FromAppCode=$FromAppCode, Body=$Body, Type=$Type, EventID=$EventID, type=$type, iconNotify=$iconNotify, typeNavigateScreen=$typeNavigateScreen, commentContent=$commentContent, OtherUserCount=$OtherUserCount, GroupRawData=$GroupRawData, GroupConfigNames=$GroupConfigNames, Reason=$Reason, NotificationType=$NotificationType, CaptionGroup=$CaptionGroup, FromDate=$FromDate, EndDate=$EndDate, RequestExecutionName=$RequestExecutionName, RequestCategoryName=$RequestCategoryName, RequestExecutionID=$RequestExecutionID, InputName=$InputName, BenefitName=$BenefitName, GroupConfigIDs=$GroupConfigIDs, DistributionUniformName=$DistributionUniformName, Template=$Template, UniformID=$UniformID, guideID=$guideID)"
    }

}
