/*
 * Presenter for the SMS type view that only hands the view and its disposable container to
 * BasePresenter and adds no behaviour of its own.
 */
package com.cyretro.c.amis.screen.main.personal.setting.smstemplate.addedittemplate

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter

import io.reactivex.disposables.CompositeDisposable

class SmsTypePresenter(view: ISmsTypeContract.ISmsTypeView, disposable: CompositeDisposable) :
    BasePresenter<ISmsTypeContract.ISmsTypeView, BaseModel>(
        view,
        disposable
    ) {
    /**
     * Returns a new BaseModel with no extra setup.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
