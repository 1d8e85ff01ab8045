/*
 * Declares the contract between the late-in/early-out approval list screen and its presenter. The
 * presenter loads pages of requests and answers through the view's success or failure callback.
 * The overdue and same-approver checks answer through a lambda the caller passes in, and the two
 * option builders return picker entries directly.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse

interface ILateInEarlyApproved {
    interface ILateInEarlyApprovedView : IBaseView {
        fun getListLateInEarlyOutApprovalSuccess(listItem: ArrayList<LateInEarlyOut>?, count: Int?)
        fun onFail(error: String?)
    }
    interface ILateInEarlyApprovedPresenter : IBasePresenter {
        fun getListLateInEarlyOutApproval(pageIndext: Int, year: Int, isApprover: Boolean, employeeID: Int, status: Int, isLoading: Int? = null)
        /**
         * When subSystemCode is omitted, it defaults to the same literal the implementation sends
         * for the same-approver check.
         */
        fun checkOverDue(listRequestId: String?, subSystemCode: String = "LateInEarlyOut", consumer: (OverdueResponse?) -> Unit)
        fun checkSameApprover(status: Int, listId: String, sameApprover: (Int?) -> Unit)
        fun getStateOptions(context: Context): ArrayList<ObjectPopup>
        fun getYearOptions(): ArrayList<ObjectPopup>
    }
}
