/*
 * Presenter for the document detail screen that passes its view and disposable container to the
 * base presenter and adds no behaviour of its own.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.detaildocuments

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class ViewDetailDocumentsPresenter(
    view: IViewDetailDocumentsContract.IViewDetailDocumentsView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IViewDetailDocumentsContract.IViewDetailDocumentsView, BaseModel>(
    view,
    compositeDisposable
),
    IViewDetailDocumentsContract.IViewDetailDocumentsPresenter {
    /**
     * Returns a new plain base model, since no screen-specific model type is used.
     */
    override fun createModel(): BaseModel = BaseModel()

}
