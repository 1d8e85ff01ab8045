/*
 * Presenter for the uniform edit screen that adds no logic of its own. It passes the view and
 * disposable on to BasePresenter and supplies a plain BaseModel.
 */
package com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.edituniform

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class EditUniformPresenter(view: IEditUniformContact.IEditUniformView, disposable: CompositeDisposable) :
    BasePresenter<IEditUniformContact.IEditUniformView, BaseModel>(view, disposable),
    IEditUniformContact.IEditUniformPresenter {
    override fun createModel(): BaseModel = BaseModel()
}
