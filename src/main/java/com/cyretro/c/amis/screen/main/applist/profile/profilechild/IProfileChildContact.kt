/*
 * Declares the contract for the profile child screen: the view receives a single group config, and
 * the presenter loads group data and supplies year choices.
 */
package com.cyretro.c.amis.screen.main.applist.profile.profilechild

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.profile.DataGroupParam
import com.cyretro.c.amis.data.entities.profile.GroupConfig

interface IProfileChildContact {
    interface IProfileChildView : IBaseView {
        fun onSuccessDataGroup(response: GroupConfig?)
    }

    interface IProfileChildPresenter : IBasePresenter {
        fun getDataGroup(body: DataGroupParam?)
        /**
         * Returns the list directly, with no callback or network use.
         */
        fun getYearOptions(): ArrayList<ObjectPopup>
    }
}
