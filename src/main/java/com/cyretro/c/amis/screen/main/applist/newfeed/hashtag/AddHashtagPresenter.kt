/*
 * Fetches pages of hashtags that match a search text and creates new hashtags through the API
 * service, reporting each outcome to a consumer supplied by the caller. Both methods pass the
 * request to the model's async helper along with a callback. On an API failure or a thrown
 * exception the consumer receives null, so callers must treat null as no result. Only
 * insertHashtag shows and hides the view's loading dialog.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.hashtag

import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.param.GetHashtagPagingParam
import com.cyretro.c.amis.data.param.QuickSearch
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class AddHashtagPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IAddHashtagPresenter {
    override fun createModel(): BaseModel = BaseModel()

    /**
     * Requests page pageIndex with a fixed page size of 20 and a fixed sort argument, filtered by
     * keySearch as a quick search. The consumer receives the response's pageData, which is also
     * null when the response itself is null.
     */
    override fun getHashtagPaging(keySearch: String,  pageIndex: Int, consumer: (ArrayList<NewfeedHashtag>?) -> Unit) {
        try {
            model?.async(this, apiService.getHashtagPaging(
                    GetHashtagPagingParam(pageIndex, 20, "W3sic2VsZWN0b3IiOiAiSGFzaFRhZ05hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ==",
                            QuickSearch(searchValue = keySearch))),
                    object : ICallbackResponse<BaseListResponse<NewfeedHashtag>> {
                        override fun onSuccess(response: BaseListResponse<NewfeedHashtag>?) {
                            consumer(response?.pageData)
                        }

                        override fun onFail(error: String?) {
                            consumer(null)
                        }
                    })
        } catch (ex: Exception) {
            // An exception thrown while building or submitting the request is passed to
            // handleException and reported as null, the same as an API failure.
            MISACommon.handleException(ex)
            consumer(null)
        }
    }

    override fun insertHashtag(hashtagName: String, consumer: (NewfeedHashtag?) -> Unit) {
        try {
            val body = JsonObject()
            // The body carries only the HashTagName key, and the name is sent exactly as given,
            // with no leading # added or removed.
            body.addProperty("HashTagName", hashtagName)
            // The dialog is shown before the call and hidden on each of the three exits (success,
            // failure, exception), so every path has to keep its hideDialogLoading call.
            view.showDialogLoading()
            model?.async(this, apiService.insertHashTag(body),
                    object : ICallbackResponse<NewfeedHashtag> {
                        override fun onSuccess(response: NewfeedHashtag?) {
                            view.hideDialogLoading()
                            consumer(response)
                        }

                        override fun onFail(error: String?) {
                            view.hideDialogLoading()

                            consumer(null)
                        }

                    })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            view.hideDialogLoading()
            consumer(null)
        }
    }
}
