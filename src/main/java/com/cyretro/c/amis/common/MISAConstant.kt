/*
 * Holds one singleton of read-only constants: string keys, result and permission request codes,
 * delays, size limits, HTTP header names, format patterns, service URLs and file-extension lists.
 * Nothing here has behaviour or mutable state; the object is initialised once on first access and
 * every property is fixed after that. Members declared const are copied into calling code at
 * compile time, so changing one means recompiling its callers, while plain val members are read
 * through the object's getter at run time. A few differently named keys share one string value, so
 * wherever they are used as keys they reach the same entry.
 */
package com.cyretro.c.amis.common

object MISAConstant {

    const val APP_CODE = "AppCode"
    const val APP_VERSION_KEY = "AppVersion"
    const val PLATFORM_CODE = "Platform"
    const val APP_TASK_CODE = "Task"
    const val APP_SYSTEM_CODE = "System"
    const val PLANNING_PHASE = "PlanningPhase"
    const val Accomplishment = "Accomplishment"
    const val Incident = "Incident"
    const val EmployeeSalaryHistory = "EmployeeSalaryHistory"
    const val TIME_SHEET_PERMISSION = "TimeSheet"
    const val ACCOUNTING_NAME_PERMISSION = "Accounting"
    /**
     * Unlike the const members around it, this and the other plain val keys in the object are read
     * at run time through a getter, so they cannot be used as annotation arguments even though
     * they hold the same kind of String.
     */
    val ROOM_BOOKING_id = "ROOM_BOOKING_id"
    val ROOM_BOOKING_EventId = "ROOM_BOOKING_EventId"
    val ROOM_BOOKING_isRepeat = "ROOM_BOOKING_isRepeat"

    val APP_ROOM_BOOKING_CODE = "BookingRoom"
    const val CACHE_CHECK_LIST_APP = "CACHE_CHECK_LIST_APP"
    const val CACHE_USER = "CACHE_USER"
    const val CACHE_TOKEN = "CACHE_TOKEN"
    const val CACHE_CONTACT = "CACHE_CONTACT"
    const val CACHE_ORGANIZATION = "CACHE_ORGANIZATION"
    const val CACHE_TOKEN_LOGIN = "CACHE_TOKEN_LOGIN"
    const val CACHE_PASSWORD = "CACHE_PASSWORD"
    const val CACHE_IS_ENVIRONMENT = "CACHE_IS_ENVIRONMENT"
    const val CACHE_IS_ADMIN = "CACHE_IS_ADMIN"
    const val CACHE_CHECK_UPDATE = "CACHE_CHECK_UPDATE"
    const val CACHE_INSTALL_APP_LIST = "CACHE_INSTALL_APP_LIST"
    const val CACHE_RECENT_SEARCH_CONTACT = "CACHE_RECENT_SEARCH_CONTACT"
    const val CACHE_TAB_RECOMMENDED_WORK = "CACHE_TAB_RECOMMENDED_WORK"
    const val CACHE_OBJECT_RECOMMENDED_WORK = "CACHE_OBJECT_RECOMMENDED_WORK"
    const val CACHE_FORWARD_OVERTIME = "CACHE_FORWARD_OVERTIME"
    const val CACHE_FORWARD_CHANGE_SHIFT = "CACHE_FORWARD_CHANGE_SHIFT"
    const val CACHE_LIST_HISTORY_PROPOSE = "CACHE_LIST_HISTORY_PROPOSE"
    const val CACHE_LIST_HISTORY_PROCESS = "CACHE_LIST_HISTORY_PROCESS"
    const val CACHE_LIST_HISTORY_CREATE_PROCESS = "CACHE_LIST_HISTORY_CREATE_PROCESS"
    const val CACHE_TAB_EMPLOYEE_PLANNED = "CACHE_TAB_EMPLOYEE_PLANNED"
    const val CACHE_ATTENDANCE = "CACHE_ATTENDANCE"
    const val CACHE_SEARCH_RECENT = "CACHE_SEARCH_RECENT"
    const val CACHE_MISA_ID = "CACHE_MISA_ID"
    const val CACHE_UPDATE_TIME_KEEPER = "CACHE_UPDATE_TIME_KEEPER"
    const val CACHE_CHANGE_SHIFT = "CACHE_CHANGE_SHIFT"
    const val CACHE_ORGANIZATION_ON_INSERT_OR_UPDATE_POST = "CACHE_ORGANIZATION_ON_INSERT_OR_UPDATE_POST"
    val CACHE_LANGUAGE = "CACHE_LANGUAGE"

    const val IS_LOGIN = "IS_LOGIN"
    const val ACCESS_TOKEN = "ACCESS_TOKEN"
    const val ANDROID = "Android"
    const val APP_WELFARE_CODE = "EmployeeSelfService"
    const val APP_NEWS_FEED_CODE = "Newsfeed"
    const val APP_PROCESS_CODE = "AMISProcess"
    const val APP_RECRUITMENT_CODE = "Recruitment"
    const val WELFARE_DETAIL_ID = "Welfare_Id"
    const val Field_Custom_Accomplishment = "Field_Custom_Accomplishment"
    const val Field_Custom_Incident = "Field_Custom_Incident"
    const val PROCESS_DETAIL_ID = "Process_Id"
    const val WARNING_DUPLICATE_ATTENDANCE = "Warning_Duplicate_Attendance"
    val CAN_CHOOSE_NONE = "CAN_CHOOSE_NONE"
    const val WELFARE_EXECUTION_DETAIL = ""
    /**
     * This is an Int, unlike the String keys beside it, so it cannot be passed where a String key
     * is expected.
     */
    const val PROCESS_EXECUTION_DETAIL = 1
    const val TIMEKEEPING_ON_APP_TAB_POSITION = "TIMEKEEPING_ON_APP_TAB_POSITION"
    const val TIMESHEET_CONFIG = "TIMESHEET_CONFIG"
    const val APPLY_DAY_SELECT = "APPLY_DAY_ID"
    const val APPLY_WORK_SHIFT_ID = "APPLY_WORK_SHIFT_ID"
    const val GroupConfig = "GroupConfig"
    const val ENTITY_STATE = "ENTITY_STATE"
    const val FOR_RECEIVER = "FOR_RECEIVER"
    const val EMPLOYEE_ID = "EMPLOYEE_ID"
    const val CHOOSE_EMPLOYEE_TYPE = "CHOOSE_EMPLOYEE_TYPE"
    val CACHE_LOCATION_ID_FOR_EMPTY_ROOM = "CACHE_LOCATION_ID_FOR_EMPTY_ROOM"
    val CACHE_SELECTED_ROOM_ID = "CACHE_SELECTED_ROOM_ID"
    val CACHE_SELECTED_LOCATION_ID = "CACHE_SELECTED_LOCATION_ID"
    val IS_INITIATIVE = "IS_INITIATIVE"
    val SHOW_REQUEST_JOIN_GROUP = "SHOW_REQUEST_JOIN_GROUP"
    val OVERTIME_ACTION = "OVERTIME_ACTION"

    // time out
    const val TIME_DELAY_250 = 250L
    /**
     * Like TIME_DELAY_250 above, this is a Long literal, so it can be passed to Long-typed delay
     * parameters without conversion; no unit is fixed here.
     */
    const val TIME_DELAY_150 = 150L

    /**
     * The three request codes differ from each other, so a result callback that switches on the
     * code can tell a capture from an image pick or a file pick.
     */
    const val REQUEST_CODE_CAPTURE_IMAGE = 300
    const val REQUEST_CODE_CHOOSE_IMAGE = 301
    const val REQUEST_CODE_CHOOSE_FILE = 302
    /**
     * These permission codes differ from each other and from the 300-range result codes, so one
     * shared callback can still tell which request answered.
     */
    const val ASSISTANT_PERMISSION_REQUEST_CODE = 10001
    const val CONTACT_PERMISSION_REQUEST_CODE = 10002
    const val CHAT_PERMISSION_REQUEST_CODE = 10003
    const val ASSISTANT_VOICE = "ASSISTANT_VOICE"

    const val APPROVAL_NAME_LATE_IN_EARLY_OUT = "APPROVAL_NAME_LATE_IN_EARLY_OUT"
    const val RELATER_NAME_LATE_IN_EARLY_OUT = "RELATER_NAME_LATE_IN_EARLY_OUT"
    const val RELATER_ID_LATE_IN_EARLY_OUT = "RELATER_ID_LATE_IN_EARLY_OUT"
    const val LATE_IN_EARLY_OUT_TAB_POSITION = "LATE_IN_EARLY_OUT_TAB_POSITION"
    const val REGISTER_OT_TAB_POSITION = "REGISTER_OT_TAB_POSITION"
    const val CHANGE_SHIFT_TAB_POSITION = "CHANGE_SHIFT_TAB_POSITION"
    const val ABSENT_TAB_POSITION = "ABSENT_TAB_POSITION"
    const val ALL_BIRTHDAY_SMS_TEMPLATE = "ALL_BIRTHDAY_SMS_TEMPLATE"
    const val SMS_CONTENT_PROMOTION = "SMS_CONTENT_PROMOTION"
    const val SMS_CONTENT_MARRIED = "SMS_CONTENT_MARRIED"
    const val SMS_CONTENT_CHILD = "SMS_CONTENT_CHILD"
    const val SMS_CONTENT_ACCOMPLISHMENT = "SMS_CONTENT_ACCOMPLISHMENT"
    const val APP_VERSION = "13"
    const val APPROVAL_NAME_LATE_IN_EARLY_OUT_ONE = "APPROVAL_NAME_LATE_IN_EARLY_OUT_ONE"

    const val GROUP_CONFIG_IDS = "GROUP_CONFIG_IDS"
    const val GIFT_TYPE = "GIFT_TYPE"
    const val USER_ID = "USER_ID"
    const val USER_NAME = "USER_NAME"

    const val IS_ADD = "IS_ADD"
    const val GroupConfigArray = "GroupConfigArray"
    const val TypeApplicationEnum = "TypeApplicationEnum"
    const val PERMISSION_ROOM_BOOKING = "PERMISSION_ROOM_BOOKING"
    const val SETTING_ROOM_BOOKING = "SETTING_ROOM_BOOKING"
    val IS_CREATE_POST_INSIDE_GROUP = "IS_CREATE_POST_INSIDE_GROUP"
    // đường dẫn environment
    const val URL_ENVIRONMENT = "URL_ENVIRONMENT"
    // profile
    const val IS_EMPLOYEE_MISA = "IS_EMPLOYEE_MISA"
    /**
     * The text has no regex metacharacters, so as a pattern it matches exactly this literal
     * opening of a mention span. It stops before the closing '>', so tags with further attributes
     * after the class still match.
     */
    const val MENTION_START_REGEX = "<span class=\"dx-mention\""
    const val COMPANY_CODE = "COMPANY_CODE"
    const val COMPANY_TAX_CODE = "COMPANY_TAX_CODE"
    const val COMPANY_NAME = "COMPANY_NAME"

    val month = "Month"
    val year = "Year"
    val period = "Period"
    val RecordID = "RecordID"
    val TO_FEED_BACK = "TO_FEED_BACK"
    val from_date = "From_date"
    val to_date = "To_date"
    val Record_ID = "Record_id"
    val ENUM_C_B = "ENUM_C_B"
    val LIST_SELECTED_EMPLOYEE = "LIST_SELECTED_EMPLOYEE"
    val SCREEN_TITLE = "SCREEN_TITLE"
    val SINGLE_CHOOSE_MODE = "SINGLE_CHOOSE_MODE"


    const val FORWARD_ATTENDANCE_APPROVER = "FORWARD_ATTENDANCE_APPROVER"
    const val FORWARD_LATEINEARLYOUT_APPROVER = "FORWARD_LATEINEARLYOUT_APPROVER"
    const val FORWARD_OVERTIME_DEFAULT_STATUS = "FORWARD_OVERTIME_DEFAULT_STATUS"
    const val FORWARD_LATEINEARLYOUT_DEFAULT_STATUS ="FORWARD_LATEINEARLYOUT_DEFAULT_STATUS"
    const val FORWARD_ATTENDANCE_DEFAULT_STATUS = "FORWARD_ATTENDANCE_DEFAULT_STATUS"
    /**
     * The value is the update-timekeeper key, not a change-shift one. It equals
     * FORWARD_UPDATETIMEKEEPER_DEFAULT_STATUS below, so both names read and write one stored
     * entry.
     */
    const val FORWARD_CHANGESHIFT_DEFAULT_STATUS = "FORWARD_UPDATETIMEKEEPER_DEFAULT_STATUS"
    const val MY_OVERTIME_DEFAULT_STATUS = "MY_OVERTIME_DEFAULT_STATUS"
    const val MY_LATEINEARLYOUT_DEFAULT_STATUS = "MY_LATEINEARLYOUT_DEFAULT_STATUS"
    const val MY_ATTENDANCE_DEFAULT_STATUS = "MY_ATTENDANCE_DEFAULT_STATUS"
    /**
     * This shares its value with MY_UPDATETIMEKEEPER_DEFAULT_STATUS, so both names address the
     * same entry.
     */
    const val MY_CHANGESHIFT_DEFAULT_STATUS = "MY_UPDATETIMEKEEPER_DEFAULT_STATUS"
    const val TO_ME_OVERTIME_DEFAULT_STATUS = "TO_ME_OVERTIME_DEFAULT_STATUS"
    const val TO_ME_LATEINEARLYOUT_DEFAULT_STATUS = "TO_ME_LATEINEARLYOUT_DEFAULT_STATUS"
    const val TO_ME_ATTENDANCE_DEFAULT_STATUS = "TO_ME_ATTENDANCE_DEFAULT_STATUS"
    /**
     * This shares its value with TO_ME_UPDATETIMEKEEPER_DEFAULT_STATUS, so both names address the
     * same entry.
     */
    const val TO_ME_CHANGESHIFT_DEFAULT_STATUS = "TO_ME_UPDATETIMEKEEPER_DEFAULT_STATUS"
    const val MY_ALLOWANCE_DEFAULT_STATUS = "MY_ALLOWANCE_DEFAULT_STATUS"
    const val TO_ME_ALLOWANCE_DEFAULT_STATUS = "TO_ME_ALLOWANCE_DEFAULT_STATUS"
    const val FORWARD_ALLOWANCE_DEFAULT_STATUS = "FORWARD_ALLOWANCE_DEFAULT_STATUS"

    const val TOME_FILTER_STATUS = "TOME_FILTER_STATUS"
    const val MINE_FILTER_STATUS = "MINE_FILTER_STATUS"
    const val FORWARD_UPDATE_TIMEKEEPER = "FORWARD_UPDATE_TIMEKEEPER"
    val SENDER_NAME = "SENDER_NAME"
    const val UPDATE_TIMEKEEPER_TAB_POSITION = "UPDATE_TIMEKEEPER_TAB_POSITION"
    const val ID_DETAIL_REQUEST = "ID_DETAIL_REQUEST"
    const val ID_DETAIL_WELFARE = "ID_DETAIL_WELFARE"
    const val TO_ME_UPDATETIMEKEEPER_DEFAULT_STATUS = "TO_ME_UPDATETIMEKEEPER_DEFAULT_STATUS"
    const val MY_UPDATETIMEKEEPER_DEFAULT_STATUS = "MY_UPDATETIMEKEEPER_DEFAULT_STATUS"
    const val FORWARD_UPDATETIMEKEEPER_DEFAULT_STATUS = "FORWARD_UPDATETIMEKEEPER_DEFAULT_STATUS"
    const val ORGANIZATION_UNIT_NAME = "ORGANIZATION_UNIT_NAME"
    val GROUP_ID = "GROUP_ID"
    val ID = "ID"
    val GROUP_NAME = "GROUP_NAME"
    val IS_INVITED = "INVITED"
    const val RESPONSE_LOGIN = "RESPONSE_LOGIN"
    const val LOGIN_DATA = "LOGIN_DATA"
    const val LOGIN_SUCCESS = "LOGIN_SUCCESS"
    const val IS_RELOGIN = "IS_RELOGIN"
    const val MAX_UPLOAD_IMAGE = 40
    const val PAGE_SIZE = 20

    const val BUNDLE_LOGIN = "BUNDLE_LOGIN"
    const val POST_ENTITY = "POST_ENTITY"
    const val SMS_TEMPLATE = "SMS_TEMPLATE"
    const val SMS_CONTENT_BIRTHDAY = "SMS_CONTENT_BIRTHDAY"
    const val SMS_CONTENT_NEW_EMPLOYEE = "SMS_CONTENT_NEW_EMPLOYEE"
    /**
     * The URL ends in an open src= query parameter, so callers append the image address directly.
     * Any '&' or '#' in that address must be percent-encoded, or it would end the parameter early.
     */
    const val URL_Image_Convert_Misa = "https://news.vendor.example/V2/News/handler/imagehandler.ashx?src="
    /**
     * The returnUrl is already percent-encoded (%2F is '/'), and the URL ends in username=, so the
     * user name is appended as the last query value and should be encoded the same way.
     */
    const val LINK_FORGOT_PASSWORD = "https://id.vendor.example/account/forgotpassword?returnUrl=%2Fconnect&username="
    /**
     * Read as a java.text.DecimalFormat pattern, grouping happens every three digits and no
     * fraction is shown, so 1234567.8 formats as 1,234,568 under the default half-even rounding.
     */
    const val DECIMAL_FORMAT = "#,###,###"
    /**
     * This is the same grouping with up to two optional fraction digits, and trailing zeros are
     * dropped. So 1234.5 formats as 1,234.5 and 1234.567 as 1,234.57.
     */
    const val DECIMAL_FORMAT2 = "#,###,###.##"

    object DateFormat {
        /**
         * Read as a java.text.SimpleDateFormat pattern, this puts the month before the day and
         * uses a 12-hour hour field (hh) with an AM/PM marker (a). A time of 14:05:09 therefore
         * renders its time part as 02:05:09 PM.
         */
        const val ISO: String = "MM/dd/yyyy hh:mm:ss a"
    }

    const val GLOBAL_KEY_TO_POST_DETAIL = "GLOBAL_KEY_TO_POST_DETAIL"
    const val PERMISSION = "Permission"
    const val PROCESS_ID = ""
    const val URL_VIDEO_CHAT = "URL_VIDEO_CHAT"
    const val TENANT_ID = "TENANT_ID"
    const val TENANT_CODE = "TENANT_CODE"

    const val IS_NOTIFICATION_PROFILE = "IS_NOTIFICATION_PROFILE"
    const val IS_NOTIFICATION_UPDATE = "IS_NOTIFICATION_UPDATE"

    // url block fake gps
    const val URL_HELP_BLOCK_FAKE_GPS = "https://help.vendor.example/cham-cong/kb/cach-tat-ung-dung-fake-gps-tren-dien-thoai-de-duoc-cho-phep-cham-cong-gps/"
    const val LIST_BIRTHDAY_CARD_ENTITY = "LIST_BIRTHDAY_CARD_ENTITY"
    const val UNIFORM_ID = "UNIFORM_ID"

    const val DEVICE_OS = "DeviceOS"
    const val DEVICE_TYPE = "DeviceType"
    const val DEVICE_ID = "DeviceId"
    const val DEVICE_NAME = "DeviceName"

    const val CONVERSATION = "CONVERSATION"
    const val GO_TO_CHAT = "GO_TO_CHAT"
    const val GOOGLE = "google"
    const val VIETTEL = "viettel"
    const val FPT = "fpt"
    const val VBEE = "vbee"
    const val KEY_TIME_MILATRO_REGISTER = "KEY_TIME_MILATRO_REGISTER"
    const val MILATRO_ACCESS_TOKEN = "MILATRO_ACCESS_TOKEN"


    const val STICKER_FOLDER = "STICKER_FOLDER"
    const val FACE_STICKER = "meep"
    const val CHAT_CONVERSATION_ID = "CHAT_CONVERSATION_ID"
    val IS_HAS_FACE = "IS_HAS_FACE"

    /**
     * Header name that pairs with DEFAULT_CONTENT_TYPE below when a request body is sent as JSON.
     */
    const val CONTENT_TYPE = "Content-Type"
    const val COOKIE = "COOKIE"

    const val REQUEST_DOWNLOAD = 5000
    /**
     * Unlike SESSION_ID below, this includes the trailing '=', so appending the id value yields a
     * complete name=value cookie pair.
     */
    const val X_SESSIONID = "x-sessionid="
    /**
     * This has the same value as HEADER_COOKIE on the next line. Both name the HTTP response
     * header, and since header names are case-insensitive, lookups match any casing the server
     * sends.
     */
    const val SET_COOKIE =  "Set-Cookie"
    const val HEADER_COOKIE =  "Set-Cookie"
    const val SESSION_ID = "x-sessionid"

    const val DEFAULT_CONTENT_TYPE = "application/json"

    const val DATA_CUSTOM = "DataCustom"

    /**
     * Extensions are lowercase, have no leading dot and are separated by ';'. A file's extension
     * must be lowercased and stripped of its dot before it is compared with the split entries.
     */
    const val FileMicrosoft = "doc;xls;ppt;docx;xlsx;pptx;odt;ods;odp;pdf"
    /**
     * This uses the same format as FileMicrosoft and starts with all ten of its entries, then adds
     * archive, image, web and drawing types for 26 entries in all. Any name whose extension is
     * absent falls outside both lists.
     */
    const val FileUploadExtension = "doc;xls;ppt;docx;xlsx;pptx;odt;ods;odp;pdf;rtf;xmind;mmap;zip;7z;rar;png;jpg;jpeg;gif;html;htm;dwg;dwf;edb;e2k"




}
