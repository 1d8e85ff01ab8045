/*
 * Holds the endpoint paths of the app's backend services as compile-time string constants in one
 * singleton object, with no methods and no mutable state. Most paths take one of three shapes:
 * rooted at "/APIS/...", relative as "APIS/..." with no leading slash, or bare resource paths such
 * as "Attendance/Calculator" that name no service at all. One constant is a complete https URL.
 * Some strings carry braced segments such as {postID}, some carry %s slots for String.format, and
 * some end in "=" or already hold a "?" query, so values are added by concatenation. A few
 * constants are built from PATH_Chat or PATH_EmployeesProfileAPI. Those two bases therefore keep
 * their trailing slash.
 */
package com.cyretro.c.amis.services

/**
 * Silences the inspection that flags public members which could be made private, so every constant
 * stays public and other classes can reference it.
 */
@Suppress("MemberVisibilityCanBePrivate")
object PathService {
    /**
     * Newsfeed base with no trailing slash, so an appended resource needs its own leading slash.
     * For example, PATH_NewFeed + "/Post/GetComment" yields the same string as
     * PATH_NewFeed_LoadMoreComment.
     */
    const val PATH_NewFeed = "/APIS/NewsfeedMobileAPI/api"

    /**
     * Complete path that equals PATH_PROCESS + "ProcessExecution/AutomationStepChecking", but it
     * is written out in full rather than built from that base.
     */
    const val PATH_ProcessAutomationStepChecking = "/APIS/ProcessMobileAPI/api/ProcessExecution/AutomationStepChecking"

    /**
     * Ends with "/" and has no leading slash, and the six constants built from it depend on both.
     * PATH_Chat + "MilatroUser/userinfo" gives "APIS/MessengerAPI/api/MilatroUser/userinfo".
     * Editing this value changes every derived path at compile time.
     */
    const val PATH_Chat = "APIS/MessengerAPI/api/"

    /**
     * Timesheet base with no trailing slash, while the bare paths such as TIME_SHEET_DETAIL_V2
     * have no leading slash. Joining the two directly gives "/APIS/TimeSheetAPI/apitimesheet/...",
     * so a "/" has to sit between them.
     */
    const val PATH_TIMESHEET = "/APIS/TimeSheetAPI/api"

    /**
     * Bare resource path whose last segment carries the "-v2" suffix. It names no service and has
     * no leading slash.
     */
    const val TIME_SHEET_DETAIL_V2 = "timesheet/get-timesheetdatadetail-v2"

    /**
     * Already carries the query "?mode=full", so any further parameters are joined with "&". A
     * second "?" would become part of the mode value, giving "full?x=1".
     */
    const val PATH_USER_DETAIL = "/APIS/PlatformAPI/api/User/currentuserdetail?mode=full"

    /**
     * Relative form with no leading slash. When resolved against a base URL, a relative reference
     * keeps the base's directory path, whereas a rooted "/APIS/..." one replaces it.
     */
    const val PATH_GetAutomationByActionDetail = "APIS/RequestMobileAPI/api/AutomationSetting/GetAutomationByActionDetail"

    /**
     * Rooted path that already includes the mobile newsfeed prefix, so it equals PATH_NewFeed +
     * "/PersonalNotificationTemplate/save" and needs nothing appended.
     */
    const val PATH_sendCongratulationThanks = "/APIS/NewsfeedMobileAPI/api/PersonalNotificationTemplate/save"

    const val PATH_getSummaryData = "TimeSheetSummay/get-summaryData"

    /**
     * Web newsfeed service. It differs from PATH_NewFeed only in the missing "Mobile" in the
     * service segment; neither has a trailing slash.
     */
    const val PATH_NewFeed_Web = "/APIS/NewsfeedAPI/api"

    /**
     * Ends with "/", so appended resources take no leading slash. For example, PATH_PROCESS +
     * "Process/UpdateFavourite" equals PATH_UpdateFavouriteProcess.
     */
    const val PATH_PROCESS = "/APIS/ProcessMobileAPI/api/"

    /**
     * Differs from PATH_PROCESS only in the ProcessAPI service segment. PATH_Process_GlobalSearch
     * is written out in full against this same service.
     */
    const val PATH_PROCESS_API = "/APIS/ProcessAPI/api/"

    /**
     * Room-booking base without a trailing slash. PATH_ROOM_BOOKING + "/event/CountApprove" gives
     * exactly PATH_GET_COUNT_APPROVE.
     */
    const val PATH_ROOM_BOOKING = "/APIS/RoomBookingMobileAPI/api"

    /**
     * Report base without a trailing slash. PATH_Accountant_Report_V2 equals PATH_Report +
     * "/ReportACT/GetAccountantReport".
     */
    const val PATH_Report = "/APIS/ReportAPI/api"


    /**
     * Complete rooted path with no placeholders or query, so it is usable exactly as written.
     */
    const val PATH_NewFeedGetEmoji = "/APIS/NewsfeedMobileAPI/api/Picture/GetEmoji"

    /**
     * Ends with "fileName=", so the file name is concatenated directly: PATH_IMAGE_CNB + "a.png"
     * ends in "&fileName=a.png". Concatenation does not percent-encode, so a name holding "&", "#"
     * or spaces changes the query.
     */
    const val PATH_IMAGE_CNB = "/APIS/EmployeeCnBAPI/api/Image?storageType=60&preview=false&fileName="

    /**
     * Holds two braced segments, {notifyID} and {type}, in that order. The constant itself never
     * fills them, so both are substituted before use.
     */
    const val PATH_getMsgContent = "/APIS/NewsfeedMobileAPI/api/PersonalNotificationTemplate/getByNotifyID/{notifyID}/{type}"


    /**
     * Format template with one %s. PATH_AvatarChat.format("42") gives
     * "/APIS/PlatformAPI/api/Avatar?avatarID=42&height=160&width=160". It differs from PATH_Avatar
     * only in the size values.
     */
    const val PATH_AvatarChat = "/APIS/PlatformAPI/api/Avatar?avatarID=%s&height=160&width=160"

    /**
     * Same template at 100 by 100. With String.format, extra arguments are ignored, while a
     * missing one throws MissingFormatArgumentException.
     */
    const val PATH_Avatar = "/APIS/PlatformAPI/api/Avatar?avatarID=%s&height=100&width=100"

    /**
     * The only constant with a scheme and host, so it is a complete URL that needs no base. Its
     * single %s is filled the same way as in the avatar templates above.
     */
    const val PATH_AvatarContact = "https://api.example/Handler/ImageHandler.ashx?UserID=%s&CompanyCode=examplecorp&H=250&W=250"


    /**
     * Carries three braced segments in this order: {postID}, then {commentID}, then
     * {commentChildID}.
     */
    const val PATH_NewFeed_DeletePostCommentChild = "/APIS/NewsfeedMobileAPI/api/Post/DeletePostCommentChild/{postID}/{commentID}/{commentChildID}"

    /**
     * Two braced segments. Its action name differs from the three-segment path above, so the two
     * are not prefixes of one another.
     */
    const val PATH_NewFeed_DeletePostComment = "/APIS/NewsfeedMobileAPI/api/Post/DeletePostComment/{postID}/{commentID}"

    /**
     * Single {commentID} segment. The "Infomation" spelling is part of the literal string and is
     * kept exactly as written.
     */
    const val PATH_NewFeed_GetCommentLikedInfomation = "/APIS/NewsfeedMobileAPI/api/Post/GetCommentLikedInfomation/{commentID}"

    const val PATH_NewFeed_InsertCommentChild = "/APIS/NewsfeedMobileAPI/api/Post/InsertCommentChild"

    /**
     * Plain rooted path with no placeholder; any paging values are not part of this string.
     */
    const val PATH_NewFeed_LoadMoreChildComment = "/APIS/NewsfeedMobileAPI/api/Post/GetCommentChild"

    const val PATH_NewFeed_InsertComment = "/APIS/NewsfeedMobileAPI/api/Post/InsertComment"

    const val PATH_NewFeed_UpdateCommentChild = "/APIS/NewsfeedMobileAPI/api/Post/UpdateCommentChild"

    /**
     * {ParentCommentID} is a placeholder, but the trailing "/1" is fixed text.
     * PATH_NewFeed_LikeUnLikeComment below has the same fixed "/1" and no placeholder.
     */
    const val PATH_NewFeed_LikeUnLikeChildComment = "/APIS/NewsfeedMobileAPI/api/Post/InsertCommentChildLike/{ParentCommentID}/1"

    const val PATH_NewFeed_UpdateComment = "/APIS/NewsfeedMobileAPI/api/Post/UpdateComment"

    const val PATH_NewFeed_LoadMoreComment = "/APIS/NewsfeedMobileAPI/api/Post/GetComment"

    const val PATH_NewFeed_LikeUnLikeComment = "/APIS/NewsfeedMobileAPI/api/Post/InsertCommentLike/1"

    /**
     * Relative path with an uppercase "API" segment. It holds no placeholder, unlike the
     * updateisviewed path below, which takes {NotificationID}.
     */
    const val PATH_NewFeed_GetNotification = "APIS/NotificationAPI/API/notification/getbydate"

    const val PATH_NewFeed_UpdateViewNotification = "APIS/NotificationAPI/API/notification/updateisviewed/{NotificationID}"

    /**
     * One {postID} segment. This group spells the segment as "API", while the comment paths above
     * use "api"; each string is kept as written.
     */
    const val PATH_ClosePoll = "/APIS/NewsfeedMobileAPI/API/Post/closePoll/{postID}"

    const val PATH_UpdatePoll = "/APIS/NewsfeedMobileAPI/API/Post/UpdatePoll"

    /**
     * Upload path whose number segment and "temp=true" query are fixed text. The other upload
     * paths differ in that number and in extra flags such as isResizeImageFile.
     */
    const val PATH_UploadFile = "/APIS/NewsfeedMobileAPI/API/appupload/31?temp=true"

    const val PATH_UploadRoomBooking = "/APIS/RoomBookingMobileAPI/api/appupload/110?temp=true"

    /**
     * Relative base without a trailing slash. PATH_SaveRequestExecution equals
     * PATH_RequestExecution + "/save".
     */
    const val PATH_RequestExecution = "APIS/RequestMobileAPI/api/RequestExecution"

    const val Path_uploadFileProcess = "/APIS/ProcessMobileAPI/api/appupload/132?temp=true&isResizeImageFile=true"

    const val PATH_UploadFileRequest = "APIS/RequestMobileAPI/api/appupload/130?temp=true&isResizeImageFile=true"

    /**
     * {storagetype} is written in lowercase. The same spelling appears again in PATH_SaveFileChat,
     * alongside {convID}, so any substitution by name has to match it.
     */
    const val PATH_UploadFileChat = "APIS/MessengerAPI/api/Upload/{storagetype}?temp=true"

    const val PATH_SaveFileChat = "APIS/MessengerAPI/api/Attachment/{convID}/{storagetype}"

    /**
     * Takes a single {token} segment. PATH_GetTokenDownloadFileChat below instead takes {fileID}
     * and carries a fixed "temp=false" query.
     */
    const val PATH_DownloadFileChat = "APIS/MessengerAPI/api/Download/{token}"

    const val PATH_GetTokenDownloadFileChat = "APIS/MessengerAPI/api/Download/120/{fileID}?temp=false"

    /**
     * const val permits this concatenation because PATH_Chat is itself const. The result is one
     * compile-time string, which is inlined wherever it is read.
     */
    const val PATH_Chat_User_Info = PATH_Chat + "MilatroUser/userinfo"

    const val PATH_GetUserFromSystem = PATH_Chat + "MilatroUser/getUserFromSystem"

    const val PATH_GetListAttachmentChat = PATH_Chat + "Attachment/image/paging"

    /**
     * Expands to "APIS/MessengerAPI/api/MilatroUser/getbyid/{userId}". The braced segment survives
     * the concatenation unfilled.
     */
    const val PATH_Get_milatroId_by_userId = PATH_Chat + "MilatroUser/getbyid/{userId}"

    const val PATH_GetUserInfoChat = PATH_Chat + "MilatroUser/getByMilatroID/{milatroID}"

    /**
     * Bare resource path despite the doubled prefix in its name. It carries no service segment of
     * its own.
     */
    const val PATH_Path_Overtime_Shift = "WorkingShift/get-paging"

    const val PATH_InsertPost = "/APIS/NewsfeedMobileAPI/API/Post/InsertPost"

    /**
     * Single {postID} segment under the mobile newsfeed service. Compare PATH_GetPostDetail
     * further down, which uses the same placeholder name.
     */
    const val PATH_DeletePost = "/APIS/NewsfeedMobileAPI/api/Post/delete/{postID}"

    const val PATH_GetUserInfo = "/APIS/NewsfeedMobileAPI/api/User/GetUserById/{UserID}"

    const val PATH_GetRevenueReport = "/APIS/NewsfeedMobileAPI/api/newsfeedSync/RevenueReport"

    const val PATH_Revenue_Analysis_Report = "/APIS/NewsfeedMobileAPI/api/newsfeedSync/FinanceBusinessReport"

    const val PATH_Accountant_Report = "/APIS/NewsfeedMobileAPI/api/newsfeedSync/AccountantReport"

    /**
     * The newsfeedSync report paths around it sit on the mobile newsfeed service, while this one
     * is the report service path built from PATH_Report.
     */
    const val PATH_Accountant_Report_V2 = "/APIS/ReportAPI/api/ReportACT/GetAccountantReport"

    const val PATH_Revenue_Sale_Report = "/APIS/NewsfeedMobileAPI/api/newsfeedSync/RevenueSaleReport"

    const val PATH_AddEditSmsTemplate = "/APIS/NewsfeedMobileAPI/api/TemplateMessage/save"


    /**
     * One {ID} segment. The neighbouring template-message paths have no placeholder.
     */
    const val PATH_DeleteSms = "/APIS/NewsfeedMobileAPI/api/TemplateMessage/deleteByID/{ID}"

    const val PATH_GetAllSmsType = "/APIS/NewsfeedMobileAPI/api/TemplateMessage/getAllMessageType"


    const val PATH_Load_HR_Notify = "/APIS/NewsfeedMobileAPI/api/newsfeedSync/loadHRNotify"

    const val PATH_GetHumanReport = "/APIS/NewsfeedMobileAPI/api/newsfeedSync/HumanReport"

    /**
     * Bare path with no service prefix, like the other salary and overview resources in this
     * object.
     */
    const val PATH_GetSalaryPeriod = "SalaryDetail/get-salary-period"

    const val PATH_GetBestSeller = "/APIS/NewsfeedMobileAPI/api/newsfeedSync/GetBestSeller"

    const val PATH_post_others = "/APIS/NewsfeedMobileAPI/api/post/GetListPostByListHRNotify"

    const val PATH_Organization_NewsFeed = "/APIS/NewsfeedMobileAPI/api/newsfeedSync/GetAllAmisV2OrganizationUnit"

    const val PATH_post_personal_accomplishment = "/APIS/NewsfeedMobileAPI/api/post/getPostByHRNotifyID"

    const val PATH_loadBirthDay = "/APIS/NewsfeedMobileAPI/api/newsfeedSync/loadBirthDay"

    const val PATH_GetListNewsFeed = "/APIS/NewsfeedMobileAPI/api/Post/GetNewsFeed"

    /**
     * Ends with a slash, so appended text becomes a new path segment, while a query has to begin
     * with "?" after it.
     */
    const val PATH_Organization = "/APIS/EmployeesContactAPI/API/OrganizationUnit/getAllOrganizationByUser/"

    const val PATH_SearchGroupNewsFeed = "/APIS/NewsfeedMobileAPI/api/NewsfeedGroup/GetGroupPaging"

    const val PATH_GET_COUNT_APPROVE = "/APIS/RoomBookingMobileAPI/api/event/CountApprove"

    const val PATH_ALL_Organization_NewsFeed = "/APIS/NewsfeedMobileAPI/api/OrganizationUnit/getAllOU"

    const val PATH_ALL_ORGANIZATION_HAVE_BUSINESS = "/APIS/NewsfeedMobileAPI/api/OrganizationUnit/getOUHaveBusiness"

    const val PATH_SearchNewsFeed = "/APIS/NewsfeedMobileAPI/api/post/GetGlobalSearchPaging"

    /**
     * Equals PATH_EmployeesProfileAPI + "EmployeeMySelf/data-group", but it is spelled out in full
     * rather than built from that base.
     */
    const val PATH_getDataGroup = "APIS/EmployeesProfileAPI/api/EmployeeMySelf/data-group"

    const val PATH_saveDataGroup = "APIS/EmployeesProfileAPI/api/EmployeeMySelf/save-data"

    const val PATH_EmployeeMySelf = "APIS/EmployeesProfileAPI/api/EmployeeMySelf/GetEmployeeGeneralMobile"


    const val PATH_AddPollAnswer = "/APIS/NewsfeedMobileAPI/api/post/AddPollAnswer"

    const val PATH_Add_Poll_Option = "/APIS/NewsfeedMobileAPI/api/post/AddPollOption"

    const val PATH_GetPollAnswerByOptionId = "/APIS/NewsfeedMobileAPI/api/post/GetPagingPollAnswerByOptionID"

    const val PATH_GetCoverImageProfile = " /APIS/NewsfeedAPI/api/UserProfile/GetCoverImage"

    /**
     * {State} is a path segment. The neighbouring cover-image paths on the same controller have no
     * placeholder.
     */
    const val PATH_ChangeCoverImageProfile = "/APIS/NewsfeedAPI/api/UserProfile/ChangeCoverImage/{State}"

    const val PATH_RemoveCoverImageProfile = " /APIS/NewsfeedAPI/api/UserProfile/RemoveCoverImage"


    const val PATH_InsertPostLike = "/APIS/NewsfeedMobileAPI/api/Post/InsertLike"

    /**
     * The declaration is split over two lines, but the value is still one literal ending in {id}.
     */
    const val PATH_GetCommentHistory =
        "APIS/RequestMobileAPI/api/RequestComment/GetRequestCommentHistory/{id}"

    const val PATH_GetUserDataProcess = "/APIS/ProcessMobileAPI/api/user/app-data"


    /**
     * One {id} segment on the ProcessMobileAPI Process controller.
     */
    const val Path_processVersionLatest = "/APIS/ProcessMobileAPI/api/Process/ProcessVersionLatest/{id}"

    //#region path phân quyền
    const val PATH_GetAllNewfeedPermission = "/APIS/NewsfeedAPI/api/User/GetAllPermission"

    //#endregion


    const val Path_CheckActionWithPost = "/APIS/NewsfeedMobileAPI/api/post/CheckActionWithPost"

    /**
     * The self-service user paths here are rooted. The save path below is the same controller with
     * a different action.
     */
    const val PATH_CnBUserOption = "/APIS/EmployeeSelfServiceAPI/api/User/user-info"

    const val PATH_SaveCnBUserOption = "/APIS/EmployeeSelfServiceAPI/api/User/saveUserOption"


    const val PATH_GetPostDetail = "/APIS/NewsfeedMobileAPI/api/post/getPostByID/{postID}"

    const val PATH_SaveNewsfeedReportPost = "/APIS/NewsfeedMobileAPI/api/NewsfeedReportPost/save"

    const val PATH_SaveNewsfeedReportUser = "/APIS/NewsfeedMobileAPI/api/NewsfeedReportUser/save"

    const val PATH_GET_INSTALL_APP = "/APIS/EmployeeSelfServiceAPI/api/License/get-all-install-app"

    /**
     * Base without a trailing slash. PATH_GetTokenDownloadCnb equals PATH_EMPLYEE_CNB +
     * "/Download/60/{fileID}?temp=false".
     */
    const val PATH_EMPLYEE_CNB = "/APIS/EmployeeCnBAPI/api"

    const val PATH_GetTokenDownloadCnb = "/APIS/EmployeeCnBAPI/api/Download/60/{fileID}?temp=false"


    //#region path phân quyền

    const val PATH_Get_UserInfoCANDB = "System/app-data"

    /**
     * Holds the same string as PATH_Get_UserInfoCANDB above. The two are separate constants, so
     * editing one leaves the other unchanged.
     */
    const val PATH_Get_UserInfoCANDB_PAYROLL = "System/app-data"

    const val PATH_SaveSettingUserOption = "System/saveUserOption"

    /**
     * Relative path on the misc service with no trailing slash or query.
     */
    const val PATH_GetListApp = "APIS/MiscAPI/api/launcher"


    const val PATH_GET_ALL_PERMISSION_HUMAN_RESOURCE = "/APIS/EmployeesProfileAPI/api/UserOption/getAllPermission"

    /**
     * Already carries its query, ending in subsystemCode=Dashboard, so added parameters start with
     * "&".
     */
    const val PATH_GET_PAY_ROLL_ORGANIZATION_UNIT = "System/permission-common?inactive=false&&subsystemCode=Dashboard"

    const val PATH_GET_ANALYSIS_SALARY = "Overview/analysisSalary"

    const val PATH_GET_INCOME_STRUCTURE = "Overview/incomeStructure"

    const val PATH_GET_INCOME_BY_TIME = "Overview/incomeByTime"

    const val PATH_GET_INCOME_BY_UNIT = "Overview/incomeByOrganizationUnit"

    /**
     * Has a "/" before its "?", so the query follows an empty trailing segment. It ends in
     * subsystemCode=Overview.
     */
    const val PATH_GET_TIME_SHEET_ORGANIZATION_UNIT = "Organizationunit/permission-common/?inactive=false&&subsystemCode=Overview"

    /**
     * Rooted ProcessMobileAPI path placed among bare overview paths. It carries its own prefix and
     * does not share their base.
     */
    const val PATH_GET_PROCESS_EMPLOYEE = "/APIS/ProcessMobileAPI/api/user/GetPagingEmployeeActive"

    const val PATH_GET_LIST_POSITION_REPORT = "System/job-position-paging"


    /**
     * These "Overview/..." paths are bare and differ only in their last segment. They carry no
     * query, so any parameters are added separately.
     */
    const val PATH_GET_REPORT_FREQUENCY = "Overview/getFrequencyLateInEarlyOut"

    const val PATH_GET_REPORT_FREQUENCY_DETAIL = "Overview/getEmployeesLateInEarlyOut"

    const val PATH_GET_REPORT_LATE_IN_EARLY_OUT = "Overview/getEmployeesTardinessLeaveEarly"

    const val PATH_GET_REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT = "Overview/getLateInEarlyOutByDepartment"

    const val PATH_GET_REPORT_DAY_OFF = "Overview/report-dayoff"

    const val PATH_CaculatorOverTimePart = "Overtime/caculatorOverTimePart"

    const val PATH_EmployeeBreakTheDay = "Attendance/get-employee-leave"


    //#endregion

    const val PATH_AddEmployeeWithTag = "/APIS/EmployeesContactAPI/API/TagUser/save-list"

    /**
     * Equals PATH_AddEmployeeWithTag with its "/save-list" tail removed.
     */
    const val PATH_RemoveEmployeeOfTag = "/APIS/EmployeesContactAPI/API/TagUser"

    const val Path_Attendance = "Attendance"

    const val Path_Attendance_Note = "Note/paging"

    /**
     * Same string "Note" as Path_Attendance_Note_Insert_Update below. The two names share one
     * value, so the path alone does not tell the calls apart.
     */
    const val Path_Attendance_Note_Delete = "Note"

    const val Path_Attendance_Note_Insert_Update = "Note"

    const val Path_GetAllOUProcess = "/APIS/ProcessMobileAPI/api/OrganizationUnit/GetAllOU"

    const val Path_GetRecentContact = "/APIS/EmployeesContactAPI/API/Employee/data-history-paging"

    const val Path_UpdateFavourite = "/APIS/EmployeesContactAPI/API/Employee/update-favourite"

    const val Path_UpdateRecentContact = "/APIS/EmployeesContactAPI/API/Employee/update-history"

    /**
     * Relative form with no leading slash, unlike the rooted contact paths just above it.
     */
    const val PATH_GetFavoriteContact = "APIS/EmployeesContactAPI/API/Employee/data-favourite-paging"

    const val PATH_PERMISSION_CONTACT = "/APIS/EmployeesProfileAPI/api/User/permission-contact"

    const val PATH_CONTACT_PROFILE = "/APIS/EmployeesProfileAPI/api/User/employee-infor-contact"


    const val PATH_EMPLOYEE_PROFILE_CONNECTED_APP = "APIS/EmployeesContactAPI/api/sync/connectedapp"

    /**
     * Two braced segments. The string is identical to PATH_CHECK_EMPLOYEE_BREAK further down.
     */
    const val PATH_getConfigMissionAllowance = "TimeSheetConfig/{configKey}/{orgID}"

    /**
     * One {id} segment. The change-shift form-data path below uses the same placeholder name.
     */
    const val Path_Delete_Change_Shift = "ChangeShift/deleteDataByID/{id}"

    const val Path_Change_Shift_Approve_Request = "ChangeShift/approve-request"

    const val Path_Get_Change_Shift_Detail = "ChangeShift/form-data/{id}"

    const val PATH_TIMESHEET_CONFIG = "TimeSheetConfig/get-all-config"

    const val PATH_getWorkAddress = "MissionAllowanceLocation/get-list-location"


    /**
     * The five mark-all-as-read paths share the prefix
     * "/APIS/NotificationAPI/api/notification/markallasread/" and differ only in their last
     * segment.
     */
    const val PATH_MarkAllAsReadCnB = "/APIS/NotificationAPI/api/notification/markallasread/EmployeeSelfService"

    const val PATH_MarkAllAsReadRequest = "/APIS/NotificationAPI/api/notification/markallasread/Request"

    const val PATH_MarkAllAsReadBooking = "/APIS/NotificationAPI/api/notification/markallasread/BookingRoom"

    const val PATH_MarkAllAsReadProcess = "/APIS/NotificationAPI/api/notification/markallasread/AMISProcess"

    const val PATH_MarkAllAsRead = "/APIS/NotificationAPI/api/notification/markallasread/Newsfeed"

    /**
     * The six ProcessApproval paths here are bare. PATH_GETPROCESSGRAPH with {suffix} set to
     * "ChangeShift" yields this same string.
     */
    const val PATH_ChangeShift_Process = "ProcessApproval/ChangeShift"

    const val PATH_LateInEarlyOut_Process = "ProcessApproval/LateInEarlyOut"

    const val PATH_Overtime_Process = "ProcessApproval/OverTime"

    const val PATH_Mission_Allowance_Process = "ProcessApproval/MissionAllowance"

    const val PATH_Attendance_Process = "ProcessApproval/Attendance"

    const val PATH_UpdateTimekeeper_Process = "ProcessApproval/UpdateTimekeeper"

    const val PATH_TO_ME_BOOKING = "/APIS/RoomBookingMobileAPI/api/event/EventApprove"

    const val PATH_MY_WAITING_APPROVE = "/APIS/RoomBookingMobileAPI/api/event/EventWaitApprove"

    /**
     * Request base with a trailing slash. PATH_Request + "RequestExecution/save" equals
     * PATH_SaveRequestExecution.
     */
    const val PATH_Request = "APIS/RequestMobileAPI/api/"

    const val Path_Get_Change_Shift_Paging = "ChangeShift/paging"

    const val PATH_Agree_Or_Refuse_Booking = "/APIS/RoomBookingMobileAPI/api/event/UpdateRefuseAgreeSeries"

    /**
     * The final "-420" is fixed text shared by several event paths below. It is not a placeholder,
     * and nothing in this object fills it.
     */
    const val PATH_AddRoomBooking = "/APIS/RoomBookingMobileAPI/api/event/-420"

    const val PATH_UpdateEventRoomBooking = "/APIS/RoomBookingMobileAPI/api/event/UpdateEvent/-420"

    const val PATH_UpdateEventDetailRoomBooking = "/APIS/RoomBookingMobileAPI/api/event/UpdateEventDetail"

    /**
     * {id} comes before the fixed "-420" segment. The detail path below keeps the same order.
     */
    const val PATH_GetEventDetail = "/APIS/RoomBookingMobileAPI/api/event/{id}/-420"

    const val PATH_DetailGetEventDetail = "/APIS/RoomBookingMobileAPI/api/event/detail/{id}/-420"

    const val PATH_GetAllSmsTemplate = "/APIS/NewsfeedMobileAPI/api/TemplateMessage"

    const val PATH_CheckDuplicateRoomBooking = "/APIS/RoomBookingMobileAPI/api/event/CheckDuplicateEventDetails"

    const val PATH_GET_ALL_LOCATION = "/APIS/RoomBookingMobileAPI/api/location/GetLocationHaveRoom"

    /**
     * The name lacks the PATH_ prefix, yet the value is a rooted path with a {locationId} segment.
     */
    const val GET_BY_LOCATION = "/APIS/RoomBookingMobileAPI/api/area/getByLocation/{locationId}"

    const val GET_EMPTY_ROOM = "/APIS/RoomBookingMobileAPI/api/room/freeroom"

    const val PATH_Update_Request_MissionAllowance = "MissionAllowance/update-request"

    const val PATH_ApprovalRequest = "Request/approval-request"

    const val PATH_Add_Edit_PickList = "PickList/save-pick-lists"

    /**
     * Same string as PATH_DeleteLateInEarlyOut. Only the name differs, so the path alone does not
     * tell the two calls apart.
     */
    const val PATH_Add_New_Late_In_Early_Out = "LateInEarlyOut"

    const val PATH_Late_In_Early_Out_Update_Request = "LateInEarlyOut/update-request"

    const val PATH_DeleteLateInEarlyOut = "LateInEarlyOut"

    const val PATH_Get_Detail_Late_In_Early_Out = "LateInEarlyOut/form-data/{LateInEarlyOutID}"

    const val Path_Delete_Overtime = "Overtime"

    /**
     * Differs from Path_Delete_Overtime only by its trailing slash.
     */
    const val Path_Add_Edit_Overtime = "Overtime/"

    const val Path_Reject_or_Approve_overtime = "Overtime/update-request"

    const val PATH_ChangeApproverOvertime = "Overtime/change-approver"

    const val PATH_Get_Late_In_Early_Out = "LateInEarlyOut/latein-earlyout-paging"

    /**
     * Identical to PATH_DeleteUpdateTimeKeeper. These are separate constants with one value.
     */
    const val PATH_Add_New_Update_Timekeeper = "UpdateTimekeeper"

    const val PATH_DeleteUpdateTimeKeeper = "UpdateTimekeeper"

    const val PATH_Time_Keeper_Update_Request = "UpdateTimekeeper/update-request"

    const val Path_Get_Overtime_Detail = "Overtime/form-data/{id}"

    const val Path_Get_Overtime = "Overtime/overtime-paging"

    const val PATH_Get_Detail_Update_Timekeeper = "UpdateTimekeeper/form-data/{id}"

    /**
     * Bare path with no placeholder or query.
     */
    const val PATH_Get_PickLists = "PickList/data"

    const val Path_AddEditTag = "/APIS/EmployeesContactAPI/API/Tag/save"

    const val Path_DeleteTag = "/APIS/EmployeesContactAPI/API/Tag/delete"

    const val PATH_GetContactUserInfo = "/APIS/EmployeesContactAPI/API/Employee/user-info"

    /**
     * DocumentAPI base with a trailing slash. The DocumentAPI paths further down are relative and
     * spelled out in full rather than built from it.
     */
    const val PATH_NOTE_API = "/APIS/DocumentAPI/api/"

    const val PATH_EmployeesProfileAPI = "APIS/EmployeesProfileAPI/api/"

    /**
     * Expands to "APIS/EmployeesProfileAPI/api/EmployeeMySelf/dictionary-data" at compile time.
     */
    const val PATH_DictionaryData = PATH_EmployeesProfileAPI + "EmployeeMySelf/dictionary-data"

    const val PATH_Get_Employee_By_Shift = "ChangeShift/GetAllEmployyeeByShiftPlan"

    const val PATH_Get_Change_Shift_Employee = "Employee/paging"

    const val PATH_Get_Attendance_Employee = "Employee/paging-employee"

    /**
     * Trailing slash, so anything appended becomes a further path segment.
     */
    const val PATH_Save_Change_Shift = "ChangeShift/"

    const val PATH_Get_Work_Shift = "ShiftPlanEmployee/working-shift"

    const val PATH_GetTag = "/APIS/EmployeesContactAPI/API/Tag/getbyownerid"

    const val PATH_GetEmployeeByTag = "/APIS/EmployeesContactAPI/API/Employee/getbytag/{tagId}"


    const val PATH_GetEmployeeForContactDetail = "/APIS/EmployeesContactAPI/API/employee/dataUser-paging"

    const val PATH_GetTagOfEmployee = "/APIS/EmployeesContactAPI/API/TagUser/employee-tag"

    /**
     * Ends with "/", unlike the other employee paging paths on this service.
     */
    const val PATH_GetEmployee = "/APIS/EmployeesContactAPI/API/Employee/data-paging/"

    /**
     * Expands to "APIS/MessengerAPI/api/MilatroUser/getByListMilatroID" and has no placeholder.
     */
    const val PATH_GetByListMilatroID = PATH_Chat + "MilatroUser/getByListMilatroID"

    const val PATH_TimeKeepingRemote = "TimeKeepingRemote/paging"

    const val PATH_SETTING_TIMEKEEPING_CUSTOMER = "TimeKeepingRemote/setting-timekeeping"

    /**
     * {typefile} fills the last segment of an EmployeeMySelf path.
     */
    const val PATH_UploadVaccination = "APIS/EmployeesProfileAPI/api/EmployeeMySelf/{typefile}"

    const val PATH_DetailMissionAllowance = "MissionAllowance/form-data/{MissionAllowanceID}"

    const val PATH_Get_MissionAllowance = "MissionAllowance/missionallowance-paging"


    /**
     * Bare path whose action segment includes "-async".
     */
    const val PATH_ADD_NEW_FEEDBACK_PAY_SLIP = "SalaryFeedback/Save-async"


    const val PATH_GetPagingComment = "APIS/RequestMobileAPI/api/RequestComment/paging"


    const val PATH_deleteCommentFeedback = "SalaryFeedback/deleteDataByID/{SalaryFeedbackID}"


    /**
     * The V2 comment paths use ProcessMobileAPI instead of RequestMobileAPI. Only the
     * child-comment V2 path carries a placeholder, {parentCommentID}.
     */
    const val PATH_GetPagingCommentV2 = "/APIS/ProcessMobileAPI/api/ProcessComment/GetComment"

    const val PATH_GetPagingCommentChild = "APIS/RequestMobileAPI/api/RequestComment/getCommentChild"

    const val PATH_GetPagingCommentChildV2 = "/APIS/ProcessMobileAPI/api/ProcessComment/getCommentChild/{parentCommentID}"

    const val PATH_Delete_Request_Comment = "APIS/RequestMobileAPI/api/RequestComment/deleteDataByID/{id}"

    const val PATH_Save_Request_Comment = "APIS/RequestMobileAPI/api/RequestComment/save"

    /**
     * Ends in a fixed "/false" segment, as PATH_GetAllRequest does.
     */
    const val PATH_GetCategoryByName = "APIS/RequestMobileAPI/api/RequestGroup/GetCategoryByName/false"

    const val PATH_Detail_UniformProcess = "APIS/HRMProfileEmployeeAPI/api/EmployeeUniform/getLayoutConfigAndData"

    const val PATH_Detail_Welfare = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/getLayoutConfigAndData"

    /**
     * Same action name as PATH_Detail_UniformProcess, but under EmployeesProfileAPI and the
     * UniformEmployeeMySelf controller.
     */
    const val PATH_Detail_UniformProcessMisa = "APIS/EmployeesProfileAPI/api/UniformEmployeeMySelf/getLayoutConfigAndData"

    /**
     * Trailing slash, shared with PATH_Change_Cover_Image_Group below.
     */
    const val PATH_Delete_Cover_Image_Group = "/APIS/NewsfeedMobileAPI/api/NewsfeedGroup/RemoveCoverImage/"

    const val PATH_Change_Cover_Image_Group = "/APIS/NewsfeedMobileAPI/api/NewsfeedGroup/ChangeCoverImage/"

    const val PATH_Add_Relationship = "APIS/EmployeesProfileAPI/api/Relationship/savePickList"

    /**
     * Equals PATH_DictionaryData + "?isPaging=false", but it is written as its own literal.
     */
    const val PATH_Relationship = "APIS/EmployeesProfileAPI/api/EmployeeMySelf/dictionary-data?isPaging=false"

    const val PATH_Register_UniformProcess = "APIS/HRMProfileEmployeeAPI/api/EmployeeUniform/register-uniform"

    const val PATH_Register_UniformProcessMisa = "APIS/EmployeesProfileAPI/api/UniformEmployeeMySelf/register-uniform"

    const val PATH_Get_All_UniformProcess = "APIS/HRMProfileEmployeeAPI/api/EmployeeUniform/dataPaging"

    const val PATH_Get_All_UniformProcessMisa = "APIS/EmployeesProfileAPI/api/UniformEmployeeMySelf/dataPaging"

    /**
     * One {id} segment on the welfare controller. The other welfare paths here have no
     * placeholder.
     */
    const val PATH_Accompanying_Relatives_Welfare = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/relationshipByID/{id}"

    const val PATH_Get_All_Welfare = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/dataPaging"

    const val PATH_Save_Employee_Welfare = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/save"

    const val PATH_Delete_Employee_Welfare = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/delete"

    const val PATH_Reject_Confirm_Welfare = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/update-status"

    const val PATH_Add_Employee_Welfare = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/choose-relationship"

    const val PATH_UpdateFavouriteProcess = "/APIS/ProcessMobileAPI/api/Process/UpdateFavourite"

    const val PATH_GetUserPagingRoomBooking = "/APIS/RoomBookingMobileAPI/api/User/getUserPagingByAppCodeV2"

    const val PATH_GetOrganizationUnitRoomBooking = "/APIS/RoomBookingMobileAPI/api/OrganizationUnit/getAllOU"

    const val PATH_GetTenantSetting = "/APIS/RoomBookingMobileAPI/api/TenantSetting"

    const val PATH_SetUserOption = "/APIS/RoomBookingMobileAPI/api/room/UserOption"

    /**
     * The trailing "/1" is fixed text, not a placeholder.
     */
    const val PATH_GetAllInitData = "/APIS/RoomBookingMobileAPI/api/room/getAllInitData/1"

    /**
     * Kotlin names are case-sensitive, so PATH_UpdateFavourite and Path_UpdateFavourite are
     * different constants pointing at different services.
     */
    const val PATH_UpdateFavourite = "APIS/RequestMobileAPI/api/RequestCategory/UpdateFavourite"

    const val PATH_GetAllPermissionRoomBooking = "/APIS/RoomBookingMobileAPI/api/User/GetAllPermission"

    const val PATH_getActiveUsers = "/APIS/NewsfeedMobileAPI/api/User/getActiveUsers"

    const val PATH_SaveRequestExecution = "APIS/RequestMobileAPI/api/RequestExecution/save"

    const val PATH_GetAllRequest = "APIS/RequestMobileAPI/api/RequestGroup/GetAll/false"

    const val PATH_GetAppData = "APIS/RequestMobileAPI/api/user/app-data"

    /**
     * {executorType} in lowercase. PATH_GetUsersByOption on ProcessMobileAPI uses {ExecutorType}
     * instead.
     */
    const val PATH_GetListEmployeeByOption = "APIS/RequestMobileAPI/api/System/GetUsersByOption/{executorType}"

    const val PATH_TimeKeepingNowMisa = "TimeKeepingRemote/timekeeping-now"

    /**
     * Equals "/APIS/TimekeeperAPI/api/" + PATH_TimeKeepingNowMisa, giving a rooted form of the
     * same resource.
     */
    const val PATH_TimeKeepingNowCustomer = "/APIS/TimekeeperAPI/api/TimeKeepingRemote/timekeeping-now"

    /**
     * Base without a trailing slash. PATH_Register_Device equals PATH_AUTHEN_MOBILE +
     * "/Mobile/register".
     */
    const val PATH_AUTHEN_MOBILE = "/APIS/AuthenAPI/api"

    const val PATH_Register_Device = "/APIS/AuthenAPI/api/Mobile/register"

    const val PATH_Unregister_Device = "/APIS/AuthenAPI/api/Mobile/unregister"

    /**
     * The login paths are relative and spell the segment as "API".
     */
    const val PATH_Login = "APIS/AuthenAPI/API/account/login"

    const val PATH_LoginWithTenant = "APIS/AuthenAPI/API/Account/loginwithtenant"

    const val PATH_LoginWithOTP = "APIS/AuthenAPI/API/Account/loginwithotp"

    const val PATH_LoginWithOTPAnotherWay = "APIS/AuthenAPI/API/Account/loginwithotpanotherway"

    const val PATH_CheckEmployeeMisaTimeKeepRemote = "employee/check-employee-misa"

    const val PATH_UploadFileTimeKeepRemote = "Upload/60?temp=1"

    /**
     * PATH_UploadFileTimeKeepRemote is this string plus "?temp=1".
     */
    const val PATH_UPLOAD_TIMESHEET = "Upload/60"

    const val PATH_DeleteFileTimeKeepRemote = "TimeKeepingRemote/deleteFile"

    /**
     * Same tail as PATH_GetTokenDownloadCnb once that path's "/APIS/EmployeeCnBAPI/api/" prefix is
     * removed.
     */
    const val PATH_GetTokenDownloadTimeKeepRemote = "Download/60/{fileID}?temp=false"

    const val PATH_QR_CONDITION = "TimekeepingRemote/condition-qrcode"

    const val PATH_GetListUserByGroup = "APIS/RequestMobileAPI/api/UserGroup/paging-member"

    const val PATH_GetListUserByGroupProcess = "/APIS/ProcessMobileAPI/api/UserGroup/paging-member"

    const val PATH_GetAllProcess = "/APIS/ProcessMobileAPI/api/ProcessExecution/GetAllProcess"

    const val PATH_GetJobPostion = "/APIS/ProcessMobileAPI/api/System/GetJobPostion"

    /**
     * Setting {suffix} to "ChangeShift" gives "ProcessApproval/ChangeShift", which equals
     * PATH_ChangeShift_Process.
     */
    const val PATH_GETPROCESSGRAPH = "ProcessApproval/{suffix}"

    /**
     * Both segments are placeholders. With subsystem "Overtime" and suffix "update-request" it
     * yields Path_Reject_or_Approve_overtime.
     */
    const val PATH_GET_FORWARD_APPLICATION = "{subsystem}/{suffix}"

    const val PATH_GetProcess = "/APIS/ProcessMobileAPI/api/Process/GetDataProcessConfig"

    /**
     * {ProcessID} is capitalised here, while PATH_GetDataDuplicate below uses the same spelling.
     */
    const val PATH_GetExecutorPermission = "/APIS/ProcessMobileAPI/api/Process/GetExecutorPermission/{ProcessID}"

    const val PATH_GetUsersByOption = "/APIS/ProcessMobileAPI/api/System/GetUsersByOption/{ExecutorType}"

    const val PATH_GetPageID = "APIS/DocumentAPI/api/DocumentPage/GetPageByID"

    const val PATH_GetProcessAmount = "/APIS/ProcessMobileAPI/api/ProcessExecution/GetOverview"

    const val PATH_GetDocumentPaging = "APIS/DocumentAPI/api/Document/GetDocumentPaging"

    const val PATH_GetPageByDocumentID = "APIS/DocumentAPI/api/DocumentPage/GetPageByDocumentID"

    const val PATH_SearchPageByDocumentByTitle = "APIS/DocumentAPI/api/DocumentPage/GetPageByDocumentByTitle"

    const val Path_Insert_Comment_Document = "APIS/DocumentAPI/api/DocumentPage/InsertPageComment"

    const val Path_Delete_Page_Comment = "APIS/DocumentAPI/api/DocumentPage/DeletePageComment"

    const val PATH_ResendOTP = "APIS/AuthenAPI/API/Account/resendotp"

    const val PATH_UpdatePost = "/APIS/NewsfeedMobileAPI/API/Post/UpdatePostStatus"

    /**
     * The process comment paths mirror the newsfeed Post actions. For example, InsertComment
     * appears under ProcessComment here and under Post above.
     */
    const val PATH_Process_DeleteChildComment = "/APIS/ProcessMobileAPI/api/ProcessComment/DeleteCommentChild"

    const val PATH_Process_DeleteComment = "/APIS/ProcessMobileAPI/api/ProcessComment/DeleteComment"

    const val PATH_Process_UpdateChildComment = "/APIS/ProcessMobileAPI/api/ProcessComment/UpdateCommentChild"

    const val PATH_Process_InsertChildComment = "/APIS/ProcessMobileAPI/api/ProcessComment/InsertCommentChild"

    const val PATH_Process_InsertComment = "/APIS/ProcessMobileAPI/api/ProcessComment/InsertComment"

    const val PATH_Process_UpdateComment = "/APIS/ProcessMobileAPI/api/ProcessComment/UpdateComment"

    const val PATH_Process_GetCommentHistory = "/APIS/ProcessMobileAPI/api/ProcessComment/GetCommentHistory/{id}"

    const val PATH_Process_GlobalSearch = "/APIS/ProcessAPI/api/ProcessExecution/GlobalSearch"

    const val PATH_Process_getActiveUsers = "/APIS/ProcessMobileAPI/api/User/getActiveUsers"

    /**
     * One {id} segment on the ProcessExecution controller.
     */
    const val PATH_Process_CheckHideStepExecution = "/APIS/ProcessMobileAPI/api/ProcessExecution/CheckHideStepExecution/{id}"

    const val PATH_GetTakeListTriggerEmail = "/APIS/ProcessMobileAPI/api/ProcessExecution/TakeListTriggerEmail"

    //#region get data chấm công - bảng chấm công remote - điều chỉnh bảng chấm công
    const val PATH_GetTimeKeepingManager = "TimeKeepingManager/paging-timekeepingmanager"

    /**
     * Carries its TimekeeperAPI prefix, unlike PATH_GetTimeKeepingManager just above, which names
     * only the controller path.
     */
    const val PATH_SaveTimekeeping = "APIS/TimekeeperAPI/api/TimeKeepingManager/save-timekeeping"

    const val PATH_GetRequestAmount = "APIS/RequestMobileAPI/api/RequestExecution/GetRequestAmount"

    /**
     * Differs from TIME_SHEET_DETAIL_V2 in the controller's casing and in the missing "-v2"
     * suffix.
     */
    const val PATH_GetTimeSheetDetail = "TimeSheet/get-timesheetdatadetail"


    const val PATH_UpdateFieldTimeKeepRemote = "TimeKeepingRemote/update-field"

    const val PATH_Get_All_Working_Shift = "WorkingShift/get-all-working-shift"


    const val PATH_GetRequest = "APIS/RequestMobileAPI/api/RequestExecution/GetRequest"

    const val PATH_SAVE_POST = "/APIS/NewsfeedMobileAPI/api/post/InsertArchivePost"

    const val PATH_UN_SAVE_POST = "/APIS/NewsfeedMobileAPI/api/post/DeleteArchivePost"

    const val PATH_GET_LIST_FOLDER = "/APIS/NewsfeedMobileAPI/api/post/ArchiveFolder"

    /**
     * Already carries "?inactive=false", so further parameters start with "&".
     */
    const val PATH_GET_ALL_ORGANIZATION_BY_USER = "/APIS/EmployeesProfileAPI/api/OrganizationUnit/getAllOrganizationByUser?inactive=false"

    const val PATH_GET_LIST_FEED_BACK = "SalaryFeedback/feedback-paging"

    const val PATH_PAY_SLIP_CONFIRM = "salarydetail/update-field"

    const val PATH_PAY_SLIP_RESPONSE_EXISTS = "SalaryFeedback/isReadAllFeedback"

    const val PATH_HISTORY_UPDATE_TIME_KEEPER = "TimekeeperData/get-time-keeping-history"

    const val PATH_GetRequestExecutionByID = "APIS/RequestMobileAPI/api/RequestExecution/GetRequestExecutionByID/{ID}"

    /**
     * {prefix} is the leading segment. Set to "Overtime", it yields "Overtime/get-approver".
     */
    const val PATH_GetApprovalProcessEmployee = "{prefix}/get-approver"

    const val PATH_GetNewFeedUser = "/APIS/NewsfeedMobileAPI/api/post/GetNewsfeedByUserID"

    const val Path_Get_Attendance_Detail = "attendance/form-data/{attendanceId}"

    const val PATH_HUMAN_RESOURCE_STRUCTURE = "/APIS/EmployeesProfileAPI/api/OverviewEmployee/GetEmployeeStructure"

    const val PATH_HUMAN_RESOURCE_QUANTITY = "/APIS/EmployeesProfileAPI/api/OverviewEmployee/OverviewEmployeeQuantity"

    const val PATH_HUMAN_RESOURCE_VARY = "/APIS/EmployeesProfileAPI/api/OverviewEmployee/GetEmployeeFluctuation"

    /**
     * Two braced segments, {groupID} then {postID}.
     */
    const val PATH_CHECK_ACTION_WITH_ADMIN_GROUP_POST = "/APIS/NewsfeedMobileAPI/api/Post/CheckAdminGroup/{groupID}/{postID}"

    const val PATH_GetReportToByUserId = "APIS/RequestMobileAPI/api/System/GetReportToByUserId"

    const val PATH_INVITE_MEMBER = "/APIS/NewsfeedMobileAPI/api/NewsfeedUserGroup/InviteMember"

    const val PATH_Left_Out_Group = "/APIS/NewsfeedMobileAPI/api/NewsfeedUserGroup/LeftOutGroup"

    const val PATH_Delete_Member_In_Group = "/APIS/NewsfeedMobileAPI/api/NewsfeedUserGroup/DeleteMember"

    const val PATH_SETTING_SHIFT_PLAN_BY_EMPLOYEE = "ShiftPlanEmployee/getsettingshiftplanbyemployee"

    const val PATH_SHIFT_PLAN = "ShiftPlanEmployee/getshiftplanbyemployee"

    const val PATH_GET_EVENT = "/APIS/RoomBookingMobileAPI/api/Event/GetEventByParam/-420"

    const val PATH_Get_Replacer_Propose = "APIS/RequestMobileAPI/api//user/GetUserPagingByAppCode"

    const val PATH_Get_Data_propose = "APIS/RequestMobileAPI/api//RequestCategory/form-data/{id}"

    /**
     * One {ExecutionRequestID} segment on the RequestExecution controller.
     */
    const val PATH_DeletePropose = "APIS/RequestMobileAPI/api/RequestExecution/deleteDataByID/{ExecutionRequestID}"

    const val PATH_Get_User_Paging_By_Appcode = "APIS/RequestMobileAPI/api/user/GetUserPagingByAppCode"

    const val PATH_GetNextStep = "/APIS/ProcessMobileAPI/api/ProcessExecution/GetNextStep"

    const val PATH_GetDataDuplicate = "/APIS/ProcessMobileAPI/api/ProcessExecution/GetDataDuplicate/{ProcessID}"

    /**
     * Equals PATH_PROCESS + "ProcessExecution" and holds the same string as PATH_deleteProcess.
     */
    const val PATH_ProcessExecution = "/APIS/ProcessMobileAPI/api/ProcessExecution"

    const val PATH_CheckStepAlternativeUser = "/APIS/ProcessMobileAPI/api/ProcessExecution/CheckStepAlternativeUser"

    const val PATH_Transfer_MissionAllowance = "MissionAllowance/change-approver"

    /**
     * Same string "MissionAllowance" as PATH_DeleteAloneMissionAllowance below.
     */
    const val PATH_Add_And_Edit_MissionAllowance = "MissionAllowance"

    const val PATH_DeleteAloneMissionAllowance = "MissionAllowance"

    const val PATH_Calculate_Allowance = "MissionAllowance/Calculator"

    /**
     * Identical to PATH_getConfigMissionAllowance, braced segments included.
     */
    const val PATH_CHECK_EMPLOYEE_BREAK = "TimeSheetConfig/{configKey}/{orgID}"

    const val PATH_GET_ALL_ORGANIZATION_EMPLOYEE_BREAK = "OrganizationUnit/all-organization-unit"

    const val PATH_GET_ALL_FOLDER_LEVEL2 = "APIS/DocumentAPI/api/DocumentCategory/GetTreeCategory"

    /**
     * No PATH_ prefix in the name. The value is a relative AuthenAPI path.
     */
    const val REFRESH_MISA_ID_TOKEN = "APIS/AuthenAPI/API/account/refreshmisaidtoken"

    const val PATH_cancelProcess = "/APIS/ProcessMobileAPI/api/ProcessExecution/update-fieldasync"

    const val PATH_ApproveOrRejectAttendance = "Attendance/update-request"

    const val PATH_GetTimeSheetSummaryData = "TimeSheet/get-timesheetsummarydata"

    /**
     * Same string as Path_Attendance, and also the first segment of PATH_DeleteAttendances.
     */
    const val PATH_DeleteAttendance = "Attendance"

    const val PATH_DeleteAttendances = "Attendance/deleteDataByListID"

    const val PATH_ChangeApprover = "Attendance/change-approver"

    const val PATH_ChangeApproverChangeShift = "ChangeShift/change-approver"

    const val PATH_Calculate = "Attendance/Calculator"

    /**
     * Two braced segments, {ID} then {type}.
     */
    const val PATH_DeleteEventRoomBooking = "/APIS/RoomBookingMobileAPI/api/event/{ID}/{type}"

    const val PATH_updateConfirmTimeSheet = "TimeSheetSummaryData/update-confirm"

    const val PATH_UpdateFieldTimeKeepRemoteMisa = "TimeKeepingRemote/change-approver-timekeeping"

    const val PATH_ChangeApprover_Late_In_Early_Out = "LateInEarlyOut/change-approver"

    const val PATH_ChangeApprover_Update_Time_Keeper = "UpdateTimekeeper/change-approver"

    const val PATH_Get_Attendance_Statistic = "Attendance/getAttendanceStatistic"

    const val PATH_Calculator_Rounding = "Attendance/Calculator-rounding"


    /**
     * Bare path under Request/, like PATH_ApprovalRequest and PATH_CHECK_SAME_APPROVER.
     */
    const val PATH_CHECK_OVERDUE = "Request/check-overdue"

    const val PATH_ReassignProcess = "/APIS/ProcessMobileAPI/api/ProcessExecution/ReassignProcess"

    const val PATH_CHECK_SAME_APPROVER = "Request/check-same-approver"

    const val PATH_Get_Attendance = "Attendance/attendance-paging"


    const val PATH_ProcessCheckUserInOrg = "/APIS/ProcessMobileAPI/api/Process/CheckUserInOrg"

    /**
     * One {id} segment on the filter controller.
     */
    const val PATH_GetMyProcessFilter = "/APIS/ProcessMobileAPI/api/ProcessUserCustomFilter/GetAdvanceFilterByUser/{id}"

    const val PATH_deleteProcess = "/APIS/ProcessMobileAPI/api/ProcessExecution"

    const val PATH_GetGroupConfig = "APIS/EmployeesProfileAPI/api/EmployeeMySelf/GetGroupConfig/{id}"

    /**
     * Already holds "?isConfig=true".
     */
    const val PATH_GetDetailDisplayConfig = "/APIS/EmployeesContactAPI/API/Config/group-config?isConfig=true"

    /**
     * One {id} segment, on the same controller as PATH_ProcessExecution.
     */
    const val PATH_GetProcessExecutionByID = "/APIS/ProcessMobileAPI/api/ProcessExecution/GetProcessExecutionByID/{id}"

    const val PATH_Get_UpdateTimeKeeper = "UpdateTimekeeper/updatetimekeeper-paging"

    const val PATH_Update_IsTimekeeping = "Employee/update-istimekeepimg"

    const val PATH_GetAttendanceInfo = "Attendance/GetInfoAttendace"

    /**
     * Bare path on the AttendanceType controller with no placeholder or query.
     */
    const val PATH_GetAttendanceType = "AttendanceType/Paging"

    //endregion



}
