/*
 * Defines the contract between the screen that lists the current user's late-in and early-out
 * requests and its presenter. The presenter loads pages of requests, sends or deletes one request,
 * and builds the popup options for status and year. It reports each outcome back through the view
 * callbacks.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutbyme

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam

interface ILateInEarlyOutByMe {
    interface ILateInEarlyOutByMeView: IBaseView {
        fun onFail(error: String?)
        /**
         * Receives one page of requests. The count is the server total, which the presenter
         * replaces with 0 when it is absent.
         */
        fun getListLateInEarlyOutSuccess(listItem: ArrayList<LateInEarlyOut>?, count: Int?)
        fun sendUpdateTimeKeeperSuccess()
        fun deleteUpdateTimeKeeperSuccess()
        fun deleteUpdateTimeKeeperFailed()
        /**
         * Called only from the send flow, after the presenter has hidden the loading dialog.
         */
        fun onInvalidApproverRequest()
    }

    interface ILateInEarlyOutByMePresenter: IBasePresenter {
        /**
         * When isLoading is left at its default of null, the presenter takes the branch that
         * treats a response without pageData as a failure.
         */
        fun getListLateInEarlyOut(
            pageIndext: Int,
            year: Int,
            isApprover: Boolean,
            employeeID: Int,
            status: Int,
            isLoading: Int? = null
        )

        fun deleteUpdateTimeKeeper(updateTimeKeeperID: Int?)
        fun getStateOptions(context: Context): ArrayList<ObjectPopup>
        fun getYearOptions(): ArrayList<ObjectPopup>
        fun sendUpdateTimeKeeper(updateTimeKeeperParam: AddEditLateInEarlyOutParam?)
    }
}
