/*
 * Defines the contract between the process search screen and its presenter. The presenter issues
 * load and favourite requests and reports each outcome back through the two view callbacks.
 */
package com.cyretro.c.amis.screen.process.createdprocess.searchprocess

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.process.CreatedProcessResponse

interface ISearchProcessContact {
    interface ISearchProcessView : IBaseView {
        fun getProcessDataSuccess(response: CreatedProcessResponse?)
        fun updateFavouriteSuccess(isFavourite: Boolean?)
    }


    interface ISearchProcessPresenter : IBasePresenter {
        /**
         * Both arguments default to null, so a caller can ask for data with no keyword and no
         * filter.
         */
        fun getProcessData(keyword: String? = null, filterType: String? = null)
        fun updateFavourite(processId: String? = null, processType: String? = null, isFavourite: Int? = null)
    }
}
