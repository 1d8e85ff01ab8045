/*
 * Presenter contract that loads tenant settings and room-booking permissions.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking

import com.cyretro.c.amis.base.IBasePresenter

interface IRoomBookingPresenter:IBasePresenter {
    fun getTenantSetting();
    fun getAllPermission()
}
