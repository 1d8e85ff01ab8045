/*
 * Declares the presenter contract for fetching one page of remote timekeeping entries by status
 * and date range, and for approving or rejecting a list of them, both reporting through callbacks.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.tome

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import java.util.Date

interface IToMeTimeKeepPresenter : IBasePresenter {
    fun getListTimeKeepRemote(
        pageIndex: Int,
        status: Int,
        startDate: Date,
        endDate: Date,
        success: (ArrayList<TimeKeepRemoteEntity>, Int?) -> Unit,
    )

    fun approveOrReject(
        status: Int,
        list: ArrayList<TimeKeepRemoteEntity>,
        callBackSuccess: () -> Unit,
    )
}
