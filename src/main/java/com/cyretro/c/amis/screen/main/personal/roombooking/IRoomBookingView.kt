/*
 * View callback invoked once room-booking permissions have been loaded.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking

import com.cyretro.c.amis.base.IBaseView

interface IRoomBookingView: IBaseView {
    fun onSuccessGetAllPermission()
}
