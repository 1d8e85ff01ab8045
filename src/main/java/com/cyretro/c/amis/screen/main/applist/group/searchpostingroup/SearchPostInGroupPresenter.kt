/*
 * Fetches one page of a group's posts for a keyword through the shared model's async helper. A
 * loading dialog brackets the request. Results reach the caller only through the consumer, and
 * only on success.
 */
package com.cyretro.c.amis.screen.main.applist.group.searchpostingroup

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.param.group.GetListPostInGroupParam
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class SearchPostInGroupPresenter(view: IBaseView, disposable: CompositeDisposable) :
  BasePresenter<IBaseView, BaseModel>(view, disposable), ISearchPostInFragmentPresenter {
  override fun createModel(): BaseModel {
    return BaseModel()
  }

  override fun getListNewsFeed(
    keysearch: String, groupID: Int?, date: String,
    consumer: (list: ArrayList<PostEntity>?) -> Unit
  ) {
    try {
      view.showDialogLoading()
      // A null group id is sent as 0. The keyword travels in the request body, and the date is the
      // paging cursor.
      model?.async(this, apiService.getListPostInGroup(date, groupID ?: 0, 2, GetListPostInGroupParam(keysearch, null, null, null, null)), object : ICallbackResponse<ArrayList<PostEntity>> {
        override fun onSuccess(response: ArrayList<PostEntity>?) {
          // The consumer runs before the dialog is hidden.
          consumer(response)
          view.hideDialogLoading()
        }

        // On failure the consumer is not called, so the caller receives nothing.
        override fun onFail(error: String?) {
          view.hideDialogLoading()
        }
      })
    } catch (e: Exception) {
      MISACommon.handleException(e)
    }
  }
}
