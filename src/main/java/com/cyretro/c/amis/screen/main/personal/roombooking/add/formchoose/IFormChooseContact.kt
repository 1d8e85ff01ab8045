/*
 * Contract between the picker screen and its presenter: the view adds nothing to IBaseView, and
 * the presenter exposes the two option lists.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.formchoose

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.enums.roombooking.ERemindRoomBooking
import com.cyretro.c.amis.data.enums.roombooking.ERepeatRoomBooking

interface IFormChooseContact {
    interface IFormChooseView : IBaseView {}
    interface IFormChoosePresenter : IBasePresenter {
        val listRemind: ArrayList<ERemindRoomBooking>
        val listRepeat: ArrayList<ERepeatRoomBooking>
    }
}
