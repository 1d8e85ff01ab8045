/*
 * Gson response envelope whose Data field holds TernantData, alongside code, sub-code, success
 * flag, messages and a list of validation entries; errorMessage derives one display string from
 * those entries.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.response.base.ValidateInfoReponse

class TernantResponse() {

    @SerializedName("Code")
    var code = 0

    @SerializedName("Data")
    var ternantData: TernantData? = null

    @SerializedName("ServerTime")
    var serverTime: String? = null

    @SerializedName("SubCode")
    var subCode = 0

    @SerializedName("Success")
    var success = false

    @SerializedName("SystemMessage")
    var systemMessage: Any? = null

    @SerializedName("UserMessage")
    var userMessage: Any? = null

    @SerializedName("ValidateInfo")
    var validateInfo: ArrayList<ValidateInfoReponse>? = null

    /**
     * Yields empty text when success is true, when validateInfo is null or empty, or when
     * MISACommon.isNullOrEmpty reports the first entry's message empty; otherwise yields that
     * message, so with success false and two entries, only the first entry's text is returned and
     * the second is ignored.
     */
    val errorMessage: String get() {
        if (success)
            return ""
        return if (validateInfo.isNullOrEmpty())
            ""
        else {
            val errorMess = validateInfo!![0].errorMessage
            if (MISACommon.isNullOrEmpty(errorMess))
                ""
            else
                errorMess!!
        }
    }
}
