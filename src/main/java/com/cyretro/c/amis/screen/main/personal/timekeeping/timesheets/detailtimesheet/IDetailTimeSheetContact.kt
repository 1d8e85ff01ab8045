package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

/**
 * Interface view trong màn bảng công cá nhân
 */
interface IDetailTimeSheetContact {

    /**
     * Định nghĩa các phương thức của  view
     */
    interface IDetailTimeSheetView : IBaseView

    /**
     * Định nghĩa các phương thức của presenter
     */
    interface IDetailTimeSheetPresenter : IBasePresenter
}
