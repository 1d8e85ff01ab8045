/*
 * Declares the single employee break permission check the screen can request.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.more

import com.cyretro.c.amis.base.IBasePresenter

interface ITimekeepingMorePresenter : IBasePresenter {

    fun checkPermissionEmployeeBreak(configKey: String?, orgID: Int?)

}
