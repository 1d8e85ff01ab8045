/*
 * Builds a presenter for the pass code entry screen that creates a fresh BaseModel and adds no
 * data logic beyond the base presenter.
 */
package com.cyretro.c.amis.screen.main.personal.setting.secure.passcode.enterpasscode

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView

import io.reactivex.disposables.CompositeDisposable

class EnterPassCodePresenter(view: IBaseView, disposable: CompositeDisposable) :
        BasePresenter<IBaseView, BaseModel>(view, disposable) {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
