/*
 * Presenter contract for paged loading of shift registrations. The caller supplies a year and page
 * index and receives that page's list through onSuccess.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.shift.RegisterShift
import java.util.ArrayList

interface IRegisterShiftRequestPresenter : IBasePresenter {
    fun getRegisterShiftPaging(year: Int, pageIndex: Int, onSuccess: (ArrayList<RegisterShift>) -> Unit)
}
