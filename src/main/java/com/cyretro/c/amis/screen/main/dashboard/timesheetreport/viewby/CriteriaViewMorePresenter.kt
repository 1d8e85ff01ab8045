/*
 * Presenter for the criterion picker that adds nothing beyond BasePresenter. It binds the view and
 * disposable to a plain BaseModel.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.viewby

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter

import io.reactivex.disposables.CompositeDisposable

class CriteriaViewMorePresenter(
    view: ICriteriaViewMore.ICriteriaViewMoreView,
    disposable: CompositeDisposable) :
    BasePresenter<ICriteriaViewMore.ICriteriaViewMoreView, BaseModel>(view, disposable),
    ICriteriaViewMore.ICriteriaViewMorePresenter {
    /**
     * Returns a fresh BaseModel on each call.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
