/*
 * Holds, as public static fields, the addresses of the remote endpoints the app calls, plus
 * header, form-field and key strings used around those calls. Every URL field declared before the
 * key strings is built by appending a relative path to BASE_URL while the class initializes, in
 * textual order, so each one captures whatever BASE_URL held at that moment. setBaseURL later
 * replaces only BASE_URL and leaves every already-built URL field unchanged. The key and name
 * strings are plain literals, which the compiler copies into the classes that read them, so
 * reading one does not initialize this class.
 */
package com.cyretro.c.amis.screen.chat.util;

/**
 * Has only static members, so callers use it through the class name and never need an instance;
 * every field is one shared value for all callers in the same class loader, and a reassignment of
 * a non-final field is seen by all of them.
 */
public class Config {

    // Must be initialized before the URL constants below, which are built from it
    public static String BASE_URL = "https://api.service.example/";

    /**
     * Each field in this declaration is computed once, during class initialization, by
     * concatenating BASE_URL with a path that has no leading slash. The joined address is only
     * well formed when BASE_URL ends in '/': with the default base, URL_SMS comes out as that base
     * followed directly by api/SMS. Because BASE_URL is not final, none of these are compile-time
     * constants, so callers read the stored strings at run time and the first such read
     * initializes Config. The path prefixes vary (api/, apiActMobileReport/, apiCRMReport/,
     * ACTQuickSearchReport/, chartdata/, overtimeregister/ and others), but all of them hang off
     * the same single base.
     */
    public static final String
            URL_LOGIN = BASE_URL + "oauth",
            URL_GET_SYSTEM_VERSION = BASE_URL + "api/System",
            URL_GET_LICENSE_SUB_APP = BASE_URL + "api/Account/GetLicenseSubAppNew",
            URL_GET_IS_DOMAIN_MISA = BASE_URL + "apiSYSDBOption/IsDomainMISA",
            URL_GET_IS_MISA_USE_V2 = BASE_URL + "apiSYSDBOption/IsMisaJscUsedACT2", //Kiem tra su dung V2

            URL_GET_IS_FROM_V1_AND_NO_DBACT2 = BASE_URL + "apiSYSDBOption/IsFromV1AndNoDBACT2",

            // Organization
            URL_GET_ORGANIZATION = BASE_URL + "api/Organization",

            URL_SEARCH_JOURNAL = BASE_URL + "api/SearchJournal",
            URL_GET_JOURNAL_BY_ID = BASE_URL + "api/GetJournalByJournalID",

            //Employee Info
            EMPLOYEE_INFO_CONTACT = BASE_URL + "api/EmployeeInfoContact2",
            EMPLOYEE_ADDRESS = BASE_URL + "api/EmployeeAddress2",
            EMPLOYEE_EMERGENCY = BASE_URL + "api/EmployeeEmergencyContact2",

            //Update Contact
            URL_CHECK_UPDATE_PERMISSION = BASE_URL + "api/CheckUpdatePermision",

            URL_MISSIONALLOWANCEUPDATEAPPROVED = BASE_URL + "api/MissionAllowanceUpdateApproved",
            URL_MISSIONALLOWANCEHISTORY = BASE_URL + "api/MissionAllowanceHistory",

            //----ESS Home----
            URL_JOURNAL_REPORT = BASE_URL + "api/JournalReport",
            URL_SALARY_SHEET = BASE_URL + "api/SalarySheet",
            URL_SALARY_DETAIL_WORKING_HOUR = BASE_URL + "api/GetTimeSheetDetail",
            URL_SALARY_SHEET_COMMENT = BASE_URL + "api/SalarySheetComment",
            URL_SALARY_FEED_BACK_DATE = BASE_URL + "api/GetFeedBackDateSalary",
            URL_LIST_SALARY_SHEET = BASE_URL + "api/ListSalarySheet",
            URL_CERTIFICATETYPE = BASE_URL + "api/CertificateType",
            URL_PICKLIST = BASE_URL + "api/PickList",
            URL_UNBLOCK_USER = BASE_URL + "api/UnblockUser",
            URL_BLOCK_JOURNAL_REPORT = BASE_URL + "api/BlockJournalReport",

            URL_ATTENDANCE = BASE_URL + "api/Attendance",
            URL_ATTENDANCE_APPROVE_WAITING = BASE_URL + "api/AttendanceApproveWaiting",
            URL_MISSIONALLOWANCE = BASE_URL + "api/MissionAllowance",
            URL_MISSIONALLOWANCEBYAPPROVED = BASE_URL + "api/MissionAllowanceByApproved",
            URL_ATTENDANCE_TYPE = BASE_URL + "api/AttendanceType",
            URL_JOURNAL_LIKE = BASE_URL + "api/JournalLike",


            URL_SMS = BASE_URL + "api/SMS";
    /**
     * Unlike its neighbours, this field is public but not final, so any class can reassign it. Its
     * starting value is still fixed at class initialization from the BASE_URL of that moment, and
     * setBaseURL does not update it.
     */
    public static String URL_EMPLOYEE_RELATIONSHIP = BASE_URL + "api/EmployeeRelationship2";
    /**
     * Final again and built like the large block above. Fields are evaluated in declaration order,
     * not by group, but all of them see the same BASE_URL, because nothing in the initializers
     * here changes it.
     */
    public static final String
            URL_EXPENSEITEM = BASE_URL + "api/ExpenseItem";
    /**
     * Follows the same rule as the other non-final URL field: any class can reassign it, and its
     * first value is built once from the BASE_URL present during class initialization.
     */
    public static String URL_EMPLOYEE_EMPLOYEECERTIFICATE = BASE_URL + "api/EmployeeCertificate2";
    /**
     * The remaining endpoint addresses, built the same way and in textual order. The last of them,
     * URL_CHECK_HAVE_CRM2_PERMISSION, already carries a fixed query string with one parameter.
     * Extra parameters joined to it therefore need a leading '&', whereas the first parameter on
     * the bare paths here needs '?'. The comments inside the list only label groups of related
     * endpoints; the whole list is one declaration whose fields share the public static final
     * modifiers.
     */
    public static final String
            URL_NEWS_LIKE = BASE_URL + "api/NewsLike",


            URL_JOURNAL_COMMENT = BASE_URL + "api/JournalComment",
            URL_INSERT_JOURNAL_COMMENT = BASE_URL + "api/InsertJournalComment",
            URL_INSERT_PHOTO_COMMENT = BASE_URL + "api/InsertPhotoComment",
            URL_INSERT_VIDEO_COMMENT = BASE_URL + "api/InsertVideoComment",
            URL_DETAIL_NEW_COMMENT = BASE_URL + "api/DetailNewsComment",
            URL_DETAIL_JOURNAL_COMMENT = BASE_URL + "api/DetailJournalComment",
            URL_DETAIL_PHOTO_COMMENT = BASE_URL + "api/DetailPhotoComment",
            URL_DETAIL_VIDEO_COMMENT = BASE_URL + "api/DetailVideoComment",


            URL_NEW_COMMENT = BASE_URL + "api/NewsComment",
            URL_INSERT_NEW_COMMENT = BASE_URL + "api/InsertNewsComment",

            URL_PHOTO = BASE_URL + "api/Photo",
            URL_PHOTO_LIKE = BASE_URL + "api/PhotoLike",
            URL_BIRTHDAY_COMMENT=BASE_URL+"api/BirthDayComment",

            URL_PHOTO_COMMENT = BASE_URL + "api/PhotoComment",

            URL_VIDEO_COMMENT = BASE_URL + "api/VideoComment",
            URL_VIDEO = BASE_URL + "api/Video",
            URL_VIDEO_LIKE = BASE_URL + "api/VideoLike",
            URL_VIDEO_COMMENT_LIKE = BASE_URL + "api/VideoCommentLike",

            URL_UPDATE_JOURNAL_COMMENT = BASE_URL + "api/UpdateJournalComment",
            URL_UPDATE_PHOTO_COMMENT = BASE_URL + "api/UpdatePhotoComment",
            URL_UPDATE_VIDEO_COMMENT = BASE_URL + "api/UpdateVIDEOComment",
            URL_ESSCONFIG = BASE_URL + "api/EssConfig",
            URL_ESSCONFIG_V2 = BASE_URL + "api/EssConfigV2",

            //For Like Comment
            URL_JOURNAL_COMMENT_LIKE = BASE_URL + "api/JournalCommentLike",
            URL_NEW_COMMENT_LIKE = BASE_URL + "api/NewsCommentLike",
            URL_PHOTO_COMMENT_LIKE = BASE_URL + "api/PhotoCommentLike",


            URL_EMPLOYEE = BASE_URL + "api/Employee",
            URL_EMPLOYEE2 = BASE_URL + "api/Employee2",
            URL_UPDATE_FOLLOW_EMPLOYEE = BASE_URL + "api/UpdateAllowedPersons",
            URL_JOURNAL = BASE_URL + "api/Journal",
            URL_EMOTIONCATEGORY = BASE_URL + "api/EmotionCategory",
            URL_DOWNLOADEMOTIONCATEGORY = BASE_URL + "api/DownloadEmotionCategory",
            URL_EMOTION = BASE_URL + "api/Emotion",
            URL_EMOTIONRENCENT = BASE_URL + "api/EmotionRencent",
            URL_NEW = BASE_URL + "api/News",
            URL_DEVICE = BASE_URL + "api/Device",
            URL_NOTIFY = BASE_URL + "api/Notification",
            URL_UNREAD_NOTIFY = BASE_URL + "api/CountNotification",
            URL_USER_MOBILE_SETTING = BASE_URL + "api/UserMobileSetting",
            URL_HRMRELATIONSHIP = BASE_URL + "api/HRMRelationship",

            //Cơ cấu nhân sự
            URL_EMPLOYEE_STRUCTURE = BASE_URL + "api/EmployeeStatistic",
            URL_EMPLOYEE_COUNT = BASE_URL + "api/EmployeeChartStatistic",
            URL_EMPLOYEE_CHANGE = BASE_URL + "api/EmployeeChartTurnover",
            URL_EMPLOYEE_COUNT_STATISTICAL = BASE_URL + "api/EmployeeStatisticNumber",
            URL_EMPLOYEE_CHANGE_STATISTICAL = BASE_URL + "api/EmployeeStatisticTurnover",
            URL_FORMAT_NUMBER = BASE_URL + "api/GetNumberFormatInfo",
            URL_ORGANIZATION_FOR_USER = BASE_URL + "api/OrganizationForLoginUser",

            //Dao tao
            URL_TRAINING = BASE_URL + "api/EmployeeTraining",
            URL_UPDATE_TRAINING = BASE_URL + "api/UpdateEmployeeTraining",
            URL_UPDATE_TRAINING_V2 = BASE_URL + "api/UpdateEmployeeTraining_V2",
            URL_BENEFIT = BASE_URL + "api/EmployeeBenefit",
            URL_UPDATE_BENEFIT = BASE_URL + "api/UpdateEmployeeBenefit",
            URL_AGE_CATEGORY = BASE_URL + "api/AgeCategory",
            URL_LIST_BENEFIT = BASE_URL + "api/NotificationBenefit",
            URL_LIST_TRAINING = BASE_URL + "api/NotificationTranning",
            URL_LIST_TRAINING_V2 = BASE_URL + "api/NotificationTranning_v2",

            //News
            URL_NOTIFY_NUMBER = BASE_URL + "api/NotifyEx",
            URL_TOP_3_NEWS = BASE_URL + "api/GetTopNews",
            URL_NEWS_BY_CATEGORY = BASE_URL + "api/GetNewsByCategory",
            URL_CATEGORY_IN_HOME = BASE_URL + "api/GetNewsCategoryShowInHome",
            URL_CATEGORY = BASE_URL + "api/GetNewsCategory",
            URL_CATEGORY_MENU = BASE_URL + "api/GetNewsCategoryShowMenu",
            URL_BRANCH = BASE_URL + "api/ListBranch",
            URL_BRANCH_HRM = BASE_URL + "api/ListBranchHRM",

            //Job
            URL_INSERT_JOB = BASE_URL + "api/InsertTask",
            URL_UPDATE_JOB = BASE_URL + "api/UpdateTask",
            URL_GET_USER_FILTER = BASE_URL + "api/GetUserTaskFilter",
            URL_GET_LIST_JOB = BASE_URL + "api/GetUserTaskByDefaultFilter",
            URL_GET_LIST_JOB_WITH_KEY_SEARCH = BASE_URL + "api/SearchTaskByDefaultFilter",
            URL_GET_CURRENT_USER_FILTER = BASE_URL + "api/GetCurrentUserFilter",
            URL_UPDATE_CURRENT_JOB_FILTER = BASE_URL + "api/UpdateCurrentTaskFilter",
            URL_DELETE_JOB_FILTER = BASE_URL + "api/DeleteUserFilter",
            URL_INSERT_JOB_FILTER = BASE_URL + "api/InsertUserFilter",
            URL_GET_JOB_TYPE = BASE_URL + "api/GetAllActiveTaskType",
            URL_GET_JOB_TAG = BASE_URL + "api/GetAllUserTags",
            URL_INSERT_USER_JOB_TAG = BASE_URL + "api/InsertUserTag",
            URL_UPDATE_USER_JOB_TAG = BASE_URL + "api/UpdateTMSTag",
            URL_DELETE_USER_JOB_TAG = BASE_URL + "api/DeleteUserTag",
            URL_INSERT_JOB_TAG = BASE_URL + "api/InsertSelectedTaskTag",
            URL_REMIND_TASK = BASE_URL + "api/RemindTask",
            URL_CANCEL_TASK = BASE_URL + "api/CanceledTask",
            URL_DELETE_TASK = BASE_URL + "api/DeleteTask",
            URL_GET_TASK_INFO = BASE_URL + "api/GetTaskByID",
            URL_GET_TASK_COMMENT = BASE_URL + "api/GetTaskCommentByTaskID",
            URL_GET_TASK_COMMENT_V2 = BASE_URL + "api/GetTaskCommentByTaskID_V2",
            URL_INSERT_TASK_COMMENT = BASE_URL + "api/AddNewComment",
            URL_INSERT_TASK_COMMENT_V2 = BASE_URL + "api/AddNewComment_V2",
            URL_UPDATE_TASK_COMMENT = BASE_URL + "api/UpdateTaskComment",
            URL_UPDATE_TASK_COMMENT_V2 = BASE_URL + "api/UpdateTaskComment_V2",
            URL_DELETE_TASK_COMMENT = BASE_URL + "api/DeleteTaskComment",
            URL_DELETE_TASK_COMMENT_V2 = BASE_URL + "api/DeleteTaskCommentV2",
            URL_REMOVE_FILE_ATTACH = BASE_URL + "api/DeleteFileTMS",
            URL_COMPLETED_TASK = BASE_URL + "api/CompletedTask",
            URL_UPDATE_TASK_RATING = BASE_URL + "api/UpdateTaskRating",
            URL_START_TASK = BASE_URL + "api/StartTask",

            URL_GET_REMIND_CONTENT = BASE_URL + "api/GetRemindContent",
            URL_UPDATE_REMIND_CONTENT = BASE_URL + "api/UpdateRemindContent",
            URL_GET_LIST_OPTION_EMAIL = BASE_URL + "api/GetListOptionTemplateEmail",
            URL_GET_EMAIL_SETTING_UNCHECK = BASE_URL + "api/GetEmailSettingUncheck",
            URL_UPDATE_EMAIL_SETTING_UNCHECK = BASE_URL + "api/UpdateEmailSettingUncheck",

            URL_GET_AUTHORIZED_PERSON = BASE_URL + "api/GetAllAuthorizedPersonsFollowUser",
            URL_GET_USER_WORK_AS_PERSON = BASE_URL + "api/GetUserWorkAsPerson",
            URL_INSERT_AUTHORIZED_PERSON = BASE_URL + "api/InsertNewAuthorizedUser",
            URL_DELETE_AUTHORIZED_PERSON = BASE_URL + "api/DeleteAuthorizedUser",

            //Bao cao tai chinh
            URL_FINANCIAL_GET_BRANCH = BASE_URL + "apiActMobileReport/GetSysBranchByUser",
            URL_FINANCIAL_GET_FIGURES_SUMMARY = BASE_URL + "apiActMobileReport/GetFiguresSummary",
            URL_FINANCIAL_GET_FIGURES_SUMMARY_DETAIL = BASE_URL + "apiActMobileReport/GetFiguresSummaryDetail",

            URL_FINANCIAL_GET_REVENUE = BASE_URL + "apiActMobileReport/Revenue",
            URL_FINANCIAL_GET_EXPENSE = BASE_URL + "apiActMobileReport/GetExpense",
            URL_FINANCIAL_GET_PROFIT = BASE_URL + "apiActMobileReport/GetProfit",
            URL_FINANCIAL_GET_REVENUE_EXPENSE_PROFIT = BASE_URL + "apiActMobileReport/GetRevenueExpenseProfit",

            URL_FINANCIAL_GET_FINANCIAL_ORGANIZATION = BASE_URL + "apiActMobileReport/GetOrganizationUnitByBranch",

            URL_FINANCIAL_GET_PRODUCT = BASE_URL + "apiActMobileReport/GetInventoryItemByBranch",
            URL_FINANCIAL_GET_PRODUCT_CATEGORY = BASE_URL + "apiActMobileReport/GetInventoryItemCategory",

            URL_FINANCIAL_GET_HEALTH_COMPANY = BASE_URL + "apiActMobileReport/GetAnalysisHealthCompany",

            URL_FINANCIAL_GET_DEBT_DEBIT = BASE_URL + "apiActMobileReport/GetReceivableAnalysis",
            URL_FINANCIAL_GET_DEBT_CREDIT = BASE_URL + "apiActMobileReport/PaymentableAnalysis",

            URL_GET_SMS_TEMPLATE = BASE_URL + "api/getSMSTemplate",
            URL_INSERT_UPDATE_SMS_TEMPLATE = BASE_URL + "api/InsertUpdateSMSTemplate",
            URL_DELETE_SMS_TEMPLATE = BASE_URL + "api/DeleteSMSTemplate",
            URL_UPDATE_CURRENT_SMS_TEMPLATE = BASE_URL + "api/UpdateCurrentSMSTemplate",

            URL_GET_ESTIMATE_WORK = BASE_URL + "api/GetTaskReportWorkTimeGeneral",
            URL_GET_PROCESS_QUANTITY_BY_EMPLOYEE = BASE_URL + "api/GetTaskReportProcessAndQuantityByEmployee",
            URL_GET_PROCESS_QUANTITY = BASE_URL + "api/GetReportProgressAndQuality",

            URL_GET_TASK_CALENDAR = BASE_URL + "api/GetCalendarByTime",
            URL_INSERT_TASK_CALENDAR = BASE_URL + "api/InsertCalendar",
            URL_DELETE_TASK_CALENDAR = BASE_URL + "api/DeleteCalendar",
            URL_DELETE_CALENDAR_FROM_TASK = BASE_URL + "api/DeleteCalendarFromTask",
            URL_UPDATE_TASK_CALENDAR = BASE_URL + "api/UpdateCalendar",

            URL_GET_OVER_TIME = BASE_URL + "api/GetOverTimeRegistrationForAttendance",
            URL_VALIDATE_ATTENDANCE = BASE_URL + "api/ValidateSaveAttendance",
            URL_INSERT_UPDATE_ATTENDANCE = BASE_URL + "api/InsertUpdateAttendaceV2",
            URL_APPROVED_OVER_TIME = BASE_URL + "api/UpdateMultiAttendanceWhenApproved",
            URL_GET_OPPORTUNITY_COUNT_STATISTIC = BASE_URL + "apiCRMReport/GetPoolOpportunityQuantityStatic",
            URL_GET_OPPORTUNITY_PROCESS = BASE_URL + "apiCRMReport/GetPoolOpportunityProcess",
            URL_GET_OPPORTUNITY_PROPORTION = BASE_URL + "apiCRMReport/GetPoolOpportunityProportion",
            URL_GET_OPPORTUNITY_CANCEL_REASON = BASE_URL + "apiCRMReport/GetPoolOpportunityCancelReason",
            URL_GET_OPPORTUNITY_UN_PROCESSED = BASE_URL + "apiCRMReport/GetPoolOpportunityUnprocessed",
            URL_GET_OPPORTUNITY_SELLER_PROCESS = BASE_URL + "apiCRMReport/GetPoolOpportunitySellerProcess",
            URL_GET_OPPORTUNITY_PROCESS_QUALITY = BASE_URL + "apiCRMReport/GetSellProcessQuantity",
            URL_GET_OPPORTUNITY_QUANTITY_BY_CUSTOMER = BASE_URL + "apiCRMReport/GetOpportunityQuantityByCustomer",
            URL_GET_OPPORTUNITY_TIME_PER_OPPORTUNITY = BASE_URL + "apiCRMReport/GetAverageTimeToProcessPoolOpportunity",
            URL_GET_PRODUCT_LIST = BASE_URL + "apiCRMReport/GetProductList",
            URL_GET_CANCEL_REASON = BASE_URL + "apiCRMReport/GetCancelReason",
            URL_GET_CRM_ORGANIZATION = BASE_URL + "apiCRMReport/GetCrmOrganizationRoleByUser", //lay danh sach don vi CRM co quyen cua nguoi dung
            URL_GET_CRM_ORGANIZATION_BY_COMPANY_AND_BRANCH = BASE_URL + "apiCRMReport/GetOrganizationUnitByCompanyAndBranch", //lay danh sach don vi CRM theo Company va Branch
            URL_GET_CRM_BUSINESS_GROUP = BASE_URL + "apiCRMReport/GetBusinessGroupList", //Lay danh sach nhom quy trinh ban hang
            URL_GET_CRM_USER_PERMISSION = BASE_URL + "apiCRMReport/GetUserPermissionCanReadCrmReport", //Lay dang sach cac quyen duoc xem bao cao CRM
            URL_GET_OPPORTUNITY_TIME_PER_OPPORTUNITY_AVERAGE = BASE_URL + "apiCRMReport/GetCoordinatorAverageTimeToProcessPoolOpportunity",
            URL_GET_OPPORTUNITY_POOL_DASHBOARD = BASE_URL + "api/GetOpportunityPoolReport",

            URL_SME_GET_USER_PERMISSION = BASE_URL + "ACTQuickSearchReport/GetUserPermissionCanReadACTQuickSearchReport",
            URL_SME_GET_EMPLOYEE_DEBT = BASE_URL + "ACTQuickSearchReport/GetEmployeeDebPaging",
            URL_SME_GET_EMPLOYEE_DEBT_DETAIL = BASE_URL + "ACTQuickSearchReport/GetDetailDebtOfEmployee",
            URL_SME_GET_INVENTORY = BASE_URL + "ACTQuickSearchReport/GetClosingQuantityAndClosingAmountInStock",
            URL_SME_GET_INVENTORY_DETAIL = BASE_URL + "ACTQuickSearchReport/GetClosingQuantityAndClosingAmountFollowStock",

            URL_SME_GET_BALANCE = BASE_URL + "ACTQuickSearchReport/GetClosingAccount",
            URL_SME_GET_BALANCE_DETAIL = BASE_URL + "ACTQuickSearchReport/GetClosingAccountByParent",

            URL_SME_GET_CUSTOMER_SUPPLIER_DEBT = BASE_URL + "ACTQuickSearchReport/GetSearchAccountObject",
            URL_SME_GET_CLOSING_DEBIT_AMOUNT = BASE_URL + "ACTQuickSearchReport/GetClosingDebitAmount",
            URL_SME_GET_CLOSING_CREDIT_AMOUNT = BASE_URL + "ACTQuickSearchReport/GetClosingCreditAmount",

            URL_SME_GET_BRANCH = BASE_URL + "ACTQuickSearchReport/GetOrganizationUnitHavePermisionByPermissionCode",
            URL_SME_GET_BOOK_PERMISSION = BASE_URL + "ACTQuickSearchReport/GetACTBookPermissionByUser",

            URL_PRODUCT_EXPIRED = BASE_URL + "ACTInventoryByExpiryDate/GetClosingQuantityInventoryByExpireDate",
            URL_PRODUCT_EXPIRED_DETAIL = BASE_URL + "ACTInventoryByExpiryDate/GetClosingQuantityInventoryDetailByExpireDate",
            URL_PRODUCT_EXPIRED_PRODUCT = BASE_URL + "ACTInventoryByExpiryDate/SearchInventoryItemByKey",
            URL_PRODUCT_EXPIRED_INVENTORY = BASE_URL + "ACTInventoryByExpiryDate/SearchStockByKey",


            //Asset counting
            URL_COUNTING_ASSET_TALLY_LIST = BASE_URL + "apiAssetCounting/GetAssetTallyList",
            URL_COUNTING_ASSET_TALLY_DETAIL_LIST = BASE_URL + "apiAssetCounting/GetAssetTallyDetailList",
            URL_COUNTING_ASSET_TALLY_LOCATION_BY_LOCATION_PARENT = BASE_URL + "apiAssetCounting/GetAssetLocationByLocationParent",
            URL_COUNTING_ASSET_TALLY_LOCATION = BASE_URL + "apiAssetCounting/GetAssetLocation",
            URL_COUNTING_ASSET_TALLY_DELETE_DETAIL_LOCATION = BASE_URL + "apiAssetCounting/DeleteAssetTallyMobileDetailByAssetTallyID",
            URL_ASSET_CHILD_ORGANIZATION_UNIT_BY_ORGANIZATION_UNIT_ID = BASE_URL + "apiAssetCounting/GetChildOUnitByOUIDAndAssetReport",
            URL_ASSET_CHILD_ORGANIZATION_UNIT_BY_ORGANIZATION_UNIT_ID_NEW = BASE_URL + "apiAssetCounting/GetAssetOrganizationUnitRaiseData",
            URL_CHECK_ASSET_AUDIT_LIST = BASE_URL + "apiAssetCounting/GetAuditAssetList",
            URL_COUNTING_UPDATE_ASSET_TALLY = BASE_URL + "apiAssetCounting/UpdateAssetTallyDetail",
            URL_COUNTING_ASSET_TALLY_CHILD_ORGANIZATION = BASE_URL + "apiAssetCounting/GetChildAssetTallyDetailListByOrganizationUnitID",
            URL_COUNTING_ASSET_TALLY_CHILD_LOCATION = BASE_URL + "apiAssetCounting/GetChildAssetTallyDetailListByLocationId",
            URL_COUNTING_DELETE_ASSET_TALLY_DETAIL_ORGANIZATION = BASE_URL + "apiAssetCounting/DeleteAssetTallyDetailByOrganizationUnitList",
            URL_GET_LIST_AUDIT_ASSET_DETAIL = BASE_URL + "apiAssetCounting/GetListAuditAssetDetail",
            URL_UPDATE_AUDIT_ASSET_DETAIL = BASE_URL + "apiAssetCounting/UpdateAuditAssetDetail",
            URL_SEARCH_AUDIT_ASSET_DETAIL = BASE_URL + "apiAssetCounting/SearchListAuditAssetDetail",
            URL_GET_AUDIT_ASSET_DETAIL_FROM_ASSET_CODE = BASE_URL + "apiAssetCounting/GetAuditAssetDetailFromAssetCode",
            URL_GET_ASSET_TYPE_LIST = BASE_URL + "apiAssetCounting/GetAssetTypeList",
            URL_INSERT_EXTERNAL_ASSET = BASE_URL + "apiAssetCounting/InsertExternalAsset",
            URL_GET_AUDIT_ASSET_COUNTING = BASE_URL + "apiAssetCounting/GetAuditAssetCounting",
            URL_UPDATE_AUDIT_ASSET = BASE_URL + "apiAssetCounting/UpdateAuditAssetStatus",

            URL_REQUIRE_FIELD_UPDATE_CONTACT = BASE_URL + "api/RequiredFieldYourSelfUpdateInFor",

            URL_DASH_BOARD_REVENUE = BASE_URL + "chartdata/RevenueReport",
            URL_DASH_BOARD_EMPLOYEE = BASE_URL + "chartdata/HumanReport",
            URL_DASH_BOARD_FINANCIAL_MISA = BASE_URL + "apiActMobileReport/GetAcountDataChart",
            URL_DASH_BOARD_FINANCIAL = BASE_URL + "apiActMobileReport/GetAcountDataChartCustomer",

            URL_SEARCH_DOCUMENT = BASE_URL + "api/GetListDocumentCanSeeByUser",
            URL_DOCUMENT_DETAIL = BASE_URL + "api/DetailDocumentPage",
            URL_DOCUMENT_COMMENT_LIST = BASE_URL + "api/GetListCommentByDocumentPageID",
            URL_ADD_DOCUMENT_COMMENT = BASE_URL + "api/InsertDocumentPageComment",
            URL_DELETE_DOCUMENT_COMMENT = BASE_URL + "api/DeleteDocumentPageComment",

            URL_SEND_BIRTHDAY_CARD = BASE_URL + "api/SendBirthdayCard",
            URL_GET_ALL_BIRTHDAY_GIFT = BASE_URL + "api/GetAllHappyBirthdayCard",
            URL_GET_ALL_BIRTHDAY_THANKS = BASE_URL + "api/GetAllHappyBirthdayThanks",
            URL_GET_BIRTHDAY_GIFT = BASE_URL + "api/GetBirthdayCardByUser",

            URL_GET_MY_ASSET = BASE_URL + "asset/GetAllMyAssignedAssets",

            URL_ADD_EDIT_OVERTIME = BASE_URL + "overtimeregister/InsertUpdateOvertimeRegisterRecord",
            URL_GET_OVERTIME = BASE_URL + "overtimeregister/GetOvertimeRegisterRecords",
            URL_GET_OVERTIME_DETAIL = BASE_URL + "overtimeregister/DetailOvertimeRegisterRecord",
            URL_ACCEPT_OR_DECLINE_OVERTIME = BASE_URL + "overtimeregister/ConfirmOvertimeRegister",
            URL_DELETE_OVERTIME = BASE_URL + "overtimeregister/DeleteOvertimeRegisterRecord",
            URL_GET_ACCEPT_OVERTIME_COUNT = BASE_URL + "overtimeregister/GetCountFromOvertimeNeedToConfirm",

            URL_CHECK_EMPLOYEE_INACTIVE = BASE_URL + "api/CheckEmployeeInactive",

            URL_GET_CONTACT_SETTING = BASE_URL + "api/GetContactSetting",
            URL_REGISTER_MILATRO = BASE_URL + "api/Milatro/Register",

            URL_BRANCH_OPTION = BASE_URL + "api/GetBranchOption",
            URL_GET_BRANCH_USE_OPTION = BASE_URL + "api/GetBranch",

            URL_LATER_IN_EARLY_OUT_NOT_APPROVED = BASE_URL + "api/LateInEarlyOut/NotApproved",
            URL_LATER_IN_EARLY_OUT_NEED_APPROVE = BASE_URL + "api/LateInEarlyOut/NeedApprove",
            URL_LATER_IN_EARLY_OUT_HISTORY = BASE_URL + "api/LateInEarlyOut/History",
            URL_LATER_IN_EARLY_OUT_DETAIL = BASE_URL + "api/LateInEarlyOut/Detail",
            URL_LATER_IN_EARLY_OUT_INSERT = BASE_URL + "api/LateInEarlyOut/Insert",
            URL_LATER_IN_EARLY_OUT_UPDATE = BASE_URL + "api/LateInEarlyOut/Update",
            URL_LATER_IN_EARLY_OUT_DELETE = BASE_URL + "api/LateInEarlyOut/Delete",
            URL_LATER_IN_EARLY_OUT_APPROVED_OR_DISAPPROVED = BASE_URL + "api/LateInEarlyOut/ApprovedOrDisApproved",
            URL_LATER_IN_EARLY_OUT_GET_WATTING_INFO_COUNT = BASE_URL + "api/LateInEarlyOut/GetWaitingInfoCount",
            URL_GET_APPROVER = BASE_URL + "api/GetEmployeeApproveAttendance",

            URL_GET_MISA_DASHBOARD_ROLE = BASE_URL + "api/WallNew/GetRoleDashboardByUserID",
            URL_GET_MISA_DASHBOARD_ORGANIZATION = BASE_URL + "api/WallNew/GetOrganizationUnitForCombobox",
            URL_GET_MISA_DASHBOARD_CHART = BASE_URL + "api/WallNew/GetBusinessInfoChartsData",
            URL_GET_MISA_DASHBOARD_FINANCIAL = BASE_URL + "api/WallNew/GetFinanceBusinessInfoData",
            URL_CHECK_USE_CRM_2 = BASE_URL + "api/WallNew/IsUsedCRM2",
            URL_CHECK_HAVE_CRM2_PERMISSION = BASE_URL + "chartdata/IsEmployeeHavePermissionGetReport?dashboardCode=RevenueCharts";


    /**
     * Names used as HTTP header names, request form fields and lookup keys. Content-Type and
     * Authorization are standard HTTP header names. grant_type, username and password are the
     * field names of an OAuth 2.0 password-grant token request, and URL_LOGIN ends in oauth.
     * KEY_BODY maps to the text Content rather than Body, and exactly two keys here use their own
     * field name as the value. Being literals, all of these are constant variables copied into
     * callers at compile time, so changing one means recompiling every class that uses it.
     */
    public static final String
            KEY_CONTENT_TYPE = "Content-Type",
            KEY_BODY = "Content",
            KEY_GRANT_TYPE = "grant_type",
            KEY_USER = "username",
            KEY_PASSWORD = "password",
            KEY_LOGIN = "login",
            KEY_USER_ID = "UserID",
            KEY_USER_AMIS = "UserAmis",
            KEY_AUTHORIZATION = "Authorization",
            KEY_DEVICE_NAME = "DeviceName",
            KEY_APPLOZIC = "KEY_APPLOZIC",
            KEY_MISA_ID_REFRESH_TOKEN = "MISAIDRefreshToken",
            KEY_IS_LOGIN_MISA_ID = "IsLoginMisaID",
            KEY_CONTACT_PERMISION = "KEY_CONTACT_PERMISION";

    /**
     * The value is the text logged, not the field name, so any lookup done by string must match
     * that value exactly.
     */
    public static final String LOGGIN_SHARED_FREF = "logged";
    /**
     * Two more key-name literals. Like every literal String constant in this class, they compile
     * into their users, and reading them does not trigger Config's static initialization, so they
     * can be read before any URL field has been built.
     */
    public static final String KEY_COMPANYCODE = "CompanyCode";
    public static final String KEY_EMOTIONHOST = "EmotionHost";
    /**
     * Hard-coded here rather than read at run time. It is inlined into every caller at compile
     * time, so a new value reaches only the classes recompiled against it.
     */
    public static final String VERSION_NAME = "R61";
    /**
     * error and error_description are the field names used in a standard OAuth 2.0 error response
     * body.
     */
    public static final String ERROR = "error";
    public static final String ERROR_DESCRIPTION = "error_description";
    /**
     * OS_TYPE holds the platform name as a plain literal. KEY_DEVICE_TYPE and KEY_VERSION_NAME
     * below are key names whose values are their own suffix written in PascalCase. Nothing in this
     * class links each key to a value, so the pairing is left to callers.
     */
    public static final String OS_TYPE = "Android";
    public static final String KEY_DEVICE_TYPE = "DeviceType";
    public static final String KEY_VERSION_NAME = "VersionName";

    /**
     * Unlike the URL fields above, these two paths are not prefixed with BASE_URL. They are
     * therefore compile-time constants, and callers must join them to a base themselves. Because
     * they have no leading slash, that base must end in '/' for the join to give the base followed
     * by api/UploadAvatar.
     */
    public static final String URL_UPLOAD_AVATAR = "api/UploadAvatar";
    public static final String URL_UPDATE_PHOTO_ESS = "api/UpdatePhotoESS";
    /**
     * An absolute address that does not depend on BASE_URL, so setBaseURL never affects it. The
     * value ends with username=, so a user name is appended directly to it. Whatever is appended
     * lands in a query string, where characters such as & or spaces would be read as query syntax
     * unless percent-encoded first. The returnUrl parameter before it is already percent-encoded.
     */
    public static final String LINK_FORGOT_PASSWORD = "https://id.service.example/account/forgotpassword?returnUrl=%2Fconnect&username=";
    /**
     * Also absolute and independent of BASE_URL. Its host differs from both the API base and the
     * forgot-password link, so changing the base leaves it in place.
     */
    public static final String URL_FEEDBACK_HISTORY = "https://feedback.service.example/Feedback/services/FeedbackService.svc/json/GetCustomerFeedbackLink";


    /**
     * Replaces BASE_URL and nothing else. Calling this static method first runs Config's class
     * initialization if that has not happened yet, so every URL field is built from the default
     * base before this assignment; even the first call cannot redirect them. For example, after
     * setBaseURL with a new base ending in '/', BASE_URL reads the new base while URL_SMS still
     * reads the default base followed by api/SMS. Only code that reads BASE_URL after the call and
     * joins paths itself sees the new value.
     */
    public static void setBaseURL(String baseURL) {
        // The argument is stored without checks, so null or a value without a trailing '/' is kept
        // as given. A later concatenation with a null base puts the text null in front of the
        // path.
        BASE_URL = baseURL;
    }
}
