/*
 * Presenter for the back-step screen that adds nothing beyond its base class and is paired with a
 * plain BaseModel.
 */
package com.cyretro.c.amis.screen.process.addprocess.backstep

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class BackStepProcessPresenter(
    view: IBackStepProcessContact.IBackStepProcessView, disposable: CompositeDisposable
) : BasePresenter<IBackStepProcessContact.IBackStepProcessView, BaseModel>(
    view, disposable
),
    IBackStepProcessContact.IBackStepProcessPresenter {

    /**
     * A fresh BaseModel is returned each time the base class asks for one.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
