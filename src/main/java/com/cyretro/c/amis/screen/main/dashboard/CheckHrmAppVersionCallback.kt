/*
 * Turns the version-check JSON into two flags: HRMAppVersion is non-blank, and IsInstallCRM is
 * true.
 */
package com.cyretro.c.amis.screen.main.dashboard

import com.google.gson.JsonObject
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.listener.ICallbackResponse

class CheckHrmAppVersionCallback(private val consumer : (Boolean, Boolean) -> Unit): ICallbackResponse<JsonObject> {
    override fun onFail(error: String?) {
        consumer(false, false)
    }

    override fun onSuccess(response: JsonObject?) {
        try {
            val hasHrm = !response?.get("HRMAppVersion")?.asString.isNullOrEmptyOrBlankValue()
            val hasInstallCRM = response?.get("IsInstallCRM")?.asBoolean ?: false == true
            consumer(hasHrm, hasInstallCRM)
        } catch (e: Exception) {
            // Parse errors, such as a field of the wrong JSON type, are reported and then answered
            // like a failed request, with false, false.
            MISACommon.handleException(e)
            consumer(false, false)
        }
    }
}
