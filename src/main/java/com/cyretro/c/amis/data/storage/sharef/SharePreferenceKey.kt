/*
 * Groups the string constants named as preference keys, each with a distinct value. The value, not
 * the constant name, is the literal key written to storage. Changing a value therefore leaves
 * existing saved data under the old string, unreachable through the new one, while renaming only a
 * constant keeps stored data intact.
 */
package com.cyretro.c.amis.data.storage.sharef

object SharePreferenceKey {
    /**
     * Every constant's value matches its name except NEED_REGISTER_DEVICE_CnB below.
     */
    const val CAN_VIEW_DASH_BROAD = "CAN_VIEW_DASH_BROAD"
    const val CAN_VIEW_REPORT_TIME_SHEET = "CAN_VIEW_REPORT_TIME_SHEET"
    const val CAN_VIEW_HUMAN_RESOURCE = "CAN_VIEW_HUMAN_RESOURCE"
    const val CAN_VIEW_REPORT_PAYROLL = "CAN_VIEW_REPORT_PAYROLL"
    const val REPORT_REVENUE = "REPORT_REVENUE"
    const val DEFAULT_UNIT = "DEFAULT_UNIT"
    const val DEFAULT_UNIT_INITIATIVE = "DEFAULT_UNIT_INITIATIVE"
    const val COOKIE = "COOKIE"
    const val STICKERS = "STICKERS"
    const val STICKER_RECENT = "STICKER_RECENT"
    const val USER_INFO = "USER_INFO"
    const val USER_INFO_DETAIL = "USER_INFO_DETAIL"
    const val IS_401 = "IS_401"
    const val LOGIN_OBJECT = "LOGIN_OBJECT"
    const val CACHE_REVENUE_ANALYSIS = "CACHE_REVENUE_ANALYSIS"
    const val CACHE_REVENUE_SALE = "CACHE_REVENUE_SALE"
    const val CACHE_ACCOUNTANT = "CACHE_ACCOUNTANT"
    const val CACHE_TIME_SHEET_AUTHENTICATOR = "CACHE_TIME_SHEET_AUTHENTICATOR"
    /**
     * Unlike the rest, this name is mixed case, and its value is spelled the same way.
     */
    const val CnB_user_option_key = "CnB_user_option_key"
    const val HUMAN_RESOURCE = "HUMAN_RESOURCE"
    const val REPORT_INITIATIVE = "REPORT_INITIATIVE"
    const val USER_INFO_C_AND_B = "USER_INFO_C_AND_B"
    const val USER_INFO_C_AND_B_PAY_ROLL = "USER_INFO_C_AND_B_PAY_ROLL"
    const val CACHE_COMMENT_HR_NOTIFY = "CACHE_COMMENT_HR_NOTIFY"
    const val FORWARD_ATTENDANCE = "FORWARD_ATTENDANCE"
    const val IS_LOCK_APP = "IS_LOCK_APP"
    const val TIME_OPEN_APP = "TIME_OPEN_APP"
    const val CACHE_GET_PERSON_RESPONSE_GRPC = "CACHE_GET_PERSON_RESPONSE_GRPC"
    const val NEED_REGISTER_DEVICE_NEWFEED = "NEED_REGISTER_DEVICE_NEWFEED"
    /**
     * The value ends in NEWFEED_CnB rather than matching the constant name, so search by this
     * string, not the name, when tracing stored data.
     */
    const val NEED_REGISTER_DEVICE_CnB = "NEED_REGISTER_DEVICE_NEWFEED_CnB"
    const val NEED_REGISTER_DEVICE_REQUEST = "NEED_REGISTER_DEVICE_REQUEST"
    const val NEED_REGISTER_DEVICE_PROCESS = "NEED_REGISTER_DEVICE_PROCESS"
    const val KEY_PASS_CODE = "KEY_PASS_CODE"
    const val KEY_SETTING_PASS_CODE = "KEY_SETTING_PASS_CODE"
    const val KEY_ENABLE_BIOMETRIC_SECURE = "KEY_ENABLE_BIOMETRIC_SECURE"

    const val KEY_VIEW_REPORT = "KEY_VIEW_REPORT"
    const val EXCELLENT_STAFF = "EXCELLENT_STAFF"

    const val KEY_DEEP_LINK = "KEY_DEEP_LINK"
}
