/*
 * Contract pairing the absent-time view and presenter with the base interfaces; it adds no
 * members.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface IAbsentTimeContract {

    interface IAbsentView: IBaseView

    interface IAbsentPresenter: IBasePresenter
}
