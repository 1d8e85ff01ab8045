/*
 * Declares empty presenter and view contracts for year selection that add nothing to
 * IBasePresenter and IBaseView.
 */
package com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface ISelectYearContract {
    interface ISelectYearPresenter : IBasePresenter {
    }

    interface ISelectYearView : IBaseView {
    }
}
