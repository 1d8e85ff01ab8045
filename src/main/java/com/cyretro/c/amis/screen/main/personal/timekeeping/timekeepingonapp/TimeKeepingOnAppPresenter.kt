/*
 * Presenter for on-app timekeeping that passes a view and its CompositeDisposable to BasePresenter
 * and supplies a plain BaseModel, adding no behavior of its own.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import io.reactivex.disposables.CompositeDisposable

class TimeKeepingOnAppPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) : BasePresenter<IBaseView,BaseModel>(view, compositeDisposable), ITimeKeepingOnAppPresenter {
	override fun createModel(): BaseModel {
		return BaseModel()
	}
}
