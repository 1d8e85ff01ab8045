/*
 * Builds one paged search request for a single result kind, runs it through the shared model and
 * hands the returned page to the view. searchProcessBy first sets the page index. It then uses the
 * type code to choose the sort, the quick-search columns, an optional filter and the tab name. The
 * request goes out through model.async, and both callbacks hide the shimmer after passing the list
 * to the view. An exception while the params are built goes to handleException, and no request is
 * sent.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.searchby

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.CustomParam
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.needprocess.search.ESearchProcess
import io.reactivex.disposables.CompositeDisposable

/**
 * Searches one kind of result (ESearchProcess type) page by page, with the same request per type
 * as the all-results search. A failure gives the view an empty page.
 */
class SearchProcessByPresenter(view: ISearchProcessByContact.ISearchProcessByView, disposable: CompositeDisposable) :
    BasePresenter<ISearchProcessByContact.ISearchProcessByView, BaseModel>(view, disposable),
    ISearchProcessByContact.ISearchProcessByPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    // Escapes the keyword so it stays a single JSON string inside the filter
    private fun escapeFilterValue(value: String): String {
        // Backslashes are doubled before quotes are escaped, because the other order would double
        // the backslash just added for each quote; e.g. a"b becomes a\"b and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
    }

    override fun searchProcessBy(type: Int, keySearch: String, pageIndex: Int) {
        try {
            val params = BaseParams()
            params.pageIndex = pageIndex
            // ID and TITLE narrow the search through quick-search columns taken from resources.
            // EXECUTOR and PROCESS set Columns to null and narrow with a "contains" filter
            // instead. An unknown type code gets only the quick-search value, with no sort or tab.
            when (type) {
                ESearchProcess.ID.type -> {
                    params.sort = mContext.getString(R.string.sort_id_process)
                    params.QuickSearch = CustomParam(SearchValue = keySearch, Columns = arrayListOf(mContext.getString(R.string.processExecutionCodeID)))
                    params.CustomParam = CustomParam(TabSearch = mContext.getString(R.string.tabsearch_id))
                }
                ESearchProcess.TITLE.type -> {
                    params.sort = mContext.getString(R.string.sort_title_process)
                    params.QuickSearch = CustomParam(SearchValue = keySearch, Columns = arrayListOf(mContext.getString(R.string.processExecutionCodeTitle)))
                    params.CustomParam = CustomParam(TabSearch = mContext.getString(R.string.tabsearch_title))
                }
                ESearchProcess.EXECUTOR.type -> {
                    params.sort = mContext.getString(R.string.sort_executor_process)
                    // The filter is a JSON array of [field, operator, value] triples; e.g.
                    // keySearch Ann gives [["FullName", "contains", "Ann"]].
                    params.filter = "[[\"FullName\", \"contains\", \"${escapeFilterValue(keySearch)}\"]]"
                    params.QuickSearch = CustomParam(SearchValue = keySearch, Columns = null)
                    params.CustomParam = CustomParam(TabSearch = mContext.getString(R.string.tabsearch_executor))
                }
                ESearchProcess.PROCESS.type -> {
                    params.sort = "[{\"selector\":\"ProcessName\",\"desc\": false }]"
                    params.filter = "[[\"ProcessName\", \"contains\", \"${escapeFilterValue(keySearch)}\"]]"
                    params.QuickSearch = CustomParam(SearchValue = keySearch, Columns = null)
                    params.CustomParam = CustomParam(TabSearch = "Process")
                }
                else -> params.QuickSearch = CustomParam(SearchValue = keySearch, Columns = null)
            }
            // When model is null, nothing is sent and neither callback runs, so the view never
            // hides its shimmer.
            model?.async(this, apiService.searchProcessByIDOrExecutorOrTitle(params), object : ICallbackResponse<BaseListResponse<ProcessEntity>> {
                override fun onSuccess(response: BaseListResponse<ProcessEntity>?) {
                    // pageData is passed on as it is, so the view can receive null here, unlike
                    // the empty list given on failure.
                    view.searchProcessBySuccess(response?.pageData)
                    view.hideShimer()
                }

                override fun onFail(error: String?) {
                    view.searchProcessBySuccess(ArrayList())
                    view.hideShimer()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
