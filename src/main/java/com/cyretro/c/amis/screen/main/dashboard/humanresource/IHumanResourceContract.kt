/*
 * Contract between the human resource dashboard view and its presenter. The presenter loads
 * organizations and builds popup option lists, and the view receives the organization result.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanresource

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

interface IHumanResourceContract {
    interface IHumanResourceView : IBaseView {
        /**
         * This is called on both success and failure, and a null list signals failure.
         * isShowDialog defaults to false when omitted.
         */
        fun getOrganizationSuccess(
            listData: ArrayList<OrganizationEntity>?,
            isShowDialog: Boolean = false
        )
    }

    interface IHumanResourcePresenter : IBasePresenter {
        fun getOrganization(isShowDialog: Boolean = false)
        fun getReportBy(context: Context, currentReportBy: ObjectPopup?): ArrayList<ObjectPopup>
        fun getReportType(context: Context, currentReportType: ObjectPopup?): ArrayList<ObjectPopup>
        fun getReportingPeriod(context: Context, currentPeriod: ObjectPopup?): ArrayList<ObjectPopup>
        fun getTimeOptions(context: Context): ArrayList<ObjectPopup>
    }
}
