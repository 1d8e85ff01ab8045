/*
 * Groups the presenter and view contracts for the add/edit screen. Neither contract declares
 * anything beyond IBasePresenter and IBaseView.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface IAddEditRecommendedWorkContact{
    interface IAddEditRecommendedWorkPresenter : IBasePresenter {

    }

    interface IAddEditRecommendedWorkView : IBaseView {

    }
}
