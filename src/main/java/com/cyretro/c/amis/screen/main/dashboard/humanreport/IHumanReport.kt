/*
 * Defines the contract between the human-resource report screen and its presenter. Each presenter
 * method starts one request for a HumanResourceParam. Each result comes back through its own view
 * method, and all three requests share a single failure callback.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.humanreportsetting.HumanResourceParam
import com.cyretro.c.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityObject
import com.cyretro.c.amis.screen.main.dashboard.humanreport.structure.HumanResourceStructureObject
import com.cyretro.c.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryObject

interface IHumanReport {
    interface IHumanReportView:IBaseView{
        /**
         * The list may be null, so implementations must handle null as well as an empty list.
         */
        fun getHumanResourceQuantitySuccess(listQuantity:ArrayList<HumanResourceQuantityObject>?)
        fun getHumanResourceStructure(listStructure:ArrayList<HumanResourceStructureObject>?)
        fun getHumanResourceVarySuccess(listVary:ArrayList<HumanResourceVaryObject>?)
        /**
         * Shared by all three requests, so the view cannot tell from this call which request
         * failed.
         */
        fun onFailed()
    }
    /**
     * Each method only starts a request and returns nothing; results come back through the view.
     */
    interface IHumanReportPresenter:IBasePresenter{
        fun getHumanResourceQuantity(param:HumanResourceParam)
        fun getHumanResourceStructure(param:HumanResourceParam)
        fun getHumanResourceVary(param:HumanResourceParam)
    }
}
