/*
 * Minimal presenter for the statistic structure screen that only supplies a bare BaseModel to
 * BasePresenter, because its contract interface declares no presenter methods.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport.structure.statisticstructure

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class StatisticStructurePresenter(
    view: IStatisticStructure.IStatisticStructureView,
    disposable: CompositeDisposable
) : BasePresenter<IStatisticStructure.IStatisticStructureView, BaseModel>(view, disposable),
    IStatisticStructure.IStatisticStructurePresenter {
    override fun createModel(): BaseModel = BaseModel()
}
