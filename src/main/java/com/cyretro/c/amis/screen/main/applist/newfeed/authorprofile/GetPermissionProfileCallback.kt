/*
 * Reduces a PermissonContact response to four flags and hands them to consumer. The flags are
 * employee, salary history, accomplishment and incident, in that argument order, so callers must
 * match their parameters to it.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.c.amis.data.entities.contact.PermissonContact
import com.cyretro.c.amis.listener.ICallbackResponse

class GetPermissionProfileCallback(val consumer: (Boolean, Boolean, Boolean, Boolean) -> Unit) :
    ICallbackResponse<PermissonContact> {
    override fun onSuccess(response: PermissonContact?) {
        // A null response or a null field falls back to false, so missing data reads as no
        // permission.
        val employee = response?.Employee ?: false
        val employeeSalaryHistory = response?.employeeSalaryHistory ?: false
        val accomplishment = response?.Accomplishment ?: false
        val incident = response?.incident ?: false
        consumer(
            employee, employeeSalaryHistory, accomplishment, incident
        )
    }

    /**
     * Errors and failures deny all four permissions.
     */
    override fun onError(e: Throwable) {
        consumer(false, false, false, false)
    }

    override fun onFail(error: String?) {
        consumer(false, false, false, false)
    }
}
