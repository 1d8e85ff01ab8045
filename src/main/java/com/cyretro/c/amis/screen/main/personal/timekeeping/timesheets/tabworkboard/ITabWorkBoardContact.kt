/*
 * Groups the work board tab's view and presenter contracts, which add nothing beyond their base
 * interfaces.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.tabworkboard

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface ITabWorkBoardContact {
    interface ITabWorkBoardView : IBaseView
    interface ITabWorkBoardPresenter : IBasePresenter
}
