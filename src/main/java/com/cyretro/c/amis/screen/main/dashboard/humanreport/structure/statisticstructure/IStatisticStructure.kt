/*
 * Empty view and presenter contracts for the statistic structure screen, which add nothing to the
 * base interfaces.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport.structure.statisticstructure

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface IStatisticStructure {
    interface IStatisticStructureView : IBaseView {

    }

    interface IStatisticStructurePresenter : IBasePresenter {

    }
}
