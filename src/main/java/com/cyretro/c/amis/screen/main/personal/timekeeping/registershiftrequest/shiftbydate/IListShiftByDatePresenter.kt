package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.shiftbydate

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import java.util.ArrayList
import java.util.Date

/**
 * Presenter contract for the shift-by-date list; results come back only through the consumer
 * callback, never as a return value.
 */
interface IListShiftByDatePresenter : IBasePresenter {

    /**
     * lấy danh sách ca đăng kí
     * @param date: ngày đăng kí
     * @param registerShiftId: id register shift
     * @param consumer: callback lấy về model
     */
    fun getWorkingShift(
        date: Date,
        registerShiftId: String,
        consumer: (list: ArrayList<WorkingShift>) -> Unit
    )

}
