/*
 * Builds paged process searches for four tabs (executor, ID, process name and title) and passes
 * the results to the view. Each search method fills a fresh BaseParams with a page index, sort,
 * optional filter, quick-search value and tab marker. It then sends the request to one shared
 * apiService endpoint through model.async. The callback shows the shimmer on start, delivers a
 * list to the matching view method on success or failure, and then hides the shimmer, so a failed
 * search looks like an empty result. The param argument each method receives is never read.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.searchby.all

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.CustomParam
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

class SearchProcessByAllPresenter constructor(view: ISearchProcessByAllContact.ISearchProcessByAllView, disposable: CompositeDisposable) : BasePresenter<ISearchProcessByAllContact.ISearchProcessByAllView, BaseModel>(view, disposable), ISearchProcessByAllContact.ISearchProcessByAllPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    // Escapes the keyword so it stays a single JSON string inside the filter
    private fun escapeFilterValue(value: String): String {
        // Backslashes must be doubled before quotes are escaped, because the reverse order would
        // also double the backslash added in front of each quote. For example, a"b\c becomes
        // a\"b\\c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
    }

    /**
     * Narrows results to executors whose FullName contains the escaped keyword, and also sends the
     * raw keyword as a quick search with no columns.
     */
    override fun searchProcessByExecutor(keySearch: String, pageIndex: Int, param: BaseParams?) {
        try {
            val params = BaseParams()
            params.pageIndex = pageIndex
            params.sort = mContext.getString(R.string.sort_executor_process)
            // The filter is a JSON array holding one [field, operator, value] triple, so the
            // keyword Ann gives [["FullName", "contains", "Ann"]].
            params.filter = "[[\"FullName\", \"contains\", \"${escapeFilterValue(keySearch)}\"]]"
            // SearchValue keeps the unescaped keyword because it is not placed inside a hand-built
            // JSON string.
            params.QuickSearch = CustomParam(SearchValue = keySearch, Columns = null)
            params.CustomParam = CustomParam(TabSearch = mContext.getString(R.string.tabsearch_executor))
            model?.async(this, apiService.searchProcessByIDOrExecutorOrTitle(params), object : ICallbackResponse<BaseListResponse<ProcessEntity>> {
                override fun onStart() {
                    super.onStart()
                    view?.showShimer()
                }
                override fun onSuccess(response: BaseListResponse<ProcessEntity>?) {
                    // When the response is null the view receives null here, unlike the empty list
                    // it gets on failure.
                    view?.searchProcessByExecutorSuccess(response?.pageData)
                    view?.hideShimer()
                }

                override fun onFail(error: String?) {
                    // A failure is reported as an empty list and the error text is dropped, so the
                    // view cannot tell it apart from a search with no matches.
                    view?.searchProcessByExecutorSuccess(ArrayList())
                    view?.hideShimer()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * The ID search sends no filter, so matching relies only on the quick search limited to the
     * single column named by the string resource.
     */
    override fun searchProcessByID(keySearch: String, pageIndex: Int, param: BaseParams?) {
        try {
            val params = BaseParams()
            params.pageIndex = pageIndex
            params.sort = mContext.getString(R.string.sort_id_process)
            val listFiler = arrayListOf(mContext.getString(R.string.processExecutionCodeID))
            params.QuickSearch = CustomParam(SearchValue = keySearch, Columns = listFiler)
            params.CustomParam = CustomParam(TabSearch = mContext.getString(R.string.tabsearch_id))
            model?.async(this, apiService.searchProcessByIDOrExecutorOrTitle(params), object : ICallbackResponse<BaseListResponse<ProcessEntity>> {
                override fun onStart() {
                    super.onStart()
                    view?.showShimer()
                }
                override fun onSuccess(response: BaseListResponse<ProcessEntity>?) {
                    view?.searchProcessByIDSuccess(response?.pageData)
                    view?.hideShimer()
                }

                override fun onFail(error: String?) {
                    view?.searchProcessByIDSuccess(ArrayList())
                    view?.hideShimer()
                }

            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Unlike the other tabs, the sort and TabSearch values here are inline literals rather than
     * resources, and results sort ascending by ProcessName.
     */
    override fun searchProcessByProcess(keySearch: String, pageIndex: Int, param: BaseParams?) {
        try {

            val params = BaseParams()
            params.pageIndex = pageIndex
            params.sort = "[{\"selector\":\"ProcessName\",\"desc\": false }]"
            params.filter = "[[\"ProcessName\", \"contains\", \"${escapeFilterValue(keySearch)}\"]]"
            params.QuickSearch = CustomParam(SearchValue = keySearch, Columns = null)
            params.CustomParam = CustomParam(TabSearch = "Process")
            model?.async(this, apiService.searchProcessByIDOrExecutorOrTitle(params), object : ICallbackResponse<BaseListResponse<ProcessEntity>> {
                override fun onStart() {
                    super.onStart()
                    view?.showShimer()
                }
                override fun onSuccess(response: BaseListResponse<ProcessEntity>?) {
                    view?.searchProcessByProcessSuccess(response?.pageData)
                    view?.hideShimer()
                }

                override fun onFail(error: String?) {
                    view?.searchProcessByProcessSuccess(ArrayList())
                    view?.hideShimer()
                }

            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The title search has the same shape as the ID search, using title-specific sort, column and
     * tab strings.
     */
    override fun searchProcessByTitle(keySearch: String, pageIndex: Int, param: BaseParams?) {
        try {
            val params = BaseParams()
            params.pageIndex = pageIndex
            params.sort = mContext.getString(R.string.sort_title_process)
            val listFiler = arrayListOf(mContext.getString(R.string.processExecutionCodeTitle))
            params.QuickSearch = CustomParam(SearchValue = keySearch, Columns = listFiler)
            params.CustomParam = CustomParam(TabSearch = mContext.getString(R.string.tabsearch_title))
            // All four tabs call the same endpoint, so only the sort, filter, quick-search columns
            // and TabSearch marker tell the searches apart.
            model?.async(this, apiService.searchProcessByIDOrExecutorOrTitle(params), object : ICallbackResponse<BaseListResponse<ProcessEntity>> {
                override fun onStart() {
                    super.onStart()
                    view?.showShimer()
                }
                override fun onSuccess(response: BaseListResponse<ProcessEntity>?) {
                    view?.searchProcessByTitleSuccess(response?.pageData)
                    view?.hideShimer()
                }

                override fun onFail(error: String?) {
                    view?.searchProcessByTitleSuccess(ArrayList())
                    view?.hideShimer()
                }

            })
        } catch (e: Exception) {
            // This catch covers exceptions thrown while the request is built and submitted; it
            // does not cover failures reported later through onFail.
            MISACommon.handleException(e)
        }
    }
}
