/*
 * Presenter contract for loading change-shift requests by page, filtered by year, ownership and
 * status, for deleting one by id and for changing the status of several. Results come back through
 * callbacks.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ofme

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel

interface IMyChangeShiftPresenter :IBasePresenter
    {
        fun getMyChangeShift(pageIndex : Int, year : Int,mine : Boolean,status : Int, consumer : (ArrayList<ChangeShiftAppEmployeeModel>,totalPage : Int)->Unit)
        fun deleteChangeShift(id: Int, consumer: () -> Unit)
        fun approveRequest(listId: ArrayList<Int>,  newStatus: Int,  successConsumer: () -> Unit)
}
