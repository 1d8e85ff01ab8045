/*
 * Presenter for screens that need no custom logic, backed by a plain BaseModel.
 */
package com.cyretro.c.amis.base

import io.reactivex.disposables.CompositeDisposable

class BaseEmptyPresenter(view: IBaseView, disposable: CompositeDisposable) : BasePresenter<IBaseView, BaseModel>(view, disposable) {
    public override fun createModel(): BaseModel {
        return BaseModel()
    }
}
