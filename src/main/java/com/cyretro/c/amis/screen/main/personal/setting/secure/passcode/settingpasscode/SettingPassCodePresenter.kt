/*
 * Presenter for the passcode setting screen that adds no calls of its own and binds a plain
 * IBaseView to a new BaseModel made in createModel.
 */
package com.cyretro.c.amis.screen.main.personal.setting.secure.passcode.settingpasscode

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView

import io.reactivex.disposables.CompositeDisposable

class SettingPassCodePresenter(view: IBaseView,
                               disposable: CompositeDisposable)
    : BasePresenter<IBaseView, BaseModel>(view, disposable) {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
