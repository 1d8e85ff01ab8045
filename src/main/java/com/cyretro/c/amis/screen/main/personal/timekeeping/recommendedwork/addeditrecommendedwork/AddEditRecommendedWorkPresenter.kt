/*
 * Presenter for the add/edit screen that hands its view and CompositeDisposable to BasePresenter
 * and uses a plain BaseModel as its model.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter

import io.reactivex.disposables.CompositeDisposable

class AddEditRecommendedWorkPresenter (
    view: IAddEditRecommendedWorkContact.IAddEditRecommendedWorkView, disposable: CompositeDisposable
) : BasePresenter<IAddEditRecommendedWorkContact.IAddEditRecommendedWorkView, BaseModel>(view, disposable), IAddEditRecommendedWorkContact.IAddEditRecommendedWorkPresenter {
    /**
     * A new BaseModel is the only thing this presenter adds beyond the base class.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

}
