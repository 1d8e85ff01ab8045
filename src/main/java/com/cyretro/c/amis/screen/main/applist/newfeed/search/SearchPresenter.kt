/*
 * Requests one page of newsfeed hashtags through the model's async helper and passes the result to
 * a function supplied by the caller. On success the consumer gets the page data. On failure, or if
 * building the request throws, it gets null, so callers must handle a null list.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.search

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.param.GetHashtagPagingParam
import com.cyretro.c.amis.data.param.QuickSearch
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class SearchPresenter(
    view: ISearchContract.ISearchView,
    disposable: CompositeDisposable
) :
    BasePresenter<ISearchContract.ISearchView, BaseModel>(view, disposable),
    ISearchContract.ISearchPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getHashtagPaging(
        pageIndex: Int,
        pageSize: Int,
        consumer: (ArrayList<NewfeedHashtag>?) -> Unit
    ) {
        // The try only covers exceptions thrown while the request is being built and submitted
        // here.
        try {
            // If model is null, the safe call skips the whole request and the consumer is never
            // invoked.
            model?.async(this@SearchPresenter,
                apiService.getHashtagPaging(
                    GetHashtagPagingParam(
                        pageIndex = pageIndex,
                        pageSize = pageSize,
                        sort = "W3sic2VsZWN0b3IiOiAiVG90YWxQb3N0IiwgImRlc2MiOiAidHJ1ZSJ9LCB7InNlbGVjdG9yIjogIkhhc2hUYWdOYW1lIiwgImRlc2MiOiAidHJ1ZSJ9XQ==",
                        quickSearch = QuickSearch(
                            searchValue = ""
                        )
                    )
                ),
                object : ICallbackResponse<BaseListResponse<NewfeedHashtag>> {
                    override fun onSuccess(t: BaseListResponse<NewfeedHashtag>?) {
                        // pageData is null when the response itself is null, so even a success can
                        // deliver null.
                        consumer.invoke(t?.pageData)
                    }

                    // The error text is dropped, so the consumer cannot tell a failed request from
                    // an exception.
                    override fun onFail(error: String?) {
                        consumer.invoke(null)
                    }
                }
            )
        } catch (e: Exception) {
            consumer.invoke(null)
            MISACommon.handleException(e)
        }
    }
}
