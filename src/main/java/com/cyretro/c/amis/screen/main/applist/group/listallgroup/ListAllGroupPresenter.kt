/*
 * Loads one page of groups for the all-groups list and returns it through a callback.
 * getGroupPaging puts the page index, search text and group type into a request body. It runs the
 * request through the model's async helper with apiService. On either outcome it hides the view's
 * shimmer and then calls the consumer: with pageData on success, or with null on failure.
 */
package com.cyretro.c.amis.screen.main.applist.group.listallgroup

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.c.amis.data.param.group.GroupPagingCustomParam
import com.cyretro.c.amis.data.param.group.GetGroupPagingParam
import com.cyretro.c.amis.data.param.group.GroupPagingQuickSearch
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class ListAllGroupPresenter(
    view: IListAllGroupView,
    disposable: CompositeDisposable
) : BasePresenter<IListAllGroupView, BaseModel>(view, disposable), IListAllGroupPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getGroupPaging(
        pageIndex: Int,
        searchValue: String,
        groupType: String,
        consumer: ((ArrayList<Group>?) -> Unit)
    ) {
        try {
            val body = GetGroupPagingParam(
                quickSearch = GroupPagingQuickSearch(searchValue),
                customParam = GroupPagingCustomParam(groupType),
                pageIndex = pageIndex
            )

            // The model is nullable. If it is null, no request runs, the shimmer stays visible and
            // the consumer is never called.
            model?.async(this, apiService.getGroupPaging(body), object :
                ICallbackResponse<BaseListResponse<Group>> {
                override fun onFail(error: String?) {
                    view.hideShimmer()
                    consumer(null)
                }

                override fun onSuccess(response: BaseListResponse<Group>?) {
                    view.hideShimmer()
                    // A null response also yields null here, so the consumer cannot tell it apart
                    // from a failure.
                    consumer(response?.pageData)
                }
            })
        } catch (ex: Exception) {
            // If building or starting the request throws, the exception goes only to
            // handleException; the shimmer is not hidden and the consumer is not called.
            MISACommon.handleException(ex)
        }

    }
}
