/*
 * Presenter for the main contact screen that only gives BasePresenter a plain BaseModel. The
 * activity creates it with a new CompositeDisposable.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class MainContactPresenter(
    view: IMainContactContract.IMainContactView,
    disposable: CompositeDisposable
) :
    BasePresenter<IMainContactContract.IMainContactView, BaseModel>(view, disposable),
    IMainContactContract.IMainContactPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
