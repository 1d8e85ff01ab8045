/*
 * Shows one search-result list for a chosen search type and keyword, paging results from the
 * presenter as the user scrolls. The type picks the row binder in initRvData, and each binder
 * opens its own detail page on tap. getData sends the type, keyword and current page to the
 * presenter, and searchProcessBySuccess replaces or appends to the shared list and moves the page
 * forward. A refresh, and each scroll to the bottom while more pages may exist, calls getData
 * again. The shimmer hides the list while a first page loads.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.searchby

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.process.data.enums.ProcessFilterTypeEnum
import com.cyretro.c.amis.screen.process.detailprocess.ProcessDetailFragment
import com.cyretro.c.amis.screen.process.needprocess.search.ESearchProcess
import com.cyretro.c.amis.screen.process.needprocess.search.binder.ItemExecutorSearchProcessViewBinder
import com.cyretro.c.amis.screen.process.needprocess.search.searchby.executor.DetailSearchProcessExecutorFragment
import com.cyretro.c.amis.screen.process.search.ResultSearchProcessDelegate
import kotlinx.android.synthetic.main.frament_search_process_by.*

class SearchProcessByFragment : BaseFragment<SearchProcessByPresenter>(), ISearchProcessByContact.ISearchProcessByView {

    // Defaults to ALL, which also selects the default binder when no other type matches.
    private var type: Int = ESearchProcess.ALL.type
    // Gates scroll paging. It is cleared before each page request and set again only when a
    // response fills a whole page.
    private var canLoadMore=false
    var keySearch: String = ""
    // Built empty per fragment, and one binder is registered for ProcessEntity in initRvData
    // according to the type.
    private var adapterSeach = MultiTypeAdapter()
    // The adapter's items refer to this same list, so it is changed in place and then notified
    // rather than swapped.
    private var listSearchProcess = arrayListOf<ProcessEntity>()
    // Pages start at 1, and page 1 means the response replaces the list. It moves forward only
    // after a non-empty response.
    private var pageIndex=1
    // A response shorter than this is taken as the last page; for example 25 items keep paging on
    // and 10 items end it.
    val PAGE_SIZE=25
    companion object {
        fun newInstance(type:Int,keySearch:String): SearchProcessByFragment {
            val args = Bundle()
            val fragment = SearchProcessByFragment()
            fragment.type=type
            fragment.keySearch=keySearch
            // type and keySearch also go in the bundle, from which a page that the system
            // re-creates reads them in initView.
            args.putInt("type", type)
            args.putString("keySearch", keySearch)
            fragment.arguments = args
            return fragment
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.frament_search_process_by
    }

    override fun initView(view: View) {
        try {
            // Values from the arguments win, and the fields set in newInstance are the fallback
            // when a key is absent.
            type = arguments?.getInt("type", type) ?: type
            keySearch = arguments?.getString("keySearch") ?: keySearch
            // The listener and adapter are set up before the first request, so the response finds
            // the adapter and list in place.
            initEvent()
            initRvData()
            getData(true,keySearch)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvent() {
        try {
            swSwipeRefreshLayout.setOnRefreshListener {
                // The spinner is dropped at once because the shimmer shows the loading state
                // instead. The page is reset so the response replaces the list.
                swSwipeRefreshLayout.isRefreshing = false
                pageIndex=1
                getData(true,keySearch)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRvData() {
        try {
            // Each binder receives keySearch as it stands here, so its row highlighting follows
            // the keyword from the first load.
            when(this.type){
                ESearchProcess.EXECUTOR.type->{
                    adapterSeach.register(
                        ProcessEntity::class.java,
                        ItemExecutorSearchProcessViewBinder(
                            keySearch
                        ) { entity ->
                            // search executor
                            navigator.addFragment(
                                R.id.flRoot,
                                DetailSearchProcessExecutorFragment.newInstance(
                                    ESearchProcess.EXECUTOR.type,
                                    ProcessFilterTypeEnum.PUBLIC.code, "", entity.userID,entity.fullName
                                )
                            )
                        }
                    )
                }
                // Process search opens the detail list filtered by the tapped process's name
                // rather than by a user.
                ESearchProcess.PROCESS.type->{

                    adapterSeach.register(
                        ProcessEntity::class.java,
                        ItemProcessSearchProcessViewBinder(
                            keySearch
                        ) { entity ->
                            navigator.addFragment(
                                //search by Process
                                R.id.flRoot,
                                DetailSearchProcessExecutorFragment.newInstance(
                                    ESearchProcess.PROCESS.type,
                                    ProcessFilterTypeEnum.ALL.code, entity.processName, "",entity.processName
                                )
                            )

                        }
                    )
                }
                else->{
                    // ALL and any type not matched above use this delegate. Its taps open the
                    // process execution detail.
                    adapterSeach.register(
                        ProcessEntity::class.java,
                        ResultSearchProcessDelegate(keySearch,this.type,object :ResultSearchProcessDelegate.OnClickItem{
                            override fun onClickItem(entity: ProcessEntity) {
                                // click item search All
                                Handler().postDelayed({
                                    MISACommon.hideSoftKeyboard(mActivity)
                                },700)
                                navigator.addFragment(R.id.flRoot,
                                    ProcessDetailFragment.newInstance(entity.processExecutionID) {}
                                )
                            }

                        })
                    )
                }
            }
            // Attached once; later loads change the list and notify rather than creating a new
            // adapter.
            adapterSeach.items = listSearchProcess
            rvData.adapter = adapterSeach
            val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            rvData.layoutManager = mLayoutManager
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // A false result for direction 1 means the list cannot scroll further down, so
                    // the bottom has been reached.
                    if (!recyclerView.canScrollVertically(1)) {
                        if (canLoadMore == true) {
                            // Cleared before the request so that further scroll events at the
                            // bottom do not send the same page again before the response arrives.
                            this@SearchProcessByFragment.canLoadMore = false
                            getData(false,keySearch)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    // Requests the page in pageIndex, so callers reset pageIndex first when they want page 1.
    // keyWord overwrites keySearch for this and later requests.
    fun getData(isShowShimmer: Boolean = false,keyWord:String) {
        try {
            if (isShowShimmer) {
                showShimer()
            }
            keySearch=keyWord
            mPresenter.searchProcessBy(type,keySearch,pageIndex)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun showShimer() {
        // The list and the empty-state view are both hidden while the shimmer runs.
        llNoData.gone()
        rvData.gone()
        sflShimmer.startShimmer()
        sflShimmer.visible()
    }

    override fun hideShimer() {
        sflShimmer.visibility = View.GONE
        // The empty state or the list is shown according to whether the shared list holds
        // anything.
        if (listSearchProcess.isEmpty()) {
            rvData.visibility = View.GONE
            llNoData.visibility = View.VISIBLE
        } else {
            rvData.visibility = View.VISIBLE
            llNoData.visibility = View.GONE

        }
    }

    override fun getPresenter(): SearchProcessByPresenter {
        // The presenter gets this view and the fragment's composite disposable.
        return SearchProcessByPresenter(this,compositeDisposable)
    }

    // Applies one page. For example, a first page of 25 fills the list, turns paging on and moves
    // to page 2. A second page of 10 is appended, turns paging off and moves to page 3.
    override fun searchProcessBySuccess(processList: ArrayList<ProcessEntity>?) {
        try {
            sflShimmer.gone()
            swSwipeRefreshLayout.isRefreshing = false
            // Null and empty responses are treated the same and both stop paging.
            if (processList.isNullOrEmpty()) {
                canLoadMore=false
                // An empty first page clears the list and shows the empty state. An empty later
                // page keeps the rows already shown and leaves the page index unchanged.
                if (pageIndex == 1) {
                    llNoData.visibility=View.VISIBLE
                    listSearchProcess.clear()
                    adapterSeach.items = listSearchProcess
                    adapterSeach.notifyDataSetChanged()
                    return
                }
            } else {
                llNoData.visibility=View.GONE
                // Paging continues only when this page came back full.
                canLoadMore= processList.size >= PAGE_SIZE
                // Page 1 replaces the earlier rows, such as those from before a refresh, while
                // later pages are appended.
                if (pageIndex == 1) {
                    listSearchProcess.clear()
                    listSearchProcess.addAll(processList)
                    adapterSeach.items = listSearchProcess
                    adapterSeach.notifyDataSetChanged()
                } else {
                    listSearchProcess.addAll(processList)
                    adapterSeach.items = listSearchProcess
                    adapterSeach.notifyDataSetChanged()
                }
                // Moves forward only here, after rows were added, so the next scroll request asks
                // for the following page.
                pageIndex++
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
