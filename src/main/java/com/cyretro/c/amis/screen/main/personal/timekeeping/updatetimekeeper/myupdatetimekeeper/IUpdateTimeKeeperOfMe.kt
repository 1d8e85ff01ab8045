/*
 * Declares the presenter and view contract for a screen of timekeeping update requests. The
 * presenter loads pages of requests filtered by year, approver role, employee and status; it also
 * sends or deletes a request and builds popup options. The view receives the results through
 * success and failure callbacks.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.myupdatetimekeeper

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper

interface IUpdateTimeKeeperOfMe {

    interface IUpdateTimeKeeperOfMePresenter : IBasePresenter {

        /**
         * isLoading defaults to null, so callers can leave it out.
         */
        fun getListUpdateTimePicker(
            pageIndext: Int,
            year: Int,
            isApprover: Boolean,
            employeeID: Int,
            status: Int,
            isLoading: Int? = null
        )

        fun sendUpdateTimeKeeper(updateTimeKeeperParam: UpdateTimeKeeperInsertParam?)

        fun deleteUpdateTimeKeeper(updateTimeKeeperID: Int?)

        fun getStateOptions(context: Context): ArrayList<ObjectPopup>

        fun getYearOptions(): ArrayList<ObjectPopup>
    }

    interface IUpdateTimeKeeperOfMeView : IBaseView {

        fun onLimitSend(limit: Any?)

        /**
         * Both the list and count are nullable, so implementations must handle either being
         * absent.
         */
        fun getListUpdateTimeKeeperSuccess(listItem: ArrayList<UpdateTimekeeper>?, count: Int?)

        fun deleteUpdateTimeKeeperFailed()

        fun sendUpdateTimeKeeperSuccess()

        fun deleteUpdateTimeKeeperSuccess()

        fun onFail(error: String?)

        fun onInvalidApproverRequest()

    }
}
