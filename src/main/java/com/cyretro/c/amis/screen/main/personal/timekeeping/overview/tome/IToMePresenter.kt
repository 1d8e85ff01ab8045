/*
 * A presenter contract for the to-me overview; getApprovalRequest hands a possibly null
 * OverApproval to the callback instead of returning it.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.tome

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.OverApproval

interface IToMePresenter : IBasePresenter {
    fun getApprovalRequest(onHandleResponse:(overApproval: OverApproval?)-> Unit)
}
