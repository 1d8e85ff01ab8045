package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.google.gson.Gson
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.BaseEntity

/**
 * Notification entity
 */
class NewFeedNotificationEntity(
    private var EventDetail: String? = null,
    private var ApproverName: String? = null,
    private var Fullname: String? = null,
    private var RoomName: String? = null,
    private var Date: String? = null,
    private var StartTime: String? = null,
    private var EndTime: String? = null,
    private var Title: String? = null,
    private var IsRepeat: String? = null,
    private var Time: String? = null,
    private var RawData: Any? = null,
    private var Message: String? = null,
    private var HRNotifyID : String? = null,

    private var HrNotifyID: String? = null,
    private var HRNotifyType : String? = null,
    private var UnreadCount: Int? = 0,
    private var id: Int? = 0,
    private var IsView : Boolean? = null,
    private var IsNew : Boolean? = null,



    private var Action: String? = null,
    private var UserID: String? = null,
    private var SenderName: String? = null,
    private var RequestGroupName: String? = null,
    private var OtherRequest: String? = null,
    private var PostTitle: String? = null,
    private var SenderID: String? = null,
    private var AvatarID: String? = null,
    private var AppCode: String? = null,
    private var TenantID: String ? = null,
    private var NotificationLink: String? = null,
    private var ExtraData: Any? = null,
    private var NotificationText: String? = null,
    private var Sound: String? = null,
    private var Id: String? = null,
    private var NotificationID: String? = null,
    private var CreatedDate: String? = null,
    private var ModifiedDate: String? = null,
    private var CreatedBy: String? = null,
    private var ModifiedBy: String? = null,
    private var FromAppCode: String? = null,
    private var Body: String? = null,
    private var Type: Int? = null,
    private var EventID: String? = null,
    private var type: Int = ENewFeedNotificationType.NOTIFICATION.code,
    private var iconNotify: Int? = null,
    private var typeNavigateScreen: ENewFeedTypeNavigateNotification = ENewFeedTypeNavigateNotification.NAVIGATE_DETAIL_POST ,
    private var commentContent: String? = null,
    private var OtherUserCount: Int? = null,
    private var GroupRawData: Any? = null,
    private var GroupConfigNames: String? = null,
    private var Reason: String? = null,
    private var NotificationType: Int? = null,
    private var CaptionGroup: String? = null,
    private var FromDate: String? = null,
    private var EndDate: String? = null,
    private var RequestExecutionName: String? = null,
    private var RequestCategoryName: String? = null,
    private var RequestExecutionID: String? = null,
    private var InputName: String? = null,
    private var BenefitName: String? = null,
    private var GroupConfigIDs: String? = null,
    private var DistributionUniformName: String? = null,
    private var Template: String? = null,
    private var UniformID: String? = null,
    @Transient
    private var guideID: String? = null

): BaseEntity() {
    // These helper fields are not constructor parameters. The two lists start empty and are never
    // null. birthDayItems, listNotifyChild, notifyChild, notifyHRItem and rawDataEntity start null
    // until a setter assigns them.
    private var listRawDataForGroupNotify: ArrayList<NewFeedNotificationEntity> = ArrayList()
    private var listRawDataProcess: ArrayList<NewFeedNotificationEntity> = ArrayList()
    private var rawDataEntity: NewFeedNotificationRawData? = null
    private var birthDayItems: ArrayList<HRNotifyItem>? = null
    private var notifyHRItem: HRNotifyItem? = null
    private var notifyChild: NewFeedNotificationEntity? = null
    private var listNotifyChild: ArrayList<NewFeedNotificationEntity>? = null

    companion object {
        /**
         * String codes that are compared with the notification's action. Some values repeat under
         * different names, so a lookup by value alone cannot tell those names apart.
         */
        const val Newsfeed_Reject_Join_Group = "Newsfeed_Reject_Join_Group"
        const val Newsfeed_ReplyComment = "Newsfeed_ReplyComment"
        const val Newsfeed_Request_Join_Group = "Newsfeed_Request_Join_Group"
        const val Newsfeed_Request_Me_Approve_Initiative = "Newsfeed_Request_Me_Approve_Initiative"
        const val Newsfeed_Upload_Post_Group = "Newsfeed_Upload_Post_Group"
        const val Newsfeed_TagInComment = "Newsfeed_TagInComment"
        const val Newsfeed_Voted_Poll_Option = "Newsfeed_Voted_Poll_Option"
        const val Newsfeed_ReactedPost_Wow = "Newsfeed_ReactedPost_Wow"
        const val Newsfeed_ReactedPost_Yay = "Newsfeed_ReactedPost_Yay"
        const val Newsfeed_ReactedPost_Haha = "Newsfeed_ReactedPost_Haha"
        const val Newsfeed_ReactedPost_Sad = "Newsfeed_ReactedPost_Sad"
        const val Newsfeed_ReactedPost_Love = "Newsfeed_ReactedPost_Love"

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
        const val RoomBooking_ChangeService = "ChangeService"
        const val RoomBooking_CancelService = "CancelService"
        const val RoomBooking_DeteleBooking = "DeteleBooking"
        const val RoomBooking_InsertEvent = "InsertEvent"
        const val RoomBooking_UpdateEvent = "UpdateEvent"
        /**
         * The value "Approved" is shared with the top-level Approved constant, so an action of
         * "Approved" matches both.
         */
        const val RoomBooking_Approved = "Approved"
        const val RoomBooking_RefuseApprove = "RefuseApprove"
        const val RoomBooking_RemindEvent = "RemindEvent"
        const val RoomBooking_RequestApprove = "RequestApprove"
        const val RoomBooking_UpdateBooking = "UpdateBooking"
        const val RoomBooking_InsertService = "InsertService"

        /**
         * Same values as PushEmployeeSendRequest and PushEmployeeStopGetRequest below. Either name
         * matches the same action string.
         */
        const val Push_Employee_Request = "PushEmployeeSendRequest"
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
        /**
         * Process_Detail is just "Process", while the other process codes carry the "Process_"
         * prefix with a suffix, so an exact comparison does not match them against each other.
         */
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
        const val Process_RejectSign= "Process_RejectSign"
        const val Process_CancelSign = "Process_CancelSign"
        const val Process_CompleteSignAndDone = "Process_CompleteSignAndDone"
        const val Process_CompleteSignAndNext = "Process_CompleteSignAndNext"

        /**
         * Equal to RoomBooking_Approved. Which one a check means depends only on where the check
         * is made, not on the string.
         */
        const val Approved = "Approved"

        const val Salary_Has_Been_Paid = "Salary_Has_Been_Paid"

        /*biu binh luan quy tringh*/
        const val Process_CommentCreator = "Process_CommentCreator"
        const val Process_CommentCreator_Group = "Process_CommentCreator_Group"
        const val Process_CommentPersonWaiting = "Process_CommentPersonWaiting"
        const val Process_CommentTag = "Process_CommentTag"
        const val Process_CommentPersonWaiting_Group = "Process_CommentPersonWaiting_Group"
        const val Process_CommentTag_Group = "Process_CommentTag_Group"

        /*Requets detail*/
        const val Request_CommentAuthor = "Request_CommentAuthor"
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


    fun getEventDetail(): String? {
        return EventDetail
    }

    fun setEventDetail(eventDetail: String?) {
        EventDetail = eventDetail
    }

    fun getApproverName(): String? {
        return ApproverName
    }

    fun setApproverName(approverName: String?) {
        ApproverName = approverName
    }

    fun getFullname(): String? {
        return Fullname
    }

    fun setFullname(fullname: String?) {
        Fullname = fullname
    }

    fun getRoomName(): String? {
        return RoomName
    }

    fun setRoomName(roomName: String?) {
        RoomName = roomName
    }

    fun getDate(): String? {
        return Date
    }

    fun setDate(date: String?) {
        Date = date
    }

    fun getStartTime(): String? {
        return StartTime
    }

    fun setStartTime(startTime: String?) {
        StartTime = startTime
    }

    fun getEndTime(): String? {
        return EndTime
    }

    fun setEndTime(endTime: String?) {
        EndTime = endTime
    }

    fun getTitle(): String? {
        return Title
    }

    fun setTitle(title: String?) {
        Title = title
    }

    fun getIsRepeat(): String? {
        return IsRepeat
    }

    fun setIsRepeat(isRepeat: String?) {
        IsRepeat = isRepeat
    }

    fun getTime(): String? {
        return Time
    }

    fun setTime(time: String?) {
        Time = time
    }

    fun getRawData(): Any? {
        return RawData
    }

    fun setRawData(rawData: Any?) {
        RawData = rawData
    }

    fun getMessage(): String? {
        return Message
    }

    fun setMessage(message: String?) {
        Message = message
    }

    // HrNotifyID and HRNotifyID are two separate fields with separate accessors (this one and
    // getHRNotifyID). Setting one leaves the other unchanged.
    fun getHrNotifyID(): String? {
        return HrNotifyID
    }

    fun setHrNotifyID(hrNotifyID: String?) {
        HrNotifyID = hrNotifyID
    }

    // UnreadCount defaults to 0 rather than null, but the setter still accepts null.
    fun getUnreadCount(): Int? {
        return UnreadCount
    }

    fun setUnreadCount(unreadCount: Int?) {
        UnreadCount = unreadCount
    }

    // The Int id defaults to 0, not null, so an entity built without it reports 0.
    fun getId(): Int? {
        return id
    }

    fun setId(id: Int?) {
        this.id = id
    }

    fun getAction(): String? {
        return Action
    }

    fun setAction(action: String?) {
        Action = action
    }

    fun getUserID(): String? {
        return UserID
    }

    fun setUserID(userID: String?) {
        UserID = userID
    }

    fun getSenderName(): String? {
        return SenderName
    }

    fun setSenderName(senderName: String?) {
        SenderName = senderName
    }

    fun getRequestGroupName(): String? {
        return RequestGroupName
    }

    fun setRequestGroupName(requestGroupName: String?) {
        RequestGroupName = requestGroupName
    }

    fun getOtherRequest(): String? {
        return OtherRequest
    }

    fun setOtherRequest(otherRequest: String?) {
        OtherRequest = otherRequest
    }

    fun getPostTitle(): String? {
        return PostTitle
    }

    fun setPostTitle(postTitle: String?) {
        PostTitle = postTitle
    }

    fun getSenderID(): String? {
        return SenderID
    }

    fun setSenderID(senderID: String?) {
        SenderID = senderID
    }

    fun getAvatarID(): String? {
        return AvatarID
    }

    fun setAvatarID(avatarID: String?) {
        AvatarID = avatarID
    }

    fun getAppCode(): String? {
        return AppCode
    }

    fun setAppCode(appCode: String?) {
        AppCode = appCode
    }

    fun getTenantID(): String? {
        return TenantID
    }

    fun setTenantID(tenantID: String?) {
        TenantID = tenantID
    }

    fun getNotificationLink(): String? {
        return NotificationLink
    }

    fun setNotificationLink(notificationLink: String?) {
        NotificationLink = notificationLink
    }

    fun getExtraData(): Any? {
        return ExtraData
    }

    fun setExtraData(extraData: Any?) {
        ExtraData = extraData
    }

    fun getNotificationText(): String? {
        return NotificationText
    }

    fun setNotificationText(notificationText: String?) {
        NotificationText = notificationText
    }

    fun getSound(): String? {
        return Sound
    }

    fun setSound(sound: String?) {
        Sound = sound
    }

    // Reads the String field Id, the counterpart of setId(String?). getId() returns the separate
    // Int field id instead.
    fun getStringId(): String? {
        return Id
    }

    // This overload writes the String field Id, and the Int? overload writes the separate Int
    // field id. The two never share a value. Calling setId(null) with an untyped null does not
    // compile, because both overloads accept it.
    fun setId(id: String?) {
        Id = id
    }

    fun getNotificationID(): String? {
        return NotificationID
    }

    fun setNotificationID(notificationID: String?) {
        NotificationID = notificationID
    }

    fun getCreatedDate(): String? {
        return CreatedDate
    }

    fun setCreatedDate(createdDate: String?) {
        CreatedDate = createdDate
    }

    fun getCreatedBy(): String? {
        return CreatedBy
    }

    fun setCreatedBy(createdBy: String?) {
        CreatedBy = createdBy
    }

    fun getModifiedBy(): String? {
        return ModifiedBy
    }

    fun setModifiedBy(modifiedBy: String?) {
        ModifiedBy = modifiedBy
    }

    fun getFromAppCode(): String? {
        return FromAppCode
    }

    fun setFromAppCode(fromAppCode: String?) {
        FromAppCode = fromAppCode
    }

    fun getBody(): String? {
        return Body
    }

    fun setBody(body: String?) {
        Body = body
    }

    // Payload field Type, independent of the item type read by getNotifyType().
    fun getType(): Int? {
        return Type
    }

    fun setType(type: Int?) {
        Type = type
    }

    fun getEventID(): String? {
        return EventID
    }

    fun setEventID(eventID: String?) {
        EventID = eventID
    }

    // Returns the lowercase type field. This is the list item type, defaulting to
    // ENewFeedNotificationType.NOTIFICATION.code, and it is never null. getType() returns the
    // separate payload field Type, which may be null.
    fun getNotifyType(): Int {
        return type
    }

    fun setNotifyType(type: Int) {
        this.type = type
    }

    // Returns the live list, so a caller that adds or removes items changes this entity's group
    // data.
    fun getRawDataForGroupNotify(): ArrayList<NewFeedNotificationEntity> {
        return listRawDataForGroupNotify
    }

    // Stores the caller's list itself, not a copy. Later changes made through either reference are
    // seen by both.
    fun setListRawDataForGroupNotify(listRawData: ArrayList<NewFeedNotificationEntity>) {
        this.listRawDataForGroupNotify = listRawData
    }

    fun getIconNotify(): Int? {
        return this.iconNotify
    }

    fun setIconNotify(icon: Int?) {
        this.iconNotify = icon
    }

    // Defaults to ENewFeedTypeNavigateNotification.NAVIGATE_DETAIL_POST when not set at
    // construction.
    fun getTypeNavigateScreen(): ENewFeedTypeNavigateNotification {
        return this.typeNavigateScreen
    }

    fun setTypeNavigateScreen(type: ENewFeedTypeNavigateNotification) {
        this.typeNavigateScreen = type
    }

    fun getCommentContent(): String? {
        return this.commentContent
    }

    fun setCommentContent(commentContent: String?) {
        this.commentContent = commentContent
    }

    // Nội dung hiển thị của thông báo process
    fun getDisplayNotificationContent(): String?{
        // Builds the line shown for a process notification. It reads RawData, SenderName and the
        // first entry of listRawDataProcess, and never returns null even though the type allows
        // it. With no raw data object, no sender and an empty list, the result is "".
        val sb = StringBuilder()
        // When RawData already holds a parsed NewFeedNotificationRawData, its message is the whole
        // result. The sender name and the process list are then ignored, even if they are set.
        if( getRawData() is NewFeedNotificationRawData){
            setRawData(getRawData() as NewFeedNotificationRawData)
            sb.append((getRawData()  as NewFeedNotificationRawData).getMessage())
            return sb.toString()
        }
        // The sender goes first. Example: sender "A", three process entries and first text "t"
        // give "A t và 2 thông báo từ quy trình".
        if (!MISACommon.isNullOrEmpty(this.getSenderName())) {
            sb.append(this.getSenderName())
        }
        val rawDataModel = this.getListRawDataProcess()
        if (rawDataModel.size > 0) {
            if (!MISACommon.isNullOrEmpty(rawDataModel[0].getNotificationText())) {
                // The separating space is added only when both the sender and the first entry's
                // text are non-empty, so a missing sender leaves no leading space.
                if (!MISACommon.isNullOrEmpty(this.getSenderName())) {
                    sb.append(" ")
                }
                sb.append(rawDataModel[0].getNotificationText())
            }
        }
        // The count suffix depends only on the list size, not on whether the first entry had text.
        // Two entries with an empty first text still give " và 1 thông báo từ quy trình". The
        // count is size - 1 because the first entry is already shown in full.
        if (rawDataModel.size > 1) {
            sb.append(" và " + (rawDataModel.size - 1) + " thông báo từ quy trình")
        }
        return sb.toString()
    }


    fun getOtherUserCount(): Int? {
        return OtherUserCount
    }

    fun setOtherUserCount(count: Int?) {
        this.OtherUserCount = count
    }

    fun getGroupRawData(): Any? {
        return GroupRawData
    }

    fun setGroupRawData(groupRawData: Any?) {
        this.GroupRawData = groupRawData
    }

    fun getGroupConfigNames(): String? {
        return GroupConfigNames
    }

    fun setGroupConfigNames(groupConfigNames: String?) {
        this.GroupConfigNames = groupConfigNames
    }

    fun getReason(): String? {
        return Reason
    }

    fun setReason(reason: String?) {
        this.Reason = reason
    }

    fun getNotificationType(): Int? {
        return NotificationType
    }

    fun setNotificationType(notificationType: Int?) {
        this.NotificationType = notificationType
    }



    // Stores the caller's list itself. getDisplayNotificationContent reads its size and first
    // entry on each call, so changes made later are reflected in the text.
    fun setListRawDataProcess(list: ArrayList<NewFeedNotificationEntity>) {
        this.listRawDataProcess = list
    }


    fun getListRawDataProcess(): ArrayList<NewFeedNotificationEntity> {
        return listRawDataProcess
    }


    fun getIsView(): Boolean? {
        return IsView
    }

    fun setIsView(isAccept: Boolean?) {
        IsView = isAccept
    }

    /*
  Get Rawdata Object
   */
    fun parseRawData(getRawData: Boolean): NewFeedNotificationRawData {
        // A new Gson instance with default settings is created on every call.
        val gson = Gson()
        var parseResult: NewFeedNotificationRawData? = null
        // The flag picks the source. true parses RawData; false parses GroupRawData. Both go
        // through toString(), so the stored value must produce JSON text when stringified.
        if (getRawData) {
            if (getRawData() != null) {
                val strRawData = getRawData().toString()
                parseResult = gson.fromJson(strRawData, NewFeedNotificationRawData::class.java)
            }
        } else {
            // GroupRawData is read directly here, while the other branch goes through
            // getRawData().
            if (GroupRawData != null) {
                val strRawData = GroupRawData.toString()
                parseResult = gson.fromJson(strRawData, NewFeedNotificationRawData::class.java)
            }
        }

        // If the chosen source is null, parseResult stays null and this throws
        // NullPointerException. Callers must check RawData or GroupRawData first. Malformed JSON
        // makes Gson throw JsonSyntaxException before this line is reached.
        return parseResult!!
    }

    fun getCaptionGroup(): String? {
        return CaptionGroup
    }

    fun setCaptionGroup(captionGroup: String?) {
        this.CaptionGroup = captionGroup
    }

    fun getFromDate(): String? {
        return FromDate
    }

    fun setFromDate(fromDate: String?) {
        FromDate = fromDate
    }

    fun getEndDate(): String? {
        return EndDate
    }

    fun setEndDate(endDate: String?) {
        EndDate = endDate
    }

    open fun getRequestExecutionName(): String? {
        return RequestExecutionName
    }

    open fun setRequestExecutionName(requestExecutionName: String?) {
        RequestExecutionName = requestExecutionName
    }

    open fun getRequestCategoryName(): String? {
        return RequestCategoryName
    }

    open fun setRequestCategoryName(requestCategoryName: String?) {
        RequestCategoryName = requestCategoryName
    }

    open fun getRequestExecutionID(): String? {
        return RequestExecutionID
    }

    open fun setRequestExecutionID(requestExecutionID: String?) {
        RequestExecutionID = requestExecutionID
    }

    open fun getInputName(): String? {
        return InputName
    }

    open fun setInputName(inputName: String?) {
        InputName = inputName
    }

    // Reads HRNotifyID, distinct from HrNotifyID returned by getHrNotifyID().
    fun getHRNotifyID(): String? {
        return HRNotifyID
    }

    fun setHRNotifyID(HRNotifyID: String?) {
        this.HRNotifyID = HRNotifyID
    }

    fun getNotifyHRItem(): HRNotifyItem? {
        return notifyHRItem
    }

    fun setNotifyHRItem(notifyHRItem: HRNotifyItem?) {
        this.notifyHRItem = notifyHRItem
    }







    fun getIsNew(): Boolean? {
        return IsNew
    }

    fun setIsNew(isNew: Boolean?) {
        IsNew = isNew
    }

    // Null until set, which is different from an empty list. The getter returns the stored
    // reference.
    fun getBirthDayItems(): ArrayList<HRNotifyItem>? {
        return birthDayItems
    }

    fun setBirthDayItems(list: ArrayList<HRNotifyItem>?) {
        birthDayItems = list
    }



    fun getBenefitName(): String?{
        return BenefitName
    }

    fun setBenefitName(name: String?){
        BenefitName = name
    }


    fun getDistributionUniformName(): String?{
        return DistributionUniformName
    }

    fun setDistributionUniformName(name: String?){
        DistributionUniformName = name
    }


    fun getGroupConfigIDs(): String?{
        return GroupConfigIDs
    }

    fun setGroupConfigIDs(ids: String?){
        GroupConfigIDs = ids
    }

    // Null until set. The getter returns the stored list itself, not a copy.
    fun getListNotifyChild(): ArrayList<NewFeedNotificationEntity>? {
        return listNotifyChild
    }

    fun setListNotifyChild(listNotifyChild: ArrayList<NewFeedNotificationEntity>) {
        this.listNotifyChild = listNotifyChild
    }

    fun getNotifyChild(): NewFeedNotificationEntity? {
        return notifyChild
    }

    fun setNotifyChild(notifyChild: NewFeedNotificationEntity?) {
        this.notifyChild = notifyChild
    }

    fun getTemplate(): String?{
        return Template
    }

    fun setTemplate(value: String?){
        Template = value
    }


    // Holds an already parsed raw data object, separate from RawData. parseRawData neither reads
    // nor writes this field.
    fun getRawDataEntity(): NewFeedNotificationRawData? {
        return rawDataEntity
    }

    fun setRawDataEntity(rawDataEntity: NewFeedNotificationRawData?) {
        this.rawDataEntity = rawDataEntity
    }

    fun getUniformID(): String? {
        return UniformID
    }

    fun setUniformID(uniformID: String?) {
        UniformID = uniformID
    }

    // guideID is marked @Transient, so Java serialization skips it and Gson with default settings
    // neither writes nor reads it. Its value exists only on the in-memory object.
    fun getGuideID(): String? {
        return guideID
    }

    fun setGuideID(guideID: String?) {
        this.guideID = guideID
    }


}
