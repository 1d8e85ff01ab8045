/*
 * Presenter for the organization list screen that passes the view and the composite disposable to
 * BasePresenter and creates a plain BaseModel, adding no behaviour of its own.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.chooseorganization

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class ChooseOrganizationPresenter(
    view: IChooseOrganizationContact.IChooseOrganizationView,
    disposable: CompositeDisposable
) : BasePresenter<IChooseOrganizationContact.IChooseOrganizationView, BaseModel>(view, disposable),
    IChooseOrganizationContact.IChooseOrganizationPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
