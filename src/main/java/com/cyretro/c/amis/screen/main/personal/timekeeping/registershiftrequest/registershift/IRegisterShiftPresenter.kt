/*
 * Declares the presenter calls for the shift registration screen: load a registration and its
 * detail by id, and save the chosen shifts, each answering through a callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.shift.RegisterShift
import com.cyretro.c.amis.data.entities.shift.RegisterShiftDetail

interface IRegisterShiftPresenter : IBasePresenter {
    fun getDetail(id: Int, consumer: (RegisterShiftDetail?) -> Unit)

    fun getRegisterShiftById(id: Int, consumer: (RegisterShift?) -> Unit)

    /**
     * Both ids are nullable because the fragment passes them from data that may have failed to
     * load.
     */
    fun saveRegisterShift(
        registerShiftDetailId: Int?,
        registerShiftId: Int?,
        listWorkingShift: String,
        consumer: () -> Unit
    )

}
