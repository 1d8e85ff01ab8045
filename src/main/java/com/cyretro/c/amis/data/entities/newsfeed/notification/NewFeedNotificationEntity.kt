/*
 * Models one newsfeed notification row as Gson reads it from the server, and turns its action into
 * display text, an icon and a navigation target. setUp is the entry point. It parses rawData into
 * rawDataEntity, then cleans the post title and comment text from that parsed object. After that
 * it sends process, time-keeping and reminder actions to checkNotifyProcess, which may fall
 * through to checkNotyRemindTimeSheet, and sends every other action to getIconByType.
 * checkNotifyProcess also refills listRawDataProcess when notificationID is null, and
 * getDisplayNotificationContent and the three grouped comment helpers read that list, so they
 * depend on setUp having run first. The companion object holds the action strings, while the when
 * branches compare against string literals of the same text, and equals, hashCode and toString
 * walk the declared properties but not the helper fields.
 */
package com.cyretro.c.amis.data.entities.newsfeed.notification

import android.content.Context
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.BaseEntity
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.c.amis.extensions.toJson
import java.lang.reflect.Type

/**
 * Notification entity: holds one newsfeed notification, builds its text, icon and target screen
 * from its action (setUp), and cleans up post titles.
 *
 * Mutable holder with every property settable. Because equals and hashCode read all of them,
 * changing any property after the object is put in a HashSet or used as a HashMap key makes it
 * unfindable there. JSON names stay as the server sends them (@SerializedName).
 */
class NewFeedNotificationEntity : BaseEntity {

    /**
     * nội dung sự kiện
     */
    @SerializedName("EventDetail") var eventDetail: String? = null

    @SerializedName("ApproverName") var approverName: String? = null

    /**
     * full name
     */
    var Fullname: String? = null

    /**
     * Phòng họp
     */
    @SerializedName("RoomName") var roomName: String? = null

    var Date: String? = null

    /**
     * Thời gian bắt đầu của sự kiện
     */
    @SerializedName("StartTime") var startTime: String? = null

    /**
     * Thời gian kết thúc sự kiện
     */
    @SerializedName("EndTime") var endTime: String? = null


    /**
     * tên sự kiện
     */
    @SerializedName("Title") var title: String? = null

    /**
     * IsRepeat is read as a String, not as a Boolean like IsView and IsNew, so a boolean in the
     * payload arrives here as text.
     */
    @SerializedName("IsRepeat") var isRepeat: String? = null
    @SerializedName("Time") var time: String? = null
    /**
     * Kept as Any? so it can hold either one process object or an array of grouped notifications.
     * checkNotifyProcess picks the reading based on notificationID. Equality and hashing of this
     * entity depend on whatever object is stored here and its own equals and hashCode.
     */
    @SerializedName("RawData") var rawData: Any? = null
    @SerializedName("Message") var message: String? = null
    /**
     * Under default Gson naming this maps to the key HRNotifyID, while hrNotifyID maps to
     * HrNotifyID, so each property is filled only from its own spelling of the key.
     */
    var HRNotifyID: String? = null
    /**
     * Differs from HRNotifyID only in letter case, and each is a separate property. Setting one
     * leaves the other unchanged.
     */
    @SerializedName("HrNotifyID") var hrNotifyID: String? = null
    var HRNotifyType: String? = null
    var UnreadCount: Int? = null
    /**
     * Int id and String stringId (JSON "Id") below are distinct properties, both compared in
     * equals. The two never share a value.
     */
    var id: Int? = null
    /**
     * IsView and IsNew are nullable Booleans, so an absent key leaves them null rather than false,
     * and callers must treat null separately.
     */
    @SerializedName("IsView") var isView: Boolean? = null
    @SerializedName("IsNew") var isNew: Boolean? = null
    /**
     * Drives setUp. Its prefix or suffix decides whether the text comes from checkNotifyProcess or
     * the icon comes from getIconByType. A null action is handled as the empty string and ends up
     * with the default like icon.
     */
    @SerializedName("Action") var action: String? = null
    @SerializedName("UserID") var userID: String? = null
    /**
     * senderName is the first format argument of most process texts and the opening word of
     * getDisplayNotificationContent. When it is null, String.format writes "null" in its place.
     */
    @SerializedName("SenderName") var senderName: String? = null

    /**
     * Group name
     */
    var RequestGroupName: String? = null

    var OtherRequest: String? = null
    /**
     * This top-level title is not cleaned by setUp, because setUpPostTitle rewrites only the
     * postTitle inside rawDataEntity. This one stays exactly as the server sent it.
     */
    @SerializedName("PostTitle") var postTitle: String? = null
    /**
     * senderID is the value isSingle counts when grouped items are examined, and null senders are
     * left out of that count.
     */
    @SerializedName("SenderID") var senderID: String? = null
    @SerializedName("AvatarID") var avatarID: String? = null
    var AppCode: String? = null
    @SerializedName("TenantID") var tenantID: String? = null
    var NotificationLink: String? = null
    /**
     * Untyped like rawData. In this class it takes part only in equals, hashCode and toString.
     */
    var ExtraData: Any? = null
    var NotificationText: String? = null
    var Sound: String? = null
    @SerializedName("Id") var stringId: String? = null
    /**
     * Its presence decides how rawData is parsed. Non-null means a single RawDataProcess; null
     * means a list of grouped NewFeedNotificationEntity items.
     */
    @SerializedName("NotificationID") var notificationID: String? = null
    @SerializedName("CreatedDate") var createdDate: String? = null
    @SerializedName("ModifiedDate") var modifiedDate: String? = null
    @SerializedName("CreatedBy") var createdBy: String? = null
    @SerializedName("ModifiedBy") var modifiedBy: String? = null
    @SerializedName("FromAppCode") var fromAppCode: String? = null
    /**
     * setUp overwrites it with the generated text for routed actions when that text is non-empty.
     * For every other action, and for routed actions that produce "", it keeps the server value.
     */
    @SerializedName("Body") var body: String? = null

    // Payload field Type, independent of the item type below.
    private var Type: Int? = null

    @SerializedName("EventID") var eventID: String? = null
    /**
     * The list item type (ENewFeedNotificationType: NOTIFICATION, TODAY or BEFORE), never null.
     * It is the view type the adapter reads, so it defaults to NOTIFICATION.
     */
    var type: Int
        get() = viewType
        set(value) {
            // The setter writes the inherited viewType, so assigning type also changes the value
            // that equals, hashCode and toString read through the getter.
            viewType = value
        }

    /**
     * Icon thông báo
     */
    var iconNotify: Int? = null

    /**
     * Starts at NAVIGATE_DETAIL_POST and is reassigned only by branches in checkNotifyProcess,
     * checkNotyRemindTimeSheet and the grouped comment helpers. Every non-routed action, and
     * routed ones with no matching branch or with the fixed remind text, keep this post-detail
     * target.
     */
    var typeNavigateScreen: ENewFeedTypeNavigateNotification =
        ENewFeedTypeNavigateNotification.NAVIGATE_DETAIL_POST

    /**
     * nội dung comment
     */
    var commentContent: String? = null
    var OtherUserCount: Int? = null
    /**
     * This is the source parseRawData reads when it is called with false. Nothing else in this
     * class reads it.
     */
    var GroupRawData: Any? = null
    var GroupConfigNames: String? = null
    @SerializedName("Reason") var reason: String? = null
    var NotificationType: Int? = null
    var CaptionGroup: String? = null
    @SerializedName("FromDate") var fromDate: String? = null
    @SerializedName("EndDate") var endDate: String? = null
    var RequestExecutionName: String? = null
    var RequestCategoryName: String? = null
    var RequestExecutionID: String? = null
    @SerializedName("InputName") var inputName: String? = null
    @SerializedName("BenefitName") var benefitName: String? = null
    @SerializedName("GroupConfigIDs") var groupConfigIDs: String? = null
    @SerializedName("DistributionUniformName") var distributionUniformName: String? = null
    var Template: String? = null
    @SerializedName("UniformID") var uniformID: String? = null

    /**
     * Marked transient, so Java serialization and Gson with default settings skip it. Its value
     * exists only on the in-memory object. It still takes part in equals, hashCode and toString.
     */
    @Transient
    var guideID: String? = null

    // These helper fields are not JSON fields. The two lists start empty and are never null.
    // birthDayItems, listNotifyChild, notifyChild, notifyHRItem and rawDataEntity start null
    // until they are assigned.
    var listRawDataForGroupNotify: ArrayList<NewFeedNotificationEntity> = arrayListOf()

    /**
     * Written by checkNotifyProcess when notificationID is null, and read by
     * getDisplayNotificationContent and the three grouped comment helpers. An empty list makes
     * those helpers throw when they index its first entry.
     */
    var listRawDataProcess: ArrayList<NewFeedNotificationEntity> = arrayListOf()

    /**
     * setUp rebuilds it on every call. setUpPostTitle, loadCommentContent and the time-keeping
     * branches of checkNotifyProcess read it, so those steps only see data parsed in the same
     * setUp call.
     */
    var rawDataEntity: NewFeedNotificationRawData? = null
    var birthDayItems: ArrayList<HRNotifyItem>? = null
    var notifyHRItem: HRNotifyItem? = null
    var notifyChild: NewFeedNotificationEntity? = null
    var listNotifyChild: ArrayList<NewFeedNotificationEntity>? = null

    /**
     * Every property has a default, so a no-argument instance has all fields null except type
     * (NOTIFICATION) and typeNavigateScreen (NAVIGATE_DETAIL_POST).
     */
    constructor() : super(ENewFeedNotificationType.NOTIFICATION.code)

    /**
     * Notification type name constants. The values keep spellings such as Aprrover, AppoveTime,
     * Orther and Adminstrator. Changing those letters inside a value turns it into a different type
     * name, so a name can be tidied only if its string is left alone.
     */
    companion object {
        // The value reads LikeComment while the name reads LikedComment. Comparisons against an
        // incoming action use the value, so the server string cannot be taken from the name.
        const val Newsfeed_LikedComment = "Newsfeed_LikeComment"
        const val Newsfeed_LikedPost = "Newsfeed_LikedPost"
        const val Aprrover_Attendance_Update_Employee = "Aprrover_Attendance_Update_Employee"
        const val Aprrover_ChangeShift_Update_Employee = "Aprrover_ChangeShift_Update_Employee"
        // Ends with _AppoveTime, so setUp routes it to checkNotifyProcess. There it gets the
        // profile alert icon, NAVIGATE_TO_ME_ATTENDANCE and a text formatted from rawDataEntity's
        // totalRequest.
        const val Aprrover_Attendance_Limited_AppoveTime = "Aprrover_Attendance_Limited_AppoveTime"
        const val Aprrover_ChangeShift_Limited_AppoveTime =
            "Aprrover_ChangeShift_Limited_AppoveTime"
        const val Aprrover_Attendance_Expired_AppoveTime = "Aprrover_Attendance_Expired_AppoveTime"
        const val Aprrover_Attendance_Update_Other = "Aprrover_Attendance_Update_Other"
        const val Aprrover_ChangeShift_Update_Other = "Aprrover_ChangeShift_Update_Other"
        const val Aprrover_ChangeShift_Expired_AppoveTime =
            "Aprrover_ChangeShift_Expired_AppoveTime"
        const val Aprrover_OverTime_Limited_AppoveTime = "Aprrover_OverTime_Limited_AppoveTime"
        const val Aprrover_OverTime_Update_Employee = "Aprrover_OverTime_Update_Employee"
        const val Aprrover_OverTime_Update_Other = "Aprrover_OverTime_Update_Other"
        const val Aprrover_OverTime_Expired_AppoveTime = "Aprrover_OverTime_Expired_AppoveTime"
        // setUp names this action and the two HR_Remind_ actions below one by one in its routing
        // test. checkNotifyProcess has no branch for them, so its else hands them to
        // checkNotyRemindTimeSheet.
        const val Auto_Remind_Approve_Request = "Auto_Remind_Approve_Request"
        const val HR_Remind_Approve_Request = "HR_Remind_Approve_Request"
        const val HR_Remind_Without_Working = "HR_Remind_Without_Working"
        const val Newsfeed_People_Join_Group = "Newsfeed_People_Join_Group"
        const val Newsfeed_Invite_Me_Join_Group = "Newsfeed_Invite_Me_Join_Group"
        const val Newsfeed_Delete_Adminstrator_Group = "Newsfeed_Delete_Adminstrator_Group"
        const val Newsfeed_Add_Adminstrator_Group = "Newsfeed_Add_Adminstrator_Group"
        const val Newsfeed_Delete_People_Group = "Newsfeed_Delete_People_Group"
        const val Newsfeed_Add_People_Group = "Newsfeed_Add_People_Group"
        const val Newsfeed_Approval_Join_Group = "Newsfeed_Approval_Join_Group"
        const val Newsfeed_Change_Config_Group = "Newsfeed_Change_Config_Group"
        const val Newsfeed_Merge_People_Join_Group = "Newsfeed_Merge_People_Join_Group"
        const val Newsfeed_Merge_Request_Join_Group = "Newsfeed_Merge_Request_Join_Group"
        const val Newsfeed_Group_ReplyComment = "Newsfeed_Group_ReplyComment"
        const val Newsfeed_Group_Voted_Poll_Option = "Newsfeed_Group_Voted_Poll_Option"
        const val Newsfeed_Group_Reaction_Post = "Newsfeed_Group_Reaction_Post"
        const val Newsfeed_Group_Reaction_Comment = "Newsfeed_Group_Reaction_Comment"
        const val Newsfeed_Group_Reply_GreetingCard = "Newsfeed_Group_Reply_GreetingCard"
        const val Newsfeed_Group_Send_GreetingCard = "Newsfeed_Group_Send_GreetingCard"
        const val Newsfeed_Group_CommentPost = "Newsfeed_Group_CommentPost"
        const val Newsfeed_Group_Changed_Poll_Option = "Newsfeed_Group_Changed_Poll_Option"
        const val Newsfeed_CommentPost = "Newsfeed_CommentPost"
        const val Newsfeed_ReactedPost_Angry = "Newsfeed_ReactedPost_Angry"
        const val Newsfeed_Changed_Poll_Option = "Newsfeed_Changed_Poll_Option"
        const val Aprrover_UpdateTimeKeeper_Limited_AppoveTime =
            "Aprrover_UpdateTimeKeeper_Limited_AppoveTime"


        const val Employee_TimeKeeperSummary_Confirm = "Employee_TimeKeeperSummary_Confirm"
        const val Employee_Question_Salary = "Employee_Question_Salary"
        const val Confirm_Promissory_Salary = "Confirm_Promissory_Salary"
        const val HR_Feedback_Promissory_Salary = "HR_Feedback_Promissory_Salary"
        const val HR_Create_TakeLeavePlanSummary = "HR_Create_TakeLeavePlanSummary"
        const val Manager_Create_RegisterShift = "Manager_Create_RegisterShift"
        const val Manager_Edit_RegisterShift = "Manager_Edit_RegisterShift"
        const val HR_Move_TimesheetSummary_ToPayroll = "HR_Move_TimesheetSummary_ToPayroll"
        const val HR_Update_Promissory_Salary = "HR_Update_Promissory_Salary"
        const val Employee_Time_Keeping_Remote = "Employee_Time_Keeping_Remote"
        const val Employee_Time_Keeping_Remote_Reject = "Employee_Time_Keeping_Remote_Reject"
        const val Employee_Time_Keeping_Remote_Approved = "Employee_Time_Keeping_Remote_Approved"

        // employe
        const val Employee_Attendance_Update = "Employee_Attendance_Update"
        const val Employee_MissionAllowance_Update = "Employee_MissionAllowance_Update"
        const val Employee_LateInEarlyOut_Update = "Employee_LateInEarlyOut_Update"
        const val Employee_ChangeShift_Update = "Employee_ChangeShift_Update"
        const val Employee_OverTime_Update = "Employee_OverTime_Update"
        const val Employee_UpdateTimeKeeper_Update = "Employee_UpdateTimeKeeper_Update"
        const val Employee_Attendance_Reject_EmployeeSelf =
            "Employee_Attendance_Reject_EmployeeSelf"
        const val Employee_Attendance_Reject_Orther = "Employee_Attendance_Reject_Orther"
        const val Employee_MissionAllowance_Reject_EmployeeSelf =
            "Employee_MissionAllowance_Reject_EmployeeSelf"
        const val Employee_MissionAllowance_Reject_Orther =
            "Employee_MissionAllowance_Reject_Orther"
        const val Employee_LateInEarlyOut_Reject_EmployeeSelf =
            "Employee_LateInEarlyOut_Reject_EmployeeSelf"
        const val Employee_LateInEarlyOut_Reject_Orther =
            "Employee_LateInEarlyOut_Reject_Orther"
        const val Employee_ChangeShift_Reject_EmployeeSelf =
            "Employee_ChangeShift_Reject_EmployeeSelf"
        const val Employee_ChangeShift_Reject_Orther = "Employee_ChangeShift_Reject_Orther"
        const val Employee_OverTime_Reject_EmployeeSelf =
            "Employee_OverTime_Reject_EmployeeSelf"
        const val Employee_OverTime_Reject_Orther = "Employee_OverTime_Reject_Orther"
        const val Employee_UpdateTimeKeeper_Reject_EmployeeSelf =
            "Employee_UpdateTimeKeeper_Reject_EmployeeSelf"
        const val Employee_UpdateTimeKeeper_Reject_HR = "Employee_UpdateTimeKeeper_Reject_HR"
        const val Employee_Attendance_Approved_EmployeeSelf =
            "Employee_Attendance_Approved_EmployeeSelf"
        const val Employee_Attendance_Approved_Orther =
            "Employee_Attendance_Approved_Orther"
        const val Employee_LateInEarlyOut_Approved_EmployeeSelf =
            "Employee_LateInEarlyOut_Approved_EmployeeSelf"
        const val Employee_LateInEarlyOut_Approved_Orther =
            "Employee_LateInEarlyOut_Approved_Orther"
        const val Employee_MissionAllowance_Approved_EmployeeSelf =
            "Employee_MissionAllowance_Approved_EmployeeSelf"
        const val Employee_MissionAllowance_Approved_Orther =
            "Employee_MissionAllowance_Approved_Orther"
        const val Employee_MissionAllowance_Created_HR =
            "Employee_MissionAllowance_Created_HR"
        const val Employee_ChangeShift_Approved_EmployeeSelf =
            "Employee_ChangeShift_Approved_EmployeeSelf"
        const val Employee_ChangeShift_Approved_HR = "Employee_ChangeShift_Approved_HR"
        const val Employee_ChangeShift_Approved_Orther =
            "Employee_ChangeShift_Approved_Orther"
        const val Employee_ChangeShift_Approved_ShiftChanger =
            "Employee_ChangeShift_Approved_ShiftChanger"
        const val Employee_OverTime_Approved_EmployeeSelf =
            "Employee_OverTime_Approved_EmployeeSelf"
        const val Employee_OverTime_Approved_Orther =
            "Employee_OverTime_Approved_Orther"
        const val Employee_UpdateTimeKeeper_Approved_EmployeeSelf =
            "Employee_UpdateTimeKeeper_Approved_EmployeeSelf"
        const val Employee_UpdateTimeKeeper_Approved_HR =
            "Employee_UpdateTimeKeeper_Approved_HR"
        // Each Employee_*_RequestTime value ends with _RequestTime, the suffix setUp tests. A new
        // value with that suffix but no literal branch in checkNotifyProcess reaches
        // checkNotyRemindTimeSheet, gets "" and leaves body unchanged.
        const val Employee_ChangeShift_RequestTime = "Employee_ChangeShift_RequestTime"
        const val Employee_OverTime_RequestTime = "Employee_OverTime_RequestTime"
        const val Employee_MissionAllowance_RequestTime =
            "Employee_MissionAllowance_RequestTime"
        const val Employee_UpdateTimeKeeper_RequestTime =
            "Employee_UpdateTimeKeeper_RequestTime"
        const val Employee_LateInEarlyOut_RequestTime =
            "Employee_LateInEarlyOut_RequestTime"
        const val Employee_Attendance_RequestTime = "Employee_Attendance_RequestTime"
        const val Employee_OverTime_Created_Together = "Employee_OverTime_Created_Together"
        const val Employee_OverTime_ChangeApprover_EmployeeSelf =
            "Employee_OverTime_ChangeApprover_EmployeeSelf"
        const val Employee_UpdateTimeKeeper_Created_HR =
            "Employee_UpdateTimeKeeper_Created_HR"
        const val Employee_ChangeShift_Created_HR = "Employee_ChangeShift_Created_HR"
        const val Employee_MissionAllowance_ChangeApprover_EmployeeSelf =
            "Employee_MissionAllowance_ChangeApprover_EmployeeSelf"
        const val Employee_UpdateTimeKeeper_ChangeApprover_EmployeeSelf =
            "Employee_UpdateTimeKeeper_ChangeApprover_EmployeeSelf"
        const val Employee_LateInEarlyOut_ChangeApprover_EmployeeSelf =
            "Employee_LateInEarlyOut_ChangeApprover_EmployeeSelf"
        const val Employee_Attendance_ChangeApprover_EmployeeSelf =
            "Employee_Attendance_ChangeApprover_EmployeeSelf"
        const val Employee_ChangeShift_ChangeApprover_EmployeeSelf =
            "Employee_ChangeShift_ChangeApprover_EmployeeSelf"
        const val Employee_ChangeShift_Reject_HR = "Employee_ChangeShift_Reject_HR"
        const val Employee_ChangeShift_Reject_ShiftChanger =
            "Employee_ChangeShift_Reject_ShiftChanger"
        const val EmployeeUpdateProfile = "EmployeeUpdateProfile"

        const val EditEmployeeSelfService = "EditEmployeeSelfService"
        const val ApprovalEmployeeSelfService = "ApprovalEmployeeSelfService"
        const val ApprovalAllEmployeeSelfService = "ApprovalAllEmployeeSelfService"
        const val Aprrover_MissionAllowance_Update_Employee =
            "Aprrover_MissionAllowance_Update_Employee"
        const val Aprrover_MissionAllowance_Update_Other =
            "Aprrover_MissionAllowance_Update_Other"
        const val Aprrover_LateInEarlyOut_Update_Employee =
            "Aprrover_LateInEarlyOut_Update_Employee"
        const val Aprrover_LateInEarlyOut_Update_Other =
            "Aprrover_LateInEarlyOut_Update_Other"
        const val Aprrover_UpdateTimeKeeper_Update_Employee =
            "Aprrover_UpdateTimeKeeper_Update_Employee"
        const val Aprrover_UpdateTimeKeeper_Update_Other =
            "Aprrover_UpdateTimeKeeper_Update_Other"
        const val Aprrover_MissionAllowance_Limited_AppoveTime =
            "Aprrover_MissionAllowance_Limited_AppoveTime"
        const val Aprrover_LateInEarlyOut_Limited_AppoveTime =
            "Aprrover_LateInEarlyOut_Limited_AppoveTime"
        const val Aprrover_MissionAllowance_Expired_AppoveTime =
            "Aprrover_MissionAllowance_Expired_AppoveTime"
        const val Aprrover_LateInEarlyOut_Expired_AppoveTime =
            "Aprrover_LateInEarlyOut_Expired_AppoveTime"
        const val Aprrover_UpdateTimeKeeper_Expired_AppoveTime =
            "Aprrover_UpdateTimeKeeper_Expired_AppoveTime"
        const val Newsfeed_Notify_Approve_Post = "Newsfeed_Notify_Approve_Post"
        const val Newsfeed_Notify_Approve_Multiple_Post =
            "Newsfeed_Notify_Approve_Multiple_Post"
        const val Newsfeed_Notify_Birthday = "Newsfeed_Notify_Birthday"
        const val Newsfeed_Notify_Birthday_Multiple =
            "Newsfeed_Notify_Birthday_Multiple"
        const val Newsfeed_Notify_Birthday_Second = "Newsfeed_Notify_Birthday_Second"
        const val Newsfeed_Notify_Accomplishment = "Newsfeed_Notify_Accomplishment"
        const val Newsfeed_Notify_Accomplishment_Multiple =
            "Newsfeed_Notify_Accomplishment_Multiple"
        const val Newsfeed_Notify_Accomplishment_Second =
            "Newsfeed_Notify_Accomplishment_Second"
        const val Newsfeed_Notify_Promotion = "Newsfeed_Notify_Promotion"
        const val Newsfeed_Notify_Promotion_Multiple =
            "Newsfeed_Notify_Promotion_Multiple"
        const val Newsfeed_Notify_Promotion_Second = "Newsfeed_Notify_Promotion_Second"
        const val Newsfeed_Notify_Transfer = "Newsfeed_Notify_Transfer"
        const val Newsfeed_Notify_Transfer_Multiple = "Newsfeed_Notify_Transfer_Multiple"
        const val Newsfeed_Notify_Transfer_Second = "Newsfeed_Notify_Transfer_Second"
        const val Newsfeed_Notify_EmployeeIncident = "Newsfeed_Notify_EmployeeIncident"
        const val Newsfeed_Notify_EmployeeIncident_Multiple =
            "Newsfeed_Notify_EmployeeIncident_Multiple"
        const val Newsfeed_Notify_EmployeeIncident_Second =
            "Newsfeed_Notify_EmployeeIncident_Second"
        const val Newsfeed_Notify_RewardInitiative = "Newsfeed_Notify_RewardInitiative"
        const val Newsfeed_Notify_RewardInitiative_Multiple =
            "Newsfeed_Notify_RewardInitiative_Multiple"
        const val Newsfeed_Notify_RewardInitiative_Second =
            "Newsfeed_Notify_RewardInitiative_Second"
        const val Newsfeed_Notify_EmployeeHired = "Newsfeed_Notify_EmployeeHired"
        const val Newsfeed_Notify_EmployeeHired_Multiple =
            "Newsfeed_Notify_EmployeeHired_Multiple"
        const val Newsfeed_Notify_EmployeeHired_Second =
            "Newsfeed_Notify_EmployeeHired_Second"
        const val Newsfeed_Notify_AccomplishmentDepartment =
            "Newsfeed_Notify_AccomplishmentDepartment"
        const val Newsfeed_Notify_AccomplishmentDepartment_Multiple =
            "Newsfeed_Notify_AccomplishmentDepartment_Multiple"
        const val Newsfeed_Notify_AccomplishmentDepartment_Second =
            "Newsfeed_Notify_AccomplishmentDepartment_Second"
        const val Newsfeed_Notify_EmployeeBoredNews = "Newsfeed_Notify_EmployeeBoredNews"
        const val Newsfeed_Notify_EmployeeBoredNews_Multiple =
            "Newsfeed_Notify_EmployeeBoredNews_Multiple"
        const val Newsfeed_Notify_EmployeeBoredNews_Second =
            "Newsfeed_Notify_EmployeeBoredNews_Second"
        const val Newsfeed_Notify_EmployeeHasChild = "Newsfeed_Notify_EmployeeHasChild"
        const val Newsfeed_Notify_EmployeeHasChild_Multiple =
            "Newsfeed_Notify_EmployeeHasChild_Multiple"
        const val Newsfeed_Notify_EmployeeHasChild_Second =
            "Newsfeed_Notify_EmployeeHasChild_Second"
        const val Newsfeed_Notify_EmployeeTrial = "Newsfeed_Notify_EmployeeTrial"
        const val Newsfeed_Notify_EmployeeTrial_Multiple =
            "Newsfeed_Notify_EmployeeTrial_Multiple"
        const val Newsfeed_Notify_EmployeeTrial_Second =
            "Newsfeed_Notify_EmployeeTrial_Second"
        const val Newsfeed_Notify_Married = "Newsfeed_Notify_Married"
        const val Newsfeed_Notify_Married_Multiple = "Newsfeed_Notify_Married_Multiple"
        const val Newsfeed_Notify_Married_Second = "Newsfeed_Notify_Married_Second"
        const val Newsfeed_Notify_EmployeeTermination =
            "Newsfeed_Notify_EmployeeTermination"
        const val Newsfeed_Notify_EmployeeTermination_Multiple =
            "Newsfeed_Notify_EmployeeTermination_Multiple"
        const val Newsfeed_Notify_EmployeeTermination_Second =
            "Newsfeed_Notify_EmployeeTermination_Second"
        const val Newsfeed_Notify_Authorization = "Newsfeed_Notify_Authorization "
        const val Newsfeed_Notify_Authorization_Multiple =
            "Newsfeed_Notify_Authorization_Multiple"
        const val Newsfeed_Notify_Authorization_Second =
            "Newsfeed_Notify_Authorization_Second"
        const val Newsfeed_Notify_Reject_Initiative = "Newsfeed_Notify_Reject_Initiative"
        const val Newsfeed_Notify_Approve_Initiative = "Newsfeed_Notify_Approve_Initiative"
        // Wow is one of the three reactions that getIconByType gives its own icon, alongside Haha
        // and Love. Sad, Angry, Yay and every ReactedComment value get the default like icon.
        const val Newsfeed_ReactedPost_Wow = "Newsfeed_ReactedPost_Wow"
        const val Newsfeed_ReactedPost_Love = "Newsfeed_ReactedPost_Love"
        const val Newsfeed_ReactedPost_Sad = "Newsfeed_ReactedPost_Sad"
        const val Newsfeed_ReactedComment_Angry = "Newsfeed_ReactedComment_Angry"
        const val Newsfeed_ReactedComment_Love = "Newsfeed_ReactedComment_Love"
        const val Newsfeed_ReactedComment_Wow = "Newsfeed_ReactedComment_Wow"
        const val Newsfeed_ReactedComment_Sad = "Newsfeed_ReactedComment_Sad"
        const val Newsfeed_ReactedComment_Yay = "Newsfeed_ReactedComment_Yay"
        const val Newsfeed_ReactedComment_Haha = "Newsfeed_ReactedComment_Haha"
        const val Newsfeed_ReactedPost_Haha = "Newsfeed_ReactedPost_Haha"
        const val Newsfeed_ReactedPost_Yay = "Newsfeed_ReactedPost_Yay"
        const val Newsfeed_DeletePost = "Newsfeed_DeletePost"

        const val Newsfeed_Reject_Join_Group = "Newsfeed_Reject_Join_Group"
        const val Newsfeed_ReplyComment = "Newsfeed_ReplyComment"
        const val Newsfeed_Request_Join_Group = "Newsfeed_Request_Join_Group"
        const val Newsfeed_Request_Me_Approve_Initiative = "Newsfeed_Request_Me_Approve_Initiative"
        const val Newsfeed_Upload_Post_Group = "Newsfeed_Upload_Post_Group"
        const val Newsfeed_TagInComment = "Newsfeed_TagInComment"
        const val Newsfeed_Voted_Poll_Option = "Newsfeed_Voted_Poll_Option"

        const val Newsfeed_Send_GreetingCard = "Newsfeed_Send_GreetingCard"

        const val Newsfeed_TagInPost = "Newsfeed_TagInPost"

        /*
         Hủy xuất bản bài viết
         */
        const val Newsfeed_UnpublishPost =  "Newsfeed_UnpublishPost"

        /*
             Reply greeting card
             */
        const val Newsfeed_Reply_GreetingCard = "Newsfeed_Reply_GreetingCard"

        /*Notify room booking*/
        const val RoomBooking_CancelBooking = "CancelBooking"
        // The room booking values carry no prefix. None of them starts with Process or ends with
        // _RequestTime or _AppoveTime, so setUp gives them the getIconByType path, which yields
        // the default like icon.
        const val RoomBooking_ChangeService = "ChangeService"
        const val RoomBooking_CancelService = "CancelService"
        const val RoomBooking_DeteleBooking = "DeteleBooking"
        const val RoomBooking_InsertEvent = "InsertEvent"
        const val RoomBooking_UpdateEvent = "UpdateEvent"
        // Same value as the Approved constant further down, so both names match exactly the same
        // action string.
        const val RoomBooking_Approved = "Approved"
        const val RoomBooking_RefuseApprove = "RefuseApprove"
        const val RoomBooking_RemindEvent = "RemindEvent"
        const val RoomBooking_RequestApprove = "RequestApprove"
        const val RoomBooking_UpdateBooking = "UpdateBooking"
        const val RoomBooking_InsertService = "InsertService"

        // Same value as PushEmployeeSendRequest below, so either constant matches the same
        // incoming action.
        const val Push_Employee_Request = "PushEmployeeSendRequest"
        // Same value as PushEmployeeStopGetRequest below, so the two names can be used
        // interchangeably in comparisons.
        const val Push_Employee_Stop_Get_Request = "PushEmployeeStopGetRequest"

        /*Đăng kí biểu mẫu*/
        const val PushEmployeeSendRequest = "PushEmployeeSendRequest"
        /*Huỷ đăng kí nhận thông báo gửi biểu mẫu tới nhân viên*/
        const val PushEmployeeStopGetRequest = "PushEmployeeStopGetRequest"
        /*Đăng ký nhận thông báo đồng phục*/
        const val PushEmployeeSendRequestUniform = "PushEmployeeSendRequestUniform"
        /*hủy nhận uniform*/
        const val PushEmployeeStopGetRequestUniform = "PushEmployeeStopGetRequestUniform"
        const val RejectEmployeeSelfService = "RejectEmployeeSelfService"
        const val RejectEmployeeSelfServiceWithReason = "RejectEmployeeSelfServiceWithReason"
        const val RejectAllEmployeeSelfService = "RejectAllEmployeeSelfService"
        const val RejectAllEmployeeSelfServiceWithReason = "RejectAllEmployeeSelfServiceWithReason"
        const val PushToEmployeeUpdateProfile = "PushToEmployeeUpdateProfile"
        /*Quá trinh*/
        const val Process_Detail = "Process"
        const val Process_SendExecution = "Process_SendExecution"
        const val Process_Approved = "Process_Approved"
        const val Process_Rejected = "Process_Rejected"
        const val Process_CompleteInvolved = "Process_CompleteInvolved"
        const val Process_CompleteCreated = "Process_CompleteCreated"
        const val Process_ApprovedInvolved = "Process_ApprovedInvolved"
        const val Process_RejectedInvoled = "Process_RejectedInvoled"
        const val Process_ApprovedCreated = "Process_ApprovedCreated"
        const val Process_RejectedCreated = "Process_RejectedCreated"
        const val Process_MoveNextInvolved = "Process_MoveNextInvolved"
        const val Process_MovePreviousInvolved = "Process_MovePreviousInvolved"
        const val Process_CompleteApprovalInvolved = "Process_CompleteApprovalInvolved"
        const val Process_MoveNextCreated = "Process_MoveNextCreated"
        const val Process_MovePreviousCreated = "Process_MovePreviousCreated"
        const val Process_MoveNext = "Process_MoveNext"
        const val Process_MovePrevious = "Process_MovePrevious"
        const val Process_CompleteApprovalCreated = "Process_CompleteApprovalCreated"
        // Its branch returns a fixed string resource and assigns neither iconNotify nor
        // typeNavigateScreen, so the row keeps its previous icon and the post-detail target.
        const val Process_Remind_Process = "Process_Remind_Process"
        const val Process_Reassigned_WaitingExecutor = "Process_Reassigned_WaitingExecutor"
        const val Process_Reassigned = "Process_Reassigned"
        const val Process_CancelInvolved = "Process_CancelInvolved"
        const val Process_CancelApprove = "Process_CancelApprove"
        const val Process_CancelCreated = "Process_CancelCreated"
        const val Process_AddPeopleInvolved = "Process_AddPeopleInvolved"
        const val Process_RemovePeopleInvolved = "Process_RemovePeopleInvolved"
        const val Process_RejectedAndFinish= "Process_RejectedAndFinish"
        const val Process_RejectedAndFinishInvoled = "Process_RejectedAndFinishInvoled"
        const val Process_RejectedAndFinishCreated = "Process_RejectedAndFinishCreated"
        // The four sign actions format only the processName from the parsed process and pass no
        // senderName. All four share ic_auto_run_process.
        const val Process_RejectSign= "Process_RejectSign"
        const val Process_CancelSign = "Process_CancelSign"
        const val Process_CompleteSignAndDone = "Process_CompleteSignAndDone"
        const val Process_CompleteSignAndNext = "Process_CompleteSignAndNext"

        const val Approved = "Approved"

        const val Salary_Has_Been_Paid = "Salary_Has_Been_Paid"

        /*biu binh luan quy tringh*/
        const val Process_CommentCreator = "Process_CommentCreator"
        // The _Group comment actions are served by the grouped helpers, which need
        // listRawDataProcess to hold at least one entry. That list is filled only when
        // notificationID is null.
        const val Process_CommentCreator_Group = "Process_CommentCreator_Group"
        const val Process_CommentPersonWaiting = "Process_CommentPersonWaiting"
        const val Process_CommentTag = "Process_CommentTag"
        const val Process_CommentPersonWaiting_Group = "Process_CommentPersonWaiting_Group"
        const val Process_CommentTag_Group = "Process_CommentTag_Group"

        /*Requets detail*/
        const val Request_CommentAuthor = "Request_CommentAuthor"
        // Request_ actions are not in setUp's routing test. They keep the server body and get
        // their icon from getIconByType, which gives each of them the default like icon.
        const val Request_TagComment = "Request_TagComment"
        const val Request_CommentRelatedUser = "Request_CommentRelatedUser"
        const val Request_ChangeAuthor = "Request_ChangeAuthor"
        const val Request_ChangeRelatedUser = "Request_ChangeRelatedUser"
        const val Request_ApprovedAuthor = "Request_ApprovedAuthor"
        const val Request_ApprovedRelatedUser = "Request_ApprovedRelatedUser"
        const val Request_ApprovedApprover = "Request_ApprovedApprover"
        const val Request_RejectAndFinishAuthor = "Request_RejectAndFinishAuthor"
        const val Request_RejectAndBackAuthor = "Request_RejectAndBackAuthor"
        const val Request_RejectAndFinishRelatedUser = "Request_RejectAndFinishRelatedUser"
        const val RejectAndBackRelatedUser = "RejectAndBackRelatedUser"
        const val Request_FinishAuthor = "Request_FinishAuthor"
        const val Request_FinishRelatedUser = "Request_FinishRelatedUser"
        const val Request_RejectedAuthor = "Request_RejectedAuthor"
        const val Request_RejectedRelatedUser = "Request_RejectedRelatedUser"
        const val Request_RejectedApprover = "Request_RejectedApprover"
        const val Request_Cancel = "Request_Cancel"
        const val Request_RelatedUserAdd = "Request_RelatedUserAdd"
        const val Request_RelatedUserRemove = "Request_RelatedUserRemove"
        const val Request_SendExecution = "Request_SendExecution"
        const val Request_Add_Request_Category = "Request_Add_Request_Category"
        const val Request_Remove_Request_Category = "Request_Remove_Request_Category"
        const val Request_Add_Request_Group = "Request_Add_Request_Group"
        const val Request_Remove_Request_Group = "Request_Remove_Request_Group"

        const val Request_CommentAuthor_Group = "Request_CommentAuthor_Group"
        const val Request_CommentRelatedUser_Group = "Request_CommentRelatedUser_Group"

        /**Timesheet*/
        const val Timesheet_Attendance_Update = "Timesheet_Attendance_Update"
        // No Timesheet_ value ends with _RequestTime or _AppoveTime or starts with Process. setUp
        // therefore treats them like newsfeed actions and leaves their body as sent.
        const val Timesheet_ChangeShift_Update = "Timesheet_ChangeShift_Update"
        const val Timesheet_MissionAllowance_Update = "Timesheet_MissionAllowance_Update"
        const val Timesheet_LateInEarlyOut_Update = "Timesheet_LateInEarlyOut_Update"
        const val Timesheet_OverTime_Update = "Timesheet_OverTime_Update"
        const val Timesheet_UpdateTimeKeeper_Update = "Timesheet_UpdateTimeKeeper_Update"
        const val Timesheet_Attendance_Created_Approver = "Timesheet_Attendance_Created_Approver"
        const val Timesheet_ChangeShift_Created_Approver = "Timesheet_ChangeShift_Created_Approver"
        const val Timesheet_MissionAllowance_Created_Approver = "Timesheet_MissionAllowance_Created_Approver"
        const val Timesheet_LateInEarlyOut_Created_Approver = "Timesheet_LateInEarlyOut_Created_Approver"
        const val Timesheet_OverTime_Created_Approver = "Timesheet_OverTime_Created_Approver"
        const val Timesheet_UpdateTimeKeeper_Created = "Timesheet_UpdateTimeKeeper_Created"
        const val Timesheet_TimeKeeperSummary_Created = "Timesheet_TimeKeeperSummary_Created"
        const val Timesheet_Attendance_Relation = "Timesheet_Attendance_Relation"
        const val Timesheet_LateInEarlyOut_Relation = "Timesheet_LateInEarlyOut_Relation"
        const val Timesheet_MissionAllowance_Relation = "Timesheet_MissionAllowance_Relation"
        const val Timesheet_Attendance_Substitute = "Timesheet_Attendance_Substitute"
        const val Timesheet_MissionAllowance_Supporter = "Timesheet_MissionAllowance_Supporter"
        const val Timesheet_ChangeShift_ShiftChanger = "Timesheet_ChangeShift_ShiftChanger"
        const val Timesheet_MissionAllowance_EmployeeMission = "Timesheet_MissionAllowance_EmployeeMission"
        const val Timesheet_Attendance_Update_Employee = "Timesheet_Attendance_Update_Employee"
        const val Timesheet_LateInEarlyOut_Update_Employee = "Timesheet_LateInEarlyOut_Update_Employee"
        const val Timesheet_MissionAllowance_Update_Employee = "Timesheet_MissionAllowance_Update_Employee"
        const val Timesheet_ChangeShift_Update_Employee = "Timesheet_ChangeShift_Update_Employee"
        const val Timesheet_OverTime_Update_Employee = "Timesheet_OverTime_Update_Employee"
        const val Timesheet_UpdateTimeKeeper_Update_Employee = "Timesheet_UpdateTimeKeeper_Update_Employee"
        const val Timesheet_ChangeShift_Created = "Timesheet_ChangeShift_Created"


        /**Hồ sơ*/
        const val Update_Confirm_Date_Promissory_Salary = "Update_Confirm_Date_Promissory_Salary"
        const val Retrieval_Promissory_Salary = "Retrieval_Promissory_Salary"

        /**Chạy tự động quá trình*/
        const val RunScheduleProcess = "RunScheduleProcess"
    }

    /**
     * Prepares the row before it is shown: parses rawData into rawDataEntity, cleans the post
     * title and the comment text, then builds text, icon and target screen from the action.
     * Process and timesheet actions get their text from checkNotifyProcess; the others keep the
     * body the server sent and get the icon of their reaction.
     */
    fun setUp(context: Context) {
        // One try covers the whole preparation. An exception from any step, such as the list
        // conversion in checkNotifyProcess or an empty list in a grouped helper, goes to
        // handleException, and the steps after it are skipped for this call.
        try {
            // A list-shaped or null rawData gives null, which makes setUpPostTitle and
            // loadCommentContent do nothing. Any other value is written back to JSON and read
            // again as NewFeedNotificationRawData.
            rawDataEntity = if (rawData == null || rawData is List<*>) null else
                MISACommon.convertJsonToObject(rawData?.toJson() ?: "", NewFeedNotificationRawData::class.java)
            // Must follow the parse above, since it edits rawDataEntity.postTitle. Because
            // rawDataEntity is rebuilt each call, repeated setUp calls decode the title taken from
            // rawData once rather than decoding an already cleaned title again.
            setUpPostTitle()
            // Also reads rawDataEntity, so it must come after the parse. When the parsed data has
            // no dataCommnet, commentContent keeps whatever value it held before this call.
            loadCommentContent()
            // A null action becomes "". The empty string matches none of the routing tests below,
            // so it reaches getIconByType and gets the default like icon.
            val act = action ?: ""
            // Routes to checkNotifyProcess every action that starts with Process, the _RequestTime
            // and _AppoveTime families, and four actions named one by one. RunScheduleProcess
            // needs its own test because it does not begin with Process. Example:
            // "Employee_OverTime_RequestTime" goes in, while "Newsfeed_ReactedPost_Wow" takes the
            // icon branch.
            if (act.startsWith("Process") || act == RunScheduleProcess || act.endsWith("_RequestTime")
                || act.endsWith("_AppoveTime") || act == Auto_Remind_Approve_Request
                || act == HR_Remind_Approve_Request || act == HR_Remind_Without_Working
            ) {
                // For routed actions the icon is set inside checkNotifyProcess and never by
                // getIconByType. A branch that sets no icon, such as Process_Remind_Process or the
                // three reminders, leaves iconNotify as it was, which is null on a fresh object.
                val text = checkNotifyProcess(act, context)
                // An empty result keeps the server body. Example: the bare action "Process"
                // matches no branch and falls through to checkNotyRemindTimeSheet. That method
                // returns "", so body stays as sent. Any non-empty result replaces body.
                if (text.isNotEmpty()) body = text
            } else if (iconNotify == null) {
                // The icon is filled only when none is set yet, so an icon assigned earlier, by a
                // previous setUp or by the caller, takes precedence over the reaction lookup.
                iconNotify = getIconByType(act)
            }
        } catch (ex: Exception) {
            // The exception is not rethrown. setUp returns normally, and fields assigned before
            // the failure, such as rawDataEntity or a cleaned title, keep their new values.
            MISACommon.handleException(ex)
        }
    }

    // Nội dung hiển thị của thông báo process
    fun getDisplayNotificationContent(): String?{
        // Builds the line shown for a process notification. It reads rawData, SenderName and the
        // first entry of listRawDataProcess, and never returns null even though the type allows
        // it. With no raw data object, no sender and an empty list, the result is "".
        val sb = StringBuilder()
        // This check passes only if a NewFeedNotificationRawData instance was assigned to rawData
        // directly. A value Gson put into the Any-typed field is a generic map or list and fails
        // it.
        if( rawData is NewFeedNotificationRawData){
            // In that case the raw data's message is the whole line, and the sender and the
            // process list are ignored.
            sb.append((rawData as NewFeedNotificationRawData).message)
            return sb.toString()
        }
        if (!MISACommon.isNullOrEmpty(this.senderName)) {
            sb.append(this.senderName)
        }
        // listRawDataProcess is refilled by checkNotifyProcess during setUp. Before setUp, or
        // after a setUp with a notificationID, it can be empty or hold an earlier list, and then
        // only the sender name is shown.
        val rawDataModel = this.listRawDataProcess
        // Only the first process entry adds text. Its NotificationText is separated from the
        // sender by one space, and that space is omitted when there is no sender name.
        if (rawDataModel.size > 0) {
            if (!MISACommon.isNullOrEmpty(rawDataModel[0].NotificationText)) {
                if (!MISACommon.isNullOrEmpty(this.senderName)) {
                    sb.append(" ")
                }
                sb.append(rawDataModel[0].NotificationText)
            }
        }
        // With more entries, the rest are summarised as a count. Example: sender "A", three
        // entries and first text "B" give "A B và 2 thông báo từ quy trình". No sender and two
        // entries with an empty first text give " và 1 thông báo từ quy trình", with a leading
        // space.
        if (rawDataModel.size > 1) {
            sb.append(" và " + (rawDataModel.size - 1) + " thông báo từ quy trình")
        }
        return sb.toString()
    }



    /*
  Get Rawdata Object
   */
    fun parseRawData(getRawData: Boolean): NewFeedNotificationRawData {
        // A new Gson with default settings is created on each call, separate from the MISACommon
        // converters used elsewhere in this class.
        val gson = Gson()
        var parseResult: NewFeedNotificationRawData? = null
        // true reads rawData and false reads GroupRawData. The flag chooses the source field and
        // changes nothing else about the parsing.
        if (getRawData) {
            if (rawData != null) {
                // The source is turned into text with toString rather than serialized with toJson
                // as setUp does, and Gson then parses that text into the raw data class.
                val strRawData = rawData.toString()
                parseResult = gson.fromJson(strRawData, NewFeedNotificationRawData::class.java)
            }
        } else {
            // GroupRawData is read directly here, while the other branch goes through
            // rawData.
            if (GroupRawData != null) {
                // Same conversion as the rawData branch, applied to the group raw data.
                val strRawData = GroupRawData.toString()
                parseResult = gson.fromJson(strRawData, NewFeedNotificationRawData::class.java)
            }
        }

        // The non-null assertion throws NullPointerException when the chosen source field is null
        // or when Gson yields null for the text, so callers never receive a null result.
        return parseResult!!
    }


    /**
     * Returns the display text for a process, time-keeping or reminder action. As side effects it
     * sets iconNotify and typeNavigateScreen and may replace listRawDataProcess. It has no try
     * block of its own, so its exceptions reach setUp's catch and body keeps the server text.
     */
    private fun checkNotifyProcess(action: String?, context: Context): String {
        // Stays "" unless a branch assigns it. The else branch can also return "", for example
        // when checkNotyRemindTimeSheet has no case for the action.
        var contentNotify = ""
        // With a notification id the raw data is a single process; otherwise it is a list of grouped notifications
        val dataProcess: RawDataProcess? = if (notificationID != null) {
            // rawData is untyped, so it is written back to JSON and read again as RawDataProcess.
            // A null rawData is passed on as an empty string.
            MISACommon.convertJsonToObject(rawData?.toJson() ?: "", RawDataProcess::class.java)
        } else {
            // TypeToken keeps the element type ArrayList<NewFeedNotificationEntity> at runtime.
            // Each grouped item is therefore parsed into a full entity, and the grouped helpers
            // later read that entity's own rawData.
            val listType: Type = object : TypeToken<ArrayList<NewFeedNotificationEntity>>() {}.type
            // This branch requires rawData to serialize to a JSON array. Gson's asJsonArray throws
            // IllegalStateException for any other shape, including null, which becomes JsonNull.
            // If the list conversion returns null, an empty list is stored instead.
            // listRawDataProcess is reassigned only here, so a call that has a notificationID
            // leaves the previous list in place.
            listRawDataProcess = MISACommon.convertJsonToList(Gson().toJsonTree(rawData).asJsonArray.toString(), listType) ?: ArrayList()
            // When notificationID is null this list conversion runs before the when for every
            // routed action, including time-keeping and reminder actions that never read the list.
            null
        }
        // The cases are string literals equal to the companion constants. Changing a constant's
        // value without changing the matching literal here, or the reverse, moves that action
        // silently to the else branch.
        when (action) {
            "Process_Approved" -> {
                // Icons follow the outcome. Approval and completion cases use
                // ic_complete_approval_created, rejections and moves back use ic_refuse_process,
                // cancels use ic_cancel_process_notify, moves forward use ic_forward, comments use
                // ic_cmt and reassignments use ic_rejected_process.
                iconNotify = R.drawable.ic_complete_approval_created
                // Every single-process branch points to NAVIGATE_PROCESS_DETAIL, while the grouped
                // comment helpers use NAVIGATE_PROCESS_DETAIL_CMT_GROUP.
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                // dataProcess is null whenever notificationID is null, and processExecutionTitle
                // may also be null. String.format writes a null argument as the text "null". The
                // format uses the default locale.
                contentNotify = String.format(context.getString(R.string.Process_Approved), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_Rejected" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_Rejected), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_RejectedAndFinish" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                // RejectedAndFinish uses the same icon and target as a plain rejection and differs
                // only in the string resource.
                contentNotify = String.format(context.getString(R.string.Process_RejectedAndFinish), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_CompleteApprovalCreated" -> {
                iconNotify = R.drawable.ic_complete_approval_created
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CompleteApprovalCreated), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_CommentCreator" -> {
                iconNotify = R.drawable.ic_cmt
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CommentCreator), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_Reassigned" -> {
                iconNotify = R.drawable.ic_rejected_process
                typeNavigateScreen =
                    ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_Reassigned), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_MoveNext" -> {
                iconNotify = R.drawable.ic_forward
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                // Unlike the other Process_* cases, a missing title becomes "" rather than null.
                contentNotify = String.format(context.getString(R.string.Process_MoveNext), senderName, dataProcess?.processExecutionTitle
                        ?: "")
            }
            "Process_CancelApprove" -> {
                iconNotify = R.drawable.ic_cancel_process_notify
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CancelApprove), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_CommentTag" -> {
                iconNotify = R.drawable.ic_cmt
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CommentTag), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_CommentPersonWaiting" ->{
                iconNotify = R.drawable.ic_cmt
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CommentPersonWaiting), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_MovePreviousCreated" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_MovePreviousCreated), senderName,  dataProcess?.processExecutionTitle)
            }
            "Process_MovePreviousInvolved" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_MovePreviousInvolved), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_CancelInvolved" -> {
                iconNotify = R.drawable.ic_cancel_process_notify
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CancelInvolved), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_RejectedAndFinishInvoled" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_RejectedAndFinishInvoled), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_ApprovedInvolved" -> {
                iconNotify = R.drawable.ic_complete_approval_created
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_ApprovedInvolved), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_ApprovedCreated" -> {
                iconNotify = R.drawable.ic_complete_approval_created
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_ApprovedCreated), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_CompleteInvolved" -> {
                iconNotify = R.drawable.ic_complete_approval_created
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CompleteInvolved), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_CompleteCreated" -> {
                iconNotify = R.drawable.ic_complete_approval_created
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CompleteCreated), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_CompleteApprovalInvolved" -> {
                iconNotify = R.drawable.ic_complete_approval_created
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CompleteApprovalInvolved), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_MoveNextCreated" -> {
                iconNotify = R.drawable.ic_forward
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_MoveNextCreated), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_MoveNextInvolved" -> {
                iconNotify = R.drawable.ic_forward
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_MoveNextInvolved), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_RejectedCreated" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_RejectedCreated), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_CancelCreated" -> {
                iconNotify = R.drawable.ic_cancel_process_notify
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_CancelCreated), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_RejectedInvoled" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_RejectedInvoled), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_RejectedAndFinishCreated" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_RejectedAndFinishCreated), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_MovePrevious" -> {
                iconNotify = R.drawable.ic_refuse_process
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                // Only the title is passed here. senderName is not an argument for this text.
                contentNotify = String.format(context.getString(R.string.Process_MovePrevious), dataProcess?.processExecutionTitle)
            }
            "Process_Reassigned_WaitingExecutor" -> {
                iconNotify = R.drawable.ic_rejected_process
                typeNavigateScreen =  ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_Reassigned_WaitingExecutor), senderName, dataProcess?.processExecutionTitle)
            }
            "Process_CommentPersonWaiting_Group" -> {
                // The three _Group cases take their text from helpers declared elsewhere in the
                // class. This when-branch does not set iconNotify or typeNavigateScreen itself. In
                // this path dataProcess is null whenever notificationID is null.
                contentNotify = commentPersonWaitingGroup(context)
            }
            "Process_CommentCreator_Group" -> {
                // The helper indexes listRawDataProcess[0]. When notificationID was set, this call
                // did not refresh the list, so it holds what an earlier call left, and an empty
                // list throws IndexOutOfBoundsException.
                contentNotify = commentCreatorGroup(context)
            }
            "Process_CommentTag_Group" -> {
                contentNotify = commentGroup(context)
            }
            "Process_AddPeopleInvolved" -> {
                // The people cases pass three arguments: sender, then dataProcess.inputName, then
                // the title. The two cases differ only in icon and string resource.
                iconNotify = R.drawable.ic_add_people
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_AddPeopleInvolved), senderName, dataProcess?.inputName, dataProcess?.processExecutionTitle)
            }
            "Process_RemovePeopleInvolved" -> {
                iconNotify = R.drawable.ic_delete_people
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_RemovePeopleInvolved), senderName, dataProcess?.inputName, dataProcess?.processExecutionTitle)
            }
            "Process_SendExecution" -> {
                iconNotify = R.drawable.ic_send_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.Process_SendExecution), senderName, dataProcess?.processExecutionTitle)
            }
            "RunScheduleProcess" -> {
                iconNotify = R.drawable.ic_auto_run_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                // Only processName is formatted, with no sender. In the grouped case
                // (notificationID null) dataProcess is null, so "null" is written in place of the
                // name.
                contentNotify = String.format(context.getString(R.string.process_runscheduleprocess), dataProcess?.processName)
            }
            "Process_Remind_Process" -> {
                // Fixed text with no format arguments. This branch leaves both iconNotify and
                // typeNavigateScreen unchanged.
                contentNotify = context.getString(R.string.Process_Remind_Process)
            }

            "Process_CancelSign" -> {
                // The sign cases format ProcessName instead of processExecutionTitle and do not
                // pass senderName.
                iconNotify = R.drawable.ic_auto_run_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.process_cancelsign), dataProcess?.processName)
            }
            "Process_RejectSign" -> {
                iconNotify = R.drawable.ic_auto_run_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.process_rejectsign), dataProcess?.processName)
            }
            "Process_CompleteSignAndDone" -> {
                iconNotify = R.drawable.ic_auto_run_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.process_completesignanddone), dataProcess?.processName)
            }
            "Process_CompleteSignAndNext" -> {
                iconNotify = R.drawable.ic_auto_run_process
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL
                contentNotify = String.format(context.getString(R.string.process_completesignandnext), dataProcess?.processName)
            }

            //Chấm công;
            "Employee_Attendance_RequestTime" -> {
                // All time-keeping cases use ic_notification_profile_alert. _RequestTime actions
                // go to a NAVIGATE_MY_* screen, and _AppoveTime actions go to the matching
                // NAVIGATE_TO_ME_* screen.
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_MY_ATTENDANCE
                // The time-keeping cases read the count from rawDataEntity, not rawData. If
                // rawDataEntity is null, Kotlin's nullable toString yields "null", and that string
                // is formatted in as the count.
                contentNotify = String.format(context.getString(R.string.Employee_Attendance_RequestTime), rawDataEntity?.totalRequest.toString())
            }

            "Aprrover_Attendance_Limited_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                // The Limited and Expired variants of one request kind share both icon and screen
                // and differ only in the string resource they format.
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_ATTENDANCE
                contentNotify = String.format(context.getString(R.string.Aprrover_Attendance_Limited_AppoveTime), rawDataEntity?.totalRequest.toString())
            }


            "Aprrover_Attendance_Expired_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_ATTENDANCE
                contentNotify = String.format(context.getString(R.string.Aprrover_Attendance_Expired_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            //Truy lĩnh công
            "Employee_OverTime_RequestTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_MY_OVERTIME
                contentNotify = String.format(context.getString(R.string.Employee_OverTime_RequestTime), rawDataEntity?.totalRequest.toString())
            }

            "Aprrover_OverTime_Limited_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_OVERTIME
                contentNotify = String.format(context.getString(R.string.Aprrover_OverTime_Limited_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            "Aprrover_OverTime_Expired_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_OVERTIME
                contentNotify = String.format(context.getString(R.string.Aprrover_OverTime_Expired_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            //Tính toán trợ cấp
            "Employee_MissionAllowance_RequestTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_MY_MISSION_ALLOWANCE
                contentNotify = String.format(context.getString(R.string.Employee_MissionAllowance_RequestTime), rawDataEntity?.totalRequest.toString())
            }

            "Aprrover_MissionAllowance_Limited_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_MISSION_ALLOWANCE
                contentNotify = String.format(context.getString(R.string.Aprrover_MissionAllowance_Limited_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            "Aprrover_MissionAllowance_Expired_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_MISSION_ALLOWANCE
                contentNotify = String.format(context.getString(R.string.Aprrover_MissionAllowance_Expired_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            //Chuyển ca
            "Employee_ChangeShift_RequestTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_MY_CHANGESHIFT
                contentNotify = String.format(context.getString(R.string.Employee_ChangeShift_RequestTime), rawDataEntity?.totalRequest.toString())
            }
            "Aprrover_ChangeShift_Limited_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_CHANGESHIFT
                contentNotify = String.format(context.getString(R.string.Aprrover_ChangeShift_Limited_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            "Aprrover_ChangeShift_Expired_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_CHANGESHIFT
                contentNotify = String.format(context.getString(R.string.Aprrover_ChangeShift_Expired_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            //  Cập nhật chấm công
            "Employee_UpdateTimeKeeper_RequestTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_MY_UPDATE_TIMEKEEPER
                contentNotify = String.format(context.getString(R.string.Employee_UpdateTimeKeeper_RequestTime), rawDataEntity?.totalRequest.toString())
            }

            // ĐIều chỉnh dữ liệu
            "Aprrover_UpdateTimeKeeper_Limited_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_UPDATE_TIMEKEEPER
                contentNotify = String.format(context.getString(R.string.Aprrover_UpdateTimeKeeper_Limited_AppoveTime), rawDataEntity?.totalRequest.toString())
            }
            "Aprrover_UpdateTimeKeeper_Expired_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_UPDATE_TIMEKEEPER
                contentNotify = String.format(context.getString(R.string.Aprrover_UpdateTimeKeeper_Expired_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            // Muộn sớm
            "Employee_LateInEarlyOut_RequestTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_MY_LATEIN_EARLYOUT
                contentNotify = String.format(context.getString(R.string.Employee_LateInEarlyOut_RequestTime), rawDataEntity?.totalRequest.toString())
            }
            "Aprrover_LateInEarlyOut_Limited_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_LATEIN_EARLYOUT
                contentNotify = String.format(context.getString(R.string.Aprrover_LateInEarlyOut_Limited_AppoveTime), rawDataEntity?.totalRequest.toString())
            }
            "Aprrover_LateInEarlyOut_Expired_AppoveTime" -> {
                iconNotify = R.drawable.ic_notification_profile_alert
                typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_LATEIN_EARLYOUT
                contentNotify = String.format(context.getString(R.string.Aprrover_LateInEarlyOut_Expired_AppoveTime), rawDataEntity?.totalRequest.toString())
            }

            else ->
                contentNotify = checkNotyRemindTimeSheet(action, context)

        }
        // The text is returned but not stored here. setUp decides whether it replaces body.
        return contentNotify
    }


    // Builds the text of a timesheet reminder and sets the screen to navigate to
    private fun checkNotyRemindTimeSheet(
            action: String?,
            context: Context
    ): String {
        // Returned as "" for any action outside the three reminders and whenever parsing or
        // formatting throws.
        var notificationText = ""
        // Unlike checkNotifyProcess, this method catches its own exceptions. A bad reminder
        // payload therefore yields "", and setUp keeps the server body.
        try {
            // rawData is a loosely typed Any, so it is converted back to JSON and parsed into the
            // typed raw-data class. When rawData is null, every field below falls back to its
            // default.
            val rawDataTimeSheet = rawData?.toJson()?.let {
                // Parsed again here rather than reusing rawDataEntity, although both come from the
                // same rawData.
                MISACommon.convertJsonToObject<NewFeedNotificationRawData>(it, NewFeedNotificationRawData::class.java)
            }

            // No branch sets iconNotify, so reminder rows keep the icon they had before setUp,
            // which is null on a fresh object. Any other action matches nothing and leaves
            // typeNavigateScreen unchanged.
            when (action) {
                "Auto_Remind_Approve_Request" -> {
                    typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TIMEKEEPER_NOT_APPROVE
                    // count is passed without a fallback, unlike in the HR reminder below. A
                    // missing count is written as "null" by String.format.
                    notificationText = String.format(context.getString(R.string.noty_not_approve_yet), rawDataTimeSheet?.count)
                }
                "HR_Remind_Approve_Request" -> {
                    typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_ME_APPROVE
                    // Three arguments in order: HR name, count and request type, each replaced by
                    // "" or 0 when missing. Example: hrName null, count 5 and typeRequest null
                    // give the arguments "", 5, "".
                    notificationText = String.format(context.getString(R.string.noty_approve_),
                            rawDataTimeSheet?.hrName ?: "",
                            rawDataTimeSheet?.count ?: 0,
                            rawDataTimeSheet?.typeRequest ?: "")
                }
                "HR_Remind_Without_Working" -> {
                    typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_TIMEKEEPER_SUMMARY
                    // numberWithoutWorking falls back to 0.0 when either the parsed raw data or
                    // the value itself is missing.
                    notificationText = String.format(context.getString(R.string.noty_missing_work), rawDataTimeSheet?.numberWithoutWorking
                            ?: 0.0)
                }
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return notificationText
    }

    /**
     * Builds the text for a grouped creator-comment notification. The first entry's title names
     * the process, and the other entries are counted. It needs a non-empty listRawDataProcess,
     * which checkNotifyProcess fills only when notificationID is null.
     */
    private fun commentCreatorGroup(context: Context): String {
        iconNotify = R.drawable.ic_cmt
        // Grouped comment rows open NAVIGATE_PROCESS_DETAIL_CMT_GROUP rather than the
        // single-process screen.
        typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL_CMT_GROUP
        // Throws IndexOutOfBoundsException on an empty list. The exception reaches setUp's catch,
        // and body keeps the server text.
        val itemRawDataProcessFirst = listRawDataProcess[0]
        // Each grouped entry keeps its own untyped rawData, so it is written back to JSON and read
        // as RawDataProcess, the same way as the single-process path.
        val rawDataFirst: RawDataProcess = MISACommon.convertJsonToObject(itemRawDataProcessFirst.rawData?.toJson()
                ?: "", RawDataProcess::class.java)
        // Example: four grouped entries give the Multi text with the count 3 (size - 1) and the
        // first entry's title. One entry gives the Single text with only the sender and the title.
        return if (listRawDataProcess.size > 1) {
            String.format(context.getString(R.string.Process_CommentCreator_Group_Multi), senderName, listRawDataProcess.size -1, rawDataFirst.processExecutionTitle)
        } else {
            iconNotify = R.drawable.ic_cmt
            String.format(context.getString(R.string.Process_CommentCreator_Group_Single), senderName, rawDataFirst.processExecutionTitle)
        }
    }

    /**
     * Same steps as commentCreatorGroup, using the Process_CommentTag_Group resources. It shares
     * that helper's need for a non-empty list.
     */
    private fun commentGroup(context: Context): String {
        iconNotify = R.drawable.ic_cmt
        typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL_CMT_GROUP
        val itemRawDataProcessFirst = listRawDataProcess[0]
        val rawDataFirst: RawDataProcess = MISACommon.convertJsonToObject(itemRawDataProcessFirst.rawData?.toJson()
                ?: "", RawDataProcess::class.java)
        // The count and title work as in commentCreatorGroup. Example: two entries give the Multi
        // text with the count 1.
        return if (listRawDataProcess.size > 1) {
            String.format(context.getString(R.string.Process_CommentTag_Group_Multi), senderName, listRawDataProcess.size -1, rawDataFirst.processExecutionTitle)
        } else {
            iconNotify = R.drawable.ic_cmt
            String.format(context.getString(R.string.Process_CommentTag_Group_Single), senderName, rawDataFirst.processExecutionTitle)
        }
    }

    /**
     * Same steps as commentCreatorGroup, using the Process_CommentPersonWaiting_Group resources.
     * An empty list throws here as well.
     */
    private fun commentPersonWaitingGroup(context: Context): String {
        iconNotify = R.drawable.ic_cmt
        typeNavigateScreen = ENewFeedTypeNavigateNotification.NAVIGATE_PROCESS_DETAIL_CMT_GROUP
        val itemRawDataProcessFirst = listRawDataProcess[0]
        val rawDataFirst: RawDataProcess = MISACommon.convertJsonToObject(itemRawDataProcessFirst.rawData?.toJson()
                ?: "", RawDataProcess::class.java)
        return if (listRawDataProcess.size > 1) {
            String.format(context.getString(R.string.Process_CommentPersonWaiting_Group_Multi), senderName, listRawDataProcess.size -1, rawDataFirst.processExecutionTitle)
        } else {
            iconNotify = R.drawable.ic_cmt
            String.format(context.getString(R.string.Process_CommentPersonWaiting_Group_Single), senderName, rawDataFirst.processExecutionTitle)
        }
    }

    /**
     * Maps a reaction action to an avatar icon. The result type is nullable, but every path
     * returns a drawable id.
     */
    private fun getIconByType(action: String?): Int? {
        // Default for every action not listed: comment reactions, Sad, Angry and Yay on posts, the
        // empty string and any non-reaction action.
        var icon: Int? = R.drawable.ic_notify_avatar_like
        // Newsfeed_LikedPost has an empty branch, so it keeps the default like icon. Only Wow,
        // Haha and Love replace the default.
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
     * Counts distinct non-null sender IDs among grouped items. The parameter shadows the
     * listRawDataForGroupNotify property, so the list is always the one passed in. Example:
     * senders "a", "a", null and "b" give 2, an empty list gives 0, and 1 means every non-null
     * sender is the same.
     */
    private fun isSingle(listRawDataForGroupNotify: ArrayList<NewFeedNotificationEntity>): Int {
        val newSet = HashSet<String>()
        listRawDataForGroupNotify.forEach { item ->
            if (item.senderID != null) {
                newSet.add(item.senderID ?: "")
            }
        }
        return newSet.size
    }

    /**
     * Cleans the title inside rawDataEntity, not the entity's own postTitle property, which stays
     * as the server sent it.
     */
    private fun setUpPostTitle() {
        try {
            // Does nothing when there is no parsed raw data or no title, so a grouped
            // (list-shaped) notification keeps its titles untouched.
            if (rawDataEntity != null && rawDataEntity!!.postTitle != null) {
                // The title is decoded twice: the first pass turns escaped markup such as
                // "&lt;p&gt;Hi&lt;/p&gt;" into "<p>Hi</p>", and the second strips those tags to
                // "Hi\n\n". Legacy mode adds "\n\n" after block elements, and removing every such
                // pair also joins separate paragraphs.
                rawDataEntity?.postTitle = HtmlCompat.fromHtml(HtmlCompat.fromHtml((rawDataEntity?.postTitle
                        ?: ""), HtmlCompat.FROM_HTML_MODE_LEGACY).toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().replace("\n\n", "")
            }
        } catch (ex: Exception) {
            // A failure leaves the parsed title as it was. This catch is separate from setUp's, so
            // setUp still runs its later steps.
            MISACommon.handleException(ex)
        }
    }


    /**
     * Mô tả : Thuc hien load noi dung thong bao cho item notify cmt
     *
     */
    private fun loadCommentContent() {
        try {
            // dataCommnet is handed to the JSON converter as a string, so a comment's data is
            // parsed a second time into CommentItemEntity.
            val dataCommnet = rawDataEntity?.dataCommnet
            if (dataCommnet != null) {
                // A comment with a null body yields "" as commentContent rather than null. The
                // replace works left to right in pairs, so "a\n\n\nb" becomes "a\nb".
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
            // Errors are handled here, so setUp still goes on to route the action and fill the
            // icon.
            MISACommon.handleException(e)
        }
    }

    /**
     * Compares every declared property except the helper fields listRawDataForGroupNotify,
     * listRawDataProcess, rawDataEntity, birthDayItems, notifyHRItem, notifyChild and
     * listNotifyChild. Because setUp sets iconNotify, typeNavigateScreen, commentContent and body,
     * a prepared entity and an unprepared copy of the same server data compare unequal.
     */
    override fun equals(other: Any?): Boolean {
        // The identity check comes first and skips walking the long field list when both
        // references are the same instance.
        if (this === other) return true

        // The type test also rejects null.
        if (other !is NewFeedNotificationEntity) return false

        if (eventDetail != other.eventDetail) return false
        if (approverName != other.approverName) return false
        if (Fullname != other.Fullname) return false
        if (roomName != other.roomName) return false
        if (Date != other.Date) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (title != other.title) return false
        if (isRepeat != other.isRepeat) return false
        if (time != other.time) return false
        // rawData and ExtraData are compared through their own equals. For the generic maps and
        // lists Gson puts into Any fields, that is a comparison of contents.
        if (rawData != other.rawData) return false
        if (message != other.message) return false
        if (HRNotifyID != other.HRNotifyID) return false
        if (hrNotifyID != other.hrNotifyID) return false
        if (HRNotifyType != other.HRNotifyType) return false
        if (UnreadCount != other.UnreadCount) return false
        if (id != other.id) return false
        if (isView != other.isView) return false
        if (isNew != other.isNew) return false
        if (action != other.action) return false
        if (userID != other.userID) return false
        if (senderName != other.senderName) return false
        if (RequestGroupName != other.RequestGroupName) return false
        if (OtherRequest != other.OtherRequest) return false
        if (postTitle != other.postTitle) return false
        if (senderID != other.senderID) return false
        if (avatarID != other.avatarID) return false
        if (AppCode != other.AppCode) return false
        if (tenantID != other.tenantID) return false
        if (NotificationLink != other.NotificationLink) return false
        if (ExtraData != other.ExtraData) return false
        if (NotificationText != other.NotificationText) return false
        if (Sound != other.Sound) return false
        if (stringId != other.stringId) return false
        if (notificationID != other.notificationID) return false
        if (createdDate != other.createdDate) return false
        if (modifiedDate != other.modifiedDate) return false
        if (createdBy != other.createdBy) return false
        if (modifiedBy != other.modifiedBy) return false
        if (fromAppCode != other.fromAppCode) return false
        if (body != other.body) return false
        // The private Type and the public type are different properties. Both are compared: Type
        // as the payload value, and type through viewType.
        if (Type != other.Type) return false
        if (eventID != other.eventID) return false
        if (type != other.type) return false
        if (iconNotify != other.iconNotify) return false
        if (typeNavigateScreen != other.typeNavigateScreen) return false
        if (commentContent != other.commentContent) return false
        if (OtherUserCount != other.OtherUserCount) return false
        if (GroupRawData != other.GroupRawData) return false
        if (GroupConfigNames != other.GroupConfigNames) return false
        if (reason != other.reason) return false
        if (NotificationType != other.NotificationType) return false
        if (CaptionGroup != other.CaptionGroup) return false
        if (fromDate != other.fromDate) return false
        if (endDate != other.endDate) return false
        if (RequestExecutionName != other.RequestExecutionName) return false
        if (RequestCategoryName != other.RequestCategoryName) return false
        if (RequestExecutionID != other.RequestExecutionID) return false
        if (inputName != other.inputName) return false
        if (benefitName != other.benefitName) return false
        if (groupConfigIDs != other.groupConfigIDs) return false
        if (distributionUniformName != other.distributionUniformName) return false
        if (Template != other.Template) return false
        if (uniformID != other.uniformID) return false
        // guideID is compared even though Gson skips it, so two entities read from the same JSON
        // can differ once one of them is given a guideID.
        if (guideID != other.guideID) return false

        // A new property added to the comparisons above must also be added to hashCode, or equal
        // objects may hash differently.
        return true
    }

    /**
     * Folds the same properties that equals compares, in the same order, with the usual 31 *
     * result + field step, and a null field adds 0.
     */
    override fun hashCode(): Int {
        // Example on a fresh object: eventDetail null gives 0, then approverName null gives 31 * 0
        // + 0 = 0, so the value stays 0 until the first non-null field. Int overflow wraps
        // silently, which is acceptable for a hash.
        var result = eventDetail?.hashCode() ?: 0
        result = 31 * result + (approverName?.hashCode() ?: 0)
        result = 31 * result + (Fullname?.hashCode() ?: 0)
        result = 31 * result + (roomName?.hashCode() ?: 0)
        result = 31 * result + (Date?.hashCode() ?: 0)
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (endTime?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (isRepeat?.hashCode() ?: 0)
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (rawData?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (HRNotifyID?.hashCode() ?: 0)
        result = 31 * result + (hrNotifyID?.hashCode() ?: 0)
        result = 31 * result + (HRNotifyType?.hashCode() ?: 0)
        result = 31 * result + (UnreadCount?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (isView?.hashCode() ?: 0)
        result = 31 * result + (isNew?.hashCode() ?: 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + (userID?.hashCode() ?: 0)
        result = 31 * result + (senderName?.hashCode() ?: 0)
        result = 31 * result + (RequestGroupName?.hashCode() ?: 0)
        result = 31 * result + (OtherRequest?.hashCode() ?: 0)
        result = 31 * result + (postTitle?.hashCode() ?: 0)
        result = 31 * result + (senderID?.hashCode() ?: 0)
        result = 31 * result + (avatarID?.hashCode() ?: 0)
        result = 31 * result + (AppCode?.hashCode() ?: 0)
        result = 31 * result + (tenantID?.hashCode() ?: 0)
        result = 31 * result + (NotificationLink?.hashCode() ?: 0)
        result = 31 * result + (ExtraData?.hashCode() ?: 0)
        result = 31 * result + (NotificationText?.hashCode() ?: 0)
        result = 31 * result + (Sound?.hashCode() ?: 0)
        result = 31 * result + (stringId?.hashCode() ?: 0)
        result = 31 * result + (notificationID?.hashCode() ?: 0)
        result = 31 * result + (createdDate?.hashCode() ?: 0)
        result = 31 * result + (modifiedDate?.hashCode() ?: 0)
        result = 31 * result + (createdBy?.hashCode() ?: 0)
        result = 31 * result + (modifiedBy?.hashCode() ?: 0)
        result = 31 * result + (fromAppCode?.hashCode() ?: 0)
        result = 31 * result + (body?.hashCode() ?: 0)
        result = 31 * result + (Type?.hashCode() ?: 0)
        result = 31 * result + (eventID?.hashCode() ?: 0)
        // type and typeNavigateScreen are non-null, so they are hashed without a null fallback.
        result = 31 * result + type.hashCode()
        result = 31 * result + (iconNotify?.hashCode() ?: 0)
        // An enum's hashCode is its identity hash, so this part of the result can differ between
        // process runs, and the hash should not be stored across runs.
        result = 31 * result + typeNavigateScreen.hashCode()
        result = 31 * result + (commentContent?.hashCode() ?: 0)
        result = 31 * result + (OtherUserCount?.hashCode() ?: 0)
        result = 31 * result + (GroupRawData?.hashCode() ?: 0)
        result = 31 * result + (GroupConfigNames?.hashCode() ?: 0)
        result = 31 * result + (reason?.hashCode() ?: 0)
        result = 31 * result + (NotificationType?.hashCode() ?: 0)
        result = 31 * result + (CaptionGroup?.hashCode() ?: 0)
        result = 31 * result + (fromDate?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + (RequestExecutionName?.hashCode() ?: 0)
        result = 31 * result + (RequestCategoryName?.hashCode() ?: 0)
        result = 31 * result + (RequestExecutionID?.hashCode() ?: 0)
        result = 31 * result + (inputName?.hashCode() ?: 0)
        result = 31 * result + (benefitName?.hashCode() ?: 0)
        result = 31 * result + (groupConfigIDs?.hashCode() ?: 0)
        result = 31 * result + (distributionUniformName?.hashCode() ?: 0)
        result = 31 * result + (Template?.hashCode() ?: 0)
        result = 31 * result + (uniformID?.hashCode() ?: 0)
        result = 31 * result + (guideID?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists the properties equals compares, in the same order, and leaves out the helper fields.
     * The label Message= differs in case from the property name message.
     */
    override fun toString(): String {
        // rawData, ExtraData and GroupRawData print through their own toString, so a grouped
        // notification prints its whole nested payload, and guideID appears even though Gson skips
        // it.
        return "NewFeedNotificationEntity(eventDetail=$eventDetail, approverName=$approverName, Fullname=$Fullname, roomName=$roomName, Date=$Date, startTime=$startTime, endTime=$endTime, title=$title, isRepeat=$isRepeat, time=$time, rawData=$rawData, Message=$message, HRNotifyID=$HRNotifyID, hrNotifyID=$hrNotifyID, HRNotifyType=$HRNotifyType, UnreadCount=$UnreadCount, id=$id, isView=$isView, isNew=$isNew, action=$action, userID=$userID, senderName=$senderName, RequestGroupName=$RequestGroupName, OtherRequest=$OtherRequest, postTitle=$postTitle, senderID=$senderID, avatarID=$avatarID, AppCode=$AppCode, tenantID=$tenantID, NotificationLink=$NotificationLink, ExtraData=$ExtraData, NotificationText=$NotificationText, Sound=$Sound, stringId=$stringId, notificationID=$notificationID, createdDate=$createdDate, modifiedDate=$modifiedDate, createdBy=$createdBy, modifiedBy=$modifiedBy, fromAppCode=$fromAppCode, body=$body, Type=$Type, eventID=$eventID, type=$type, iconNotify=$iconNotify, typeNavigateScreen=$typeNavigateScreen, commentContent=$commentContent, OtherUserCount=$OtherUserCount, GroupRawData=$GroupRawData, GroupConfigNames=$GroupConfigNames, reason=$reason, NotificationType=$NotificationType, CaptionGroup=$CaptionGroup, fromDate=$fromDate, endDate=$endDate, RequestExecutionName=$RequestExecutionName, RequestCategoryName=$RequestCategoryName, RequestExecutionID=$RequestExecutionID, inputName=$inputName, benefitName=$benefitName, groupConfigIDs=$groupConfigIDs, distributionUniformName=$distributionUniformName, Template=$Template, uniformID=$uniformID, guideID=$guideID)"
    }
}
