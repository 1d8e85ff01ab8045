/*
 * Pairs the choose-more-unit presenter, whose getAllOU starts loading, with the view that receives
 * the units in onSuccessAllOU; both have empty default bodies.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

interface IChooseMoreUnitContract {
    interface IChooseMoreUnitView : IBaseView{
        fun onSuccessAllOU(data:ArrayList<OrganizationEntity>?) {}
    }
    interface IChooseMoreUnitPresenter :IBasePresenter{
        fun getAllOU() {}
    }
}
