/*
 * Minimal presenter for the avatar screen; it only ties the base presenter to a plain BaseModel,
 * the view and the disposable container.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

import io.reactivex.disposables.CompositeDisposable

class ViewAvatarPresenter(
    view: IBaseView,
    disposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(view, disposable), IBasePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
