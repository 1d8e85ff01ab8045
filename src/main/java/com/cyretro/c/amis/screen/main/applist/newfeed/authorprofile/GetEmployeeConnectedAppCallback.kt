/*
 * Turns a connected-app response into a yes/no answer for whether the employee profile exists.
 * Every outcome (success, cast failure, error, fail) calls haveEmployeeProfile exactly once.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import com.google.gson.internal.LinkedTreeMap
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.listener.ICallbackResponse

class GetEmployeeConnectedAppCallback(val haveEmployeeProfile: (Boolean) -> Unit) :
    ICallbackResponse<Any> {
    override fun onSuccess(response: Any?) {
        // A null or non-map response throws in the cast, is logged, and reports false. For
        // example, AppCode "EmployeesProfile" gives true, while a missing or other code gives
        // false.
        try {
            haveEmployeeProfile(
                (response as LinkedTreeMap<*, *>)["AppCode"] == "EmployeesProfile"
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            haveEmployeeProfile(false)
        }
    }

    override fun onError(e: Throwable) {
        haveEmployeeProfile(false)
    }

    override fun onFail(error: String?) {
        haveEmployeeProfile(false)
    }
}
