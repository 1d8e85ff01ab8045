/*
 * Declares the QR timekeeping operations: looking up the conditions for scanned QR text, and
 * recording a timekeeping entry now, each reporting back through a callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.qr

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.timekeepremote.QRConditionResponse
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam

interface IQrTimekeepingPresenter : IBasePresenter {
    fun getQrCondition(text: String, consumer: (QRConditionResponse?) -> Unit)
    fun timeKeepingNow(param: TimeNowParam?, consumer: () -> Unit)
}
