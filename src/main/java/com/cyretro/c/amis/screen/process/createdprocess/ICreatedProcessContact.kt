/*
 * Defines the contract for the created-process screen: the presenter fetches a process or updates
 * its favourite flag, and the view receives each result through one callback.
 */
package com.cyretro.c.amis.screen.process.createdprocess

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.process.CreatedProcessResponse

interface ICreatedProcessContact {
    interface ICreatedProcessView : IBaseView {
        fun getProcessDataSuccess(dataResponse: CreatedProcessResponse?)

        fun updateFavouriteSuccess(favourite: Boolean?)
    }

    interface ICreatedProcessPresenter : IBasePresenter {
        /**
         * All parameters default to null, so callers may omit any of them.
         */
        fun getProcessData(processID: String? = null,  processType: String? = null)

        fun updateFavourite(processID: String? = null, processType: String? = null, favourite: Int? = null)
    }
}
