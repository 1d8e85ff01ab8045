/*
 * Extends the base view with one parameterless callback, onSuccessTimeKeepingNow.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect

import com.cyretro.c.amis.base.IBaseView

interface IFaceCamDetectView:IBaseView {
    fun onSuccessTimeKeepingNow()
}
