package com.cyretro.c.amis.data.entities.newsfeed.notification

import android.content.Context
import androidx.core.text.HtmlCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.BaseEntity
import com.cyretro.c.amis.extensions.toJson

// News feed notification entity: holds the notification's properties and builds
// notification texts, picks icons and cleans up post titles.
class NewFeedNotificationEntity : BaseEntity() {
    var ApproverName: String? = null
    var Fullname: String? = null
    var IsNew: Boolean? = null
    var Action: String? = null
    var AvatarID: String? = null
    var AppCode: String? = null

    var ExtraData: Any? = null

    /**
     * Marked transient, so Java serialization and serializers that honor transient fields skip it.
     */
    @Transient
    var guideID: String? = null

    var iconNotify: Int? = null

    /**
     * This default applies to every notification unless one of the builders below replaces it.
     */
    var typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_NEWS_DETAIL

    var listRawDataForGroupNotify: ArrayList<NewFeedNotificationEntity> = arrayListOf()

    var listRawDataProcess: ArrayList<NewFeedNotificationEntity> = arrayListOf()

    var listNotifyChild: ArrayList<NewFeedNotificationEntity>? = null

    var notifyChild: NewFeedNotificationEntity? = null

    var birthDayItems: ArrayList<HRNotifyItem>? = null

    var notifyHRItem: HRNotifyItem? = null

    var rawDataEntity: NewFeedNotificationRawData? = null

    var GroupRawData: Any? = null

    var commentContent: String? = null
    var FromAppCode: String? = null
    var HrNotifyID: String? = null

    var RoomName: String? = null

    var FromDate: String? = null
    var EndDate: String? = null

    var Date: String? = null
    var StartTime: String? = null
    var EndTime: String? = null

    var EventDetail: String? = null

    var EventID: String? = null

    var InputName: String? = null

    var BenefitName: String? = null

    var CaptionGroup: String? = null

    var DistributionUniformName: String? = null

    var Template: String? = null
    var GroupConfigIDs: String? = null
    var UniformID: String? = null
    var OtherUserCount: Int? = null
    var PostTitle: String? = null
    var Type: Int? = null
    var Body: String? = null
    var CreatedDate: String? = null
    var CreatedBy: String? = null
    var Title: String? = null
    var IsRepeat: String? = null
    var Time: String? = null
    var RawData: Any? = null
    var Message: String? = null
    var HRNotifyID: String? = null
    var HRNotifyType: String? = null
    var UnreadCount: Int? = null
    var id: Int? = null
    var IsView: Boolean? = null
    var UserID: String? = null
    var SenderName: String? = null
    var RequestGroupName: String? = null
    var OtherRequest: String? = null
    var SenderID: String? = null
    var TenantID: String? = null
    var NotificationLink: String? = null
    var NotificationText: String? = null
    var Sound: String? = null
    var NotificationID: String? = null
    var ModifiedDate: String? = null
    var ModifiedBy: String? = null
    var GroupConfigNames: String? = null
    var Reason: String? = null
    var NotificationType: Int? = null
    var RequestExecutionName: String? = null
    var RequestCategoryName: String? = null
    var RequestExecutionID: String? = null

    // Builds the text of a timesheet reminder and sets the screen to navigate to
    private fun checkNotyRemindTimeSheet(
            action: String?,
            context: Context
    ): String {
        var notificationText = ""
        // The navigation target is assigned before the text is formatted. If formatting throws,
        // the new target stays set but the text returned is still "".
        try {
            // RawData is a loosely typed Any, so it is converted back to JSON and parsed into the
            // typed raw-data class. When RawData is null, every field below falls back to its
            // default.
            val rawDataTimeSheet = RawData?.toJson()?.let {
                MISACommon.convertJsonToObject<NewFeedNotificationRawData>(it, NewFeedNotificationRawData::class.java)
            }

            // For an action not listed here, the text stays "" and typeNavigateScreen keeps its
            // previous value.
            when (action) {
                "Auto_Remind_Approve_Request" -> {
                    typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TIMEKEEPER_NOT_APPROVE
                    notificationText = String.format(context.getString(R.string.noty_not_approve_yet), rawDataTimeSheet?.count)
                }
                "HR_Remind_Approve_Request" -> {
                    typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_ME_APPROVE
                    notificationText = String.format(context.getString(R.string.noty_approve_),
                            rawDataTimeSheet?.HRName ?: "",
                            rawDataTimeSheet?.count ?: 0,
                            rawDataTimeSheet?.typeRequest ?: "")
                }
                "HR_Remind_Without_Working" -> {
                    typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TIMEKEEPER_SUMMARY
                    notificationText = String.format(context.getString(R.string.noty_missing_work), rawDataTimeSheet?.numberWithoutWorking
                            ?: 0.0)
                }
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return notificationText
    }

    private fun commentCreatorGroup(context: Context): String {
        iconNotify = R.drawable.ic_cmt
        typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL_CMT_GROUP
        // Needs at least one item in listRawDataProcess. An empty list throws here, and this
        // method has no catch around it.
        val itemRawDataProcessFirst = listRawDataProcess[0]
        val rawDataFirst: RawDataProcess = MISACommon.convertJsonToObject(itemRawDataProcessFirst.RawData?.toJson()
                ?: "", RawDataProcess::class.java)
        return if (listRawDataProcess.size > 1) {
            // The count excludes the sender of the first item. Three grouped items read as the
            // first one plus 2 others.
            String.format(context.getString(R.string.Process_CommentCreator_Group_Multi), SenderName, listRawDataProcess.size -1, rawDataFirst.processExecutionTitle)
        } else {
            iconNotify = R.drawable.ic_cmt
            String.format(context.getString(R.string.Process_CommentCreator_Group_Single), SenderName, rawDataFirst.processExecutionTitle)
        }
    }

    private fun commentGroup(context: Context): String {
        iconNotify = R.drawable.ic_cmt
        typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL_CMT_GROUP
        val itemRawDataProcessFirst = listRawDataProcess[0]
        val rawDataFirst: RawDataProcess = MISACommon.convertJsonToObject(itemRawDataProcessFirst.RawData?.toJson()
                ?: "", RawDataProcess::class.java)
        return if (listRawDataProcess.size > 1) {
            String.format(context.getString(R.string.Process_CommentTag_Group_Multi), SenderName, listRawDataProcess.size -1, rawDataFirst.processExecutionTitle)
        } else {
            iconNotify = R.drawable.ic_cmt
            String.format(context.getString(R.string.Process_CommentTag_Group_Single), SenderName, rawDataFirst.processExecutionTitle)
        }
    }

    private fun commentPersonWaitingGroup(context: Context): String {
        iconNotify = R.drawable.ic_cmt
        typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL_CMT_GROUP
        val itemRawDataProcessFirst = listRawDataProcess[0]
        val rawDataFirst: RawDataProcess = MISACommon.convertJsonToObject(itemRawDataProcessFirst.RawData?.toJson()
                ?: "", RawDataProcess::class.java)
        return if (listRawDataProcess.size > 1) {
            String.format(context.getString(R.string.Process_CommentPersonWaiting_Group_Multi), SenderName, listRawDataProcess.size -1, rawDataFirst.processExecutionTitle)
        } else {
            iconNotify = R.drawable.ic_cmt
            String.format(context.getString(R.string.Process_CommentPersonWaiting_Group_Single), SenderName, rawDataFirst.processExecutionTitle)
        }
    }

    private fun getIconByType(action: String?): Int? {
        // The like icon is the default, so "Newsfeed_LikedPost" and any unrecognised action both
        // get it.
        var icon: Int? = R.drawable.ic_notify_avatar_like
        when (action) {
            "Newsfeed_LikedPost" -> {

            }

            "Newsfeed_ReactedPost_Wow" -> {
                icon = R.drawable.ic_notify_avatar_wow
            }

            "Newsfeed_ReactedPost_Haha" -> {
                icon = R.drawable.ic_notify_avatar_haha
            }

            "Newsfeed_ReactedPost_Love" -> {
                icon = R.drawable.ic_love
            }
        }
        return icon;
    }

    /**
     * Returns the number of distinct non-null sender IDs, not a flag. A value of 1 means every
     * grouped item came from the same sender, and an empty list gives 0.
     */
    private fun isSingle(listRawDataForGroupNotify: ArrayList<NewFeedNotificationEntity>): Int {
        val newSet = HashSet<String>()
        listRawDataForGroupNotify.forEach { item ->
            if (item.SenderID != null) {
                newSet.add(item.SenderID ?: "")
            }
        }
        return newSet.size
    }

    private fun setUpPostTitle() {
        try {
            // Only a non-null title is rewritten. If decoding fails, the exception is handled and
            // the title keeps whatever value it last had.
            if (rawDataEntity != null && rawDataEntity!!.postTitle != null) {
                // The title is decoded twice: the first pass turns escaped markup such as
                // "&lt;p&gt;Hi&lt;/p&gt;" into "<p>Hi</p>", and the second strips those tags to
                // "Hi\n\n". Legacy mode adds "\n\n" after block elements, and removing every such
                // pair also joins separate paragraphs.
                rawDataEntity?.postTitle = HtmlCompat.fromHtml(HtmlCompat.fromHtml((rawDataEntity?.postTitle
                        ?: ""), HtmlCompat.FROM_HTML_MODE_LEGACY).toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().replace("\n\n", "")
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
