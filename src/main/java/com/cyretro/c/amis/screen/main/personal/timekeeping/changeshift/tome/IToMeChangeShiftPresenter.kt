/*
 * Declares the presenter operations for this screen: fetching a page of shift-change requests by
 * year, ownership and status, checking overdue state for a list of request ids, and checking
 * approvers. Each result is delivered asynchronously through a callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse

interface IToMeChangeShiftPresenter: IBasePresenter {
    fun getToMeChangeShift(pageIndex: Int, year: Int, mine: Boolean, status: Int, consumer: (ArrayList<ChangeShiftAppEmployeeModel>, Int) -> Unit)
    /**
     * subSystemCode defaults to "ChangeShift", so callers on this screen can omit it.
     */
    fun checkOverDue(listRequestId: String?, subSystemCode: String = "ChangeShift", consumer: (OverdueResponse?) -> Unit)
    fun checkSameApprover(status: Int, listId: String, sameApprover: (Int?) -> Unit)
}
