/*
 * Defines the contract between the approval screen and its presenter. The view asks the presenter
 * for a page of update requests, the filter choices and the two checks. The presenter answers
 * through the view's list and failure callbacks, or through the lambda passed to each check.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper

interface IUpdateApproveOfMe {
    interface IUpdateApproveOfMePresenter : IBasePresenter {
        fun getListUpdateTimePicker(

            pageIndext: Int,

            year: Int,

            isApprover: Boolean,

            employeeID: Int,

            status: Int,

            isLoading: Int? = null
        )

        fun getStateOptions(context: Context): ArrayList<ObjectPopup>
        fun getYearOptions(): ArrayList<ObjectPopup>
        /**
         * subSystemCode defaults to UpdateTimekeeper, the same code that checkSameApprover always
         * sends.
         */
        fun checkOverDue(listRequestId: String?,subSystemCode: String = "UpdateTimekeeper", consumer: (OverdueResponse?) -> Unit)
        fun checkSameApprover(status: Int, listId: String, sameApprover: (Int?) -> Unit)


    }

    interface IUpdateApproveOfMeView : IBaseView {
        fun getListUpdateTimeKeeperSuccess(listItem : ArrayList<UpdateTimekeeper>? ,count : Int?)
        fun onFail(error: String?)

    }
}
