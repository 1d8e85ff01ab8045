/*
 * Declares the view and presenter sides of the excellent-staff filter settings screen. The
 * presenter loads organization lists and hands them to the view's single callback. It also builds
 * popup option lists and reports through a callback whether a user data flag is set.
 */
package com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

interface IExcellentStaffContract {
    interface IExcellentStaffView : IBaseView {
        /**
         * A null listData means the load failed. isShowDialog carries back the flag that the
         * presenter call received.
         */
        fun getOrganizationSuccess(
            listData: ArrayList<OrganizationEntity>?,
            isShowDialog: Boolean = false
        )
    }

    interface IExcellentStaffPresenter : IBasePresenter {
        fun getAllOU(isShowDialog: Boolean = false)
        fun getOrganization(isShowDialog: Boolean = false)
        /**
         * The answer goes to the given lambda rather than to the view, so the caller decides how
         * to use it.
         */
        fun checkHrmAppVersion(haveHrmApp : (Boolean)-> Unit)
        fun getRevenueOptions(context: Context, currentRevenueBy: ObjectPopup?) : ArrayList<ObjectPopup>
        fun getTimeOptions(context: Context) : ArrayList<ObjectPopup>
        fun getQuantityOptions() : ArrayList<ObjectPopup>
    }

}
