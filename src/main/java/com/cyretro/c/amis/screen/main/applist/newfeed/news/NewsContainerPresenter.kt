/*
 * Requests the news category list through the model's async helper and forwards it to the view. A
 * successful response is passed on as received, possibly null. A failure response gives the view
 * an empty list through the same success callback.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class NewsContainerPresenter(view: INewsContainerContract.INewsView, disposable: CompositeDisposable) : BasePresenter<INewsContainerContract.INewsView, BaseModel>(view, disposable), INewsContainerContract.INewsPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getListCategory() {
        model?.async(this, apiService.getListCategory(), object : ICallbackResponse<ArrayList<NewsCategoryObject>> {
            // Unlike onFail, an error does not call the view at all; it only reaches the inherited
            // handler.
            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onSuccess(t: java.util.ArrayList<NewsCategoryObject>?) {
                view.onGetCategorySuccess(t)
            }

            override fun onFail(error: String?) {
                view.onGetCategorySuccess(arrayListOf())
            }
        })
    }
}
