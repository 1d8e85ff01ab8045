/*
 * Presenter contract exposing timeKeepingNow, which takes a nullable TimeNowParam for the
 * immediate timekeeping request.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam

interface IFaceCamDetectPresenter: IBasePresenter {
    fun timeKeepingNow(param: TimeNowParam?)
}
