/*
 * Loads one page of posts for a news category and hands it to the view. getNewsByCategory builds a
 * JSON filter list from the category, a status and an optional text search, then sends it through
 * the model's async call. On success it prepares each post's images before calling
 * view.onGetNewsSuccess. Error and fail responses also call onGetNewsSuccess, with an empty list.
 * Exceptions raised while building the request go to MISACommon.handleException and reach no view
 * callback.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news.newsbycategory

import com.google.gson.Gson
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.newfeed.news.NewsCategoryObject
import io.reactivex.disposables.CompositeDisposable

class NewsByCategoryPresenter(
    view: INewsByCategoryContract.INewsByCategoryView,
    disposable: CompositeDisposable
) : BasePresenter<INewsByCategoryContract.INewsByCategoryView, BaseModel>(
    view,
    disposable
), INewsByCategoryContract.INewsByCategoryPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getNewsByCategory(categoryObject: NewsCategoryObject, pageIndex: Int, textSearch: String) {
        try {
            // The param carries the page index, and its Filter is set further down.
            val param = GetNewsByCategoryParam(pageIndex)
            val filterList = arrayListOf<FilterItem>()
            filterList.add(FilterItem("CategoryID", "Int", "=", categoryObject.ID))

            filterList.add(FilterItem("Status", "Int", "=", 1))

            // Empty search text adds no filter. Otherwise a single "contains" filter is sent, with
            // "Title, Summary" as its field name.
            if (textSearch.isNotEmpty()) {
                filterList.add(
                    FilterItem(
                        "Title, Summary",
                        "String",
                        "contains",
                        textSearch
                    )
                )
            }

            var jsonString =
                Gson().toJson(filterList).replace(
                "\\u003d",
                "=",
                false
            )

            param.Filter = jsonString

            model?.async(
                this,
                apiService.getNewsByCategory(param),
                object : ICallbackResponse<BaseListResponse<PostEntity>> {
                    // The base handling runs first, and then the view receives an empty list.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onGetNewsSuccess(arrayListOf<PostEntity>())
                    }

                    override fun onFail(error: String?) {
                        view.onGetNewsSuccess(arrayListOf<PostEntity>())
                    }

                    override fun onSuccess(response: BaseListResponse<PostEntity>?) {
                        // A null response or null pageData skips the image setup, and the view
                        // receives null.
                        response?.pageData?.forEach {
                            it.setFeatureImage()
                            it.setImages()
                        }
                        view.onGetNewsSuccess(response?.pageData)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
