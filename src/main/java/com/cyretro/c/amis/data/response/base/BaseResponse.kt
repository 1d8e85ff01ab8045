/*
 * Status fields shared by API responses, plus one error text derived from them.
 */
package com.cyretro.c.amis.data.response.base

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.common.MISACommon
import java.io.Serializable

abstract class BaseResponse : Serializable {
    @SerializedName("Code") var code: Int = 0

    var ServerTime: String? = null

    @SerializedName("SubCode") var subCode: Int = 0

    @SerializedName("Success") var success: Boolean = false

    @SerializedName("SystemMessage") var systemMessage: String? = null

    var UserMessage: String? = null

    var ValidateInfo: ArrayList<ValidateInfoReponse>? = null

    val errorMessage: String
        get() {
            // On failure this returns the first ValidateInfo entry's message; success, an empty
            // list or a message that MISACommon.isNullOrEmpty rejects all give an empty string.
            if (success) return ""
            val validateInfo = ValidateInfo
            if (validateInfo.isNullOrEmpty()) return ""
            val errorMessage = validateInfo[0].errorMessage
            return if (!MISACommon.isNullOrEmpty(errorMessage)) {
                errorMessage!!
            } else ""
        }
}
