/*
 * Presenter for the manager confirmation step. It passes the view and disposables to BasePresenter
 * and supplies a plain BaseModel.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.managerconfirm

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import io.reactivex.disposables.CompositeDisposable

class ManagerConfirmPresenter(
    view: IBaseView, compositeDisposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IManagerConfirmPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
