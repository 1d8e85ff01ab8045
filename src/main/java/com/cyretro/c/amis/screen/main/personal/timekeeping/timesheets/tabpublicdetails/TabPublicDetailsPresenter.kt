/*
 * Presenter for the public-details tab. Beyond wiring the view and the CompositeDisposable into
 * BasePresenter and supplying a model, it adds nothing of its own.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.tabpublicdetails

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class TabPublicDetailsPresenter(view: ITabPublicDetailsContact.ITabPublicDetailsView, disposable: CompositeDisposable) : BasePresenter<ITabPublicDetailsContact.ITabPublicDetailsView, BaseModel>(view, disposable), ITabPublicDetailsContact.ITabPublicDetailsPresenter {
    /**
     * Returns a new plain BaseModel, so this tab gets no data source of its own; its data arrives
     * through the fragment's initData.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
