/*
 * Presenter for the emotion screen; it adds nothing of its own beyond creating a plain BaseModel
 * for the BasePresenter it extends.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.emotions

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class EmotionPresenter(view: IEmotionContract.IEmotionView, disposable: CompositeDisposable) :
    BasePresenter<IEmotionContract.IEmotionView, BaseModel>(view, disposable),
    IEmotionContract.IPostDetailPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
