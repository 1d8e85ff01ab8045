/*
 * Presenter for the organization picker with no logic of its own. It hands the view and the
 * disposables to BasePresenter and supplies a plain BaseModel.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.organization

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter

import io.reactivex.disposables.CompositeDisposable

class ChooseOrganizationPresenter(
    view: IChooseOrganizationContact.IChooseOrganizationView,
    disposable: CompositeDisposable
) :
    BasePresenter<IChooseOrganizationContact.IChooseOrganizationView, BaseModel>(
        view,
        disposable
    ),
    IChooseOrganizationContact.IChooseOrganizationPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

}
