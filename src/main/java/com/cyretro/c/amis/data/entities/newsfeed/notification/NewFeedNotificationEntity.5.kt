package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

class NewFeedNotificationEntity : BaseEntity() {
    var RawData: Any? = null

    var Message: String? = null

    var HRNotifyID: String? = null

    /**
     * Differs from HRNotifyID only in letter case, and each is a separate property.
     */
    var HrNotifyID: String? = null

    var HRNotifyType: String? = null

    var UnreadCount: Int? = null
    var notifyHRItem: HRNotifyItem? = null
    var notifyChild: NewFeedNotificationEntity? = null

    init {
        this.setItemType(BaseEntity.ListViewItemType.ITEM_NEWS_FEED_CHILD)
    }

    var id: Int? = null
    var IsView: Boolean? = null
    var IsNew: Boolean? = null
    var SenderName: String? = null
    var RequestGroupName: String? = null
    var OtherRequest: String? = null
    var PostTitle: String? = null
    var SenderID: String? = null
    var TenantID: String? = null
    var NotificationLink: String? = null
    var NotificationText: String? = null
    var Sound: String? = null
    var NotificationID: String? = null
    var ModifiedDate: String? = null
    var ModifiedBy: String? = null
    var Time: String? = null
    var Type: Int? = null
    var iconNotify: Int? = null//icon notification
    /**
     * lateinit: reading this before it is assigned throws UninitializedPropertyAccessException.
     * The same applies to the two lists below.
     */
    lateinit var typeNavigateScreen: ENewFeedTypeNavigateNotification//loại thông báo
    var rawDataEntity: NewFeedNotificationRawData? = null
    var OtherUserCount: Int? = null
    var GroupRawData: Any? = null
    var GroupConfigNames: String? = null
    var Reason: String? = null
    var NotificationType: Int? = null
    var RequestExecutionName: String? = null
    var RequestCategoryName: String? = null
    var RequestExecutionID: String? = null
    var InputName: String? = null
    var GroupConfigIDs: String? = null
    var Template: String? = null
    var UniformID: String? = null
    /**
     * Marks the backing field transient, so serializers that skip transient fields leave it out.
     */
    @Transient
    var guideID: String? = null
    lateinit var listRawDataForGroupNotify: ArrayList<NewFeedNotificationEntity>
    lateinit var listRawDataProcess: ArrayList<NewFeedNotificationEntity>
    var RoomName: String? = null
    var Title: String? = null
    var StartTime: String? = null
    var IsRepeat: String? = null

    var listNotifyChild: ArrayList<NewFeedNotificationEntity>? = null

    /**
     * Initializer blocks run in declaration order, so this call comes after the one in the first
     * block.
     */
    init {
        this.setItemType(BaseEntity.ListViewItemType.ITEM_NEWS_FEED_NOTIFICATION)
    }

}
