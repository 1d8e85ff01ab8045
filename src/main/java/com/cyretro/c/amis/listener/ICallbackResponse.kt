/*
 * Defines a generic callback for a request whose result has type V. Only onSuccess and the String
 * overload of onFail have no body, so every implementer must supply them. Every other hook
 * defaults to doing nothing, so callers override just the outcomes they handle.
 */
package com.cyretro.c.amis.listener

import android.util.Log
import com.cyretro.c.amis.data.response.base.DataLimit
import com.cyretro.c.amis.data.response.base.DuplicateApplication
import com.cyretro.c.amis.data.response.base.WarningLeaveDay

interface ICallbackResponse<V> {

    fun onError(e: Throwable) {
        // Logs only when the throwable carries a message; a null message skips logging entirely.
        e.message?.let { Log.d("Error", it) }
    }

    fun onErrorNetwork() {}

    /**
     * @param response: data về
     */
    fun onSuccess(response: V?)

    /**
     * @param error: thông báo lỗi
     */
    fun onFail(error: String?)

    /**
     * @param error: mã lỗi
     */
    fun onFail(error: Int) {}

    fun onFinish() {}

    fun onStart() {}

    fun onHandleSubCode(subCode: Int) {}

    fun onHandleAdditionInfo(additionalInfo: Int?) {}

    fun onDuplicateApplication(item: DuplicateApplication?) {

    }

    fun onInvalidApproverRequest() {

    }

    fun onOverLimitUpdateTimeKeeper(limit: Int, dataLimit: ArrayList<DataLimit>) {

    }

    fun onFailSystemMessage(systemMessage: String?) {

    }

    fun onNotExistApprovalName(s: String) {

    }

    fun onOverLimitSend(limit: Any?) {

    }

    fun outOfAttendanceLeaveDay(errorMessage: String?) {

    }

    fun onWarningLeaveDayAttendance(item: ArrayList<WarningLeaveDay>?) {

    }

    fun onWarningDuplicateAttendace(error: String?) {

    }
}
