/*
 * Presenter for the registered-member screen. It adds no logic of its own and only gives
 * BasePresenter a plain BaseModel, the view and the shared disposable container.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registeredmember

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import io.reactivex.disposables.CompositeDisposable

class RegisteredMemberPresenter(
    view: IBaseView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable) ,
    IRegisteredMemberPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()

    }
}
