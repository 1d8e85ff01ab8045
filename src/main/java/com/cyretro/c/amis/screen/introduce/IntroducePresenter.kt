/*
 * Presenter for the intro screen that adds nothing to BasePresenter except supplying a plain
 * BaseModel as its model.
 */
package com.cyretro.c.amis.screen.introduce

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class IntroducePresenter(view: IIntroduceContract.IIntroduceView, disposable: CompositeDisposable)
    : BasePresenter<IIntroduceContract.IIntroduceView, BaseModel>(view, disposable){

    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
