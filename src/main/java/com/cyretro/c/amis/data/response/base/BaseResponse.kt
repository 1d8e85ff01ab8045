package com.cyretro.c.amis.data.response.base

import com.cyretro.c.amis.common.MISACommon
import java.io.Serializable

abstract class BaseResponse : Serializable {
    var Code: Int = 0

    var ServerTime: String? = null

    var SubCode: Int = 0

    var Success: Boolean = false

    var SystemMessage: String? = null

    var UserMessage: String? = null

    var ValidateInfo: ArrayList<ValidateInfoReponse>? = null

    /**
     * Never null: empty on success, with no ValidateInfo entries, or a blank first message; only
     * the first entry counts.
     */
    val errorMessage: String
        get() {
            if (Success) return ""
            val validateInfo = ValidateInfo
            if (validateInfo.isNullOrEmpty()) return ""
            val errorMessage = validateInfo[0].errorMessage
            return if (!MISACommon.isNullOrEmpty(errorMessage)) {
                errorMessage!!
            } else ""
        }
}
