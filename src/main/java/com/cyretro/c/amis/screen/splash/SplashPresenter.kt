/*
 * Presenter for the startup screen with no logic of its own; createModel gives the base presenter
 * a plain BaseModel.
 */
package com.cyretro.c.amis.screen.splash

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class SplashPresenter(
    view: ISplashContract.ISplashView,
    disposable: CompositeDisposable
) : BasePresenter<ISplashContract.ISplashView, BaseModel>(view, disposable) {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
