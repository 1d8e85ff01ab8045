/*
 * Contract between the Wi-Fi timekeeping screen and its presenter: the view asks for a timekeeping
 * now, and the presenter reports success through onSuccessTimeKeepingNow.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.wifitimekeeping

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam

interface IWifiTimeKeepingContact {
    interface IWifiTimeKeepingView : IBaseView {
        fun onSuccessTimeKeepingNow()
    }

    interface IWifiTimeKeepingPresenter : IBasePresenter {
      fun   timeKeepingNow(param: TimeNowParam?)
    }
}
