package com.cyretro.c.amis.data.entities.newsfeed.notification

import androidx.core.text.HtmlCompat
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.BaseEntity
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity

/**
 * As a data class, equals, hashCode, toString and copy use only the constructor properties, so
 * rawDataEntity and both lists below are ignored. A copy gets a null rawDataEntity and new empty
 * lists. The typeNavigateScreen default is the first enum constant, so reordering that enum
 * changes it.
 */
data class NewFeedNotificationEntity(
    var EventDetail: String? = null,
    var ApproverName: String? = null,
    var Fullname: String? = null,
    var RoomName: String? = null,
    var Date: String? = null,
    var StartTime: String? = null,
    var EndTime: String? = null,
    var Title: String? = null,
    var IsRepeat: String? = null,
    var Time: String? = null,
    var RawData: Any? = null,
    var Message: String? = null,
    var HRNotifyID: String? = null,
    var HrNotifyID: String? = null,
    var HRNotifyType: String? = null,
    var UnreadCount: Int? = null,
    var id: Int? = null,
    var IsView: Boolean?  = null,
    var IsNew: Boolean? = null,
    var Action: String? = null,
    var UserID: String? = null,
    var SenderName: String? = null,
    var RequestGroupName: String? = null,
    var OtherRequest: String? = null,
    var PostTitle: String? = null,
    var SenderID: String? = null,
    var AvatarID: String? = null,
    var AppCode: String? = null,
    var TenantID: String? = null,
    var NotificationLink: String? = null,
    var ExtraData: Any? = null,
    var NotificationText: String? = null,
    var Sound: String? = null,
    var Id: String? = null,
    var NotificationID: String? = null,
    var CreatedDate: String? = null,
    var ModifiedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedBy: String? = null,
    var FromAppCode: String? = null,
    var Body: String? = null,
    var Type: Int? = null,
    var EventID: String? = null,
    var type: Int = BaseEntity.TYPE_ITEM_DEFAULT,
    var iconNotify: Int? = null,
    var typeNavigateScreen: ENewFeedTypeNavigateNotification = ENewFeedTypeNavigateNotification.values().first(),
    var commentContent: String? = null,
    var OtherUserCount: Int? = null,
    var GroupRawData: Any? = null,
    var GroupConfigNames: String? = null,
    var Reason: String? = null,
    var NotificationType: Int? = null,
    var CaptionGroup: String? = null,
    var FromDate: String? = null,
    var EndDate: String? = null,
    var RequestExecutionName: String? = null,
    var RequestCategoryName: String? = null,
    var RequestExecutionID: String? = null,
    var InputName: String? = null,
    var BenefitName: String? = null,
    var GroupConfigIDs: String? = null,
    var DistributionUniformName: String? = null,
    var Template: String? = null,
    var UniformID: String? = null,
    @Transient
    var guideID: String? = null

    ) : BaseEntity(type) {
    var rawDataEntity: NewFeedNotificationRawData? = null

    // Starts empty rather than null.
    var listRawDataForGroupNotify: ArrayList<NewFeedNotificationEntity> = arrayListOf()

    var listRawDataProcess: ArrayList<NewFeedNotificationEntity> = arrayListOf()

    /**
     * Mô tả : Thuc hien load noi dung thong bao cho item notify cmt
     *
     */
    private fun loadCommentContent() {
        // Any failure, including unparsable comment JSON, goes to handleException and leaves
        // commentContent unchanged.
        try {
            val dataCommnet = rawDataEntity?.dataCommnet
            // With no comment data, commentContent keeps its previous value.
            if (dataCommnet != null) {
                val entityComment = MISACommon.convertJsonToObject(
                    dataCommnet,
                    CommentItemEntity::class.java
                )
                // The body is HTML-decoded twice. The first pass turns escaped markup such as
                // &lt;b&gt; into literal tags, and the second strips them. Legacy mode separates
                // block elements with "\n\n", and the replace removes every such pair.
                this.commentContent = HtmlCompat.fromHtml(
                    HtmlCompat.fromHtml(entityComment.body ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ).toString().replace("\n\n", "")
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
