/*
 * Builds the paged news query for a category and passes the resulting posts to the fragment view.
 * The filter is a JSON array of FilterItem entries: a CategoryID match when the category has an
 * ID, plus a Status = 1 entry on every request. On success, each post goes through setFeatureImage
 * and setImages before the view receives the page. Errors and failure responses both give the view
 * an empty list, so it can drop its loading row.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news

import com.google.gson.Gson
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.newfeed.news.newsbycategory.FilterItem
import com.cyretro.c.amis.screen.main.applist.newfeed.news.newsbycategory.GetNewsByCategoryParam
import io.reactivex.disposables.CompositeDisposable

class NewsFragmentPresenter(view: INewsFragmentContract.INewsView, disposable: CompositeDisposable) : BasePresenter<INewsFragmentContract.INewsView, BaseModel>(view, disposable), INewsFragmentContract.INewsPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getNewsByCategory(categoryObject: NewsCategoryObject, pageIndex : Int) {
        try {
            val param = GetNewsByCategoryParam(pageIndex).apply{
                val filterArray = arrayListOf<FilterItem>()
                // With a null ID no category filter is added, so only the Status entry is sent.
                categoryObject.ID?.apply {
                    filterArray.add(FilterItem("CategoryID", "Int", "=", this))
                }
                filterArray.add(FilterItem("Status", "Int", "=", 1))

                Filter = Gson().toJson(filterArray).replace("\\u003d", "=")
            }
            model?.async(this,apiService.getNewsByCategory(param),object : ICallbackResponse<BaseListResponse<PostEntity>> {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.onGetNewsSuccess(arrayListOf())
                }

                override fun onFail(error: String?) {
                    view.onGetNewsSuccess(arrayListOf())
                }

                override fun onSuccess(response: BaseListResponse<PostEntity>?) {
                    response?.pageData?.let{
                        for(i in it){
                            i.setFeatureImage()
                            i.setImages()
                        }
                    }
                    view.onGetNewsSuccess(response?.pageData)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
