/*
 * Reports through haveHrmApp whether the JSON response carries a non-blank "HRMAppVersion" value.
 * Errors, failures and exceptions while reading the value report false.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification

import com.google.gson.JsonObject
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.listener.ICallbackResponse

class HrmAppVersionCallback(
    private val haveHrmApp: (isHave: Boolean) -> Unit
) : ICallbackResponse<JsonObject?> {

    override fun onSuccess(response: JsonObject?) {
        try {
            // Gson's asString throws when the member is a JSON object, a JSON null, or an array
            // not holding exactly one element; the catch turns that into false.
            val hrmV = response?.get("HRMAppVersion")?.asString
            haveHrmApp(!hrmV.isNullOrEmptyOrBlankValue())
        } catch (e: Exception) {
            MISACommon.handleException(e)
            haveHrmApp(false)
        }

    }

    override fun onError(e: Throwable) {
        haveHrmApp(false)
    }

    override fun onFail(error: String?) {
        haveHrmApp(false)
    }
}
