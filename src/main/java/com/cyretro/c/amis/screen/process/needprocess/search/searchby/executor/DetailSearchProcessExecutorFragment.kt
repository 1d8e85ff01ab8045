/*
 * Shows a paged list of processes filtered by one executor, loaded through
 * DetailSearchProcessExecutorPresenter and drawn by NeedProcessAdapterV2. initView restores the
 * filter fields from arguments, wires the listeners and the RecyclerView, then schedules the first
 * getData. getData requests page pageIndex, and getDetailSuccess either replaces the list (page 1)
 * or appends to it, then advances pageIndex and sets canLoadMore. Scrolling to the bottom,
 * pull-to-refresh and the detail screen's callback each call getData again; the last two first
 * reset pageIndex to 1.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.searchby.executor

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.CustomParam
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.extensions.fixSwipeToRefreshInRecyclerView
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.process.data.enums.ProcessFilterTypeEnum
import com.cyretro.c.amis.screen.process.detailprocess.ProcessDetailFragment
import com.cyretro.c.amis.screen.process.needprocess.adapter.NeedProcessAdapterV2

class DetailSearchProcessExecutorFragment : BaseFragment<DetailSearchProcessExecutorPresenter>(),
    IDetailSearchProcessExecutorContact.IDetailSearchProcessExecutorView {
    /**
     * Passed unchanged to NeedProcessAdapterV2 when the list is built.
     */
    var type = 0
    var FilterStatus = 0
    var ListExecutorID:String? = null
    var ProcessName:String? = null
    var Executor:String? = null
    lateinit var adapter : NeedProcessAdapterV2
    var listData = arrayListOf<ProcessEntity>()
    /**
     * One-based page to request next; only getDetailSuccess advances it, and only after a
     * non-empty page.
     */
    var pageIndex = 1
    /**
     * Used both as the request page size and as the test for whether another page may exist.
     */
    val PAGE_SIZE = 25
    /**
     * Stays false until a full page arrives, which stops bottom-scroll loads before the first
     * response.
     */
    private var canLoadMore = false
    companion object{
        /**
         * Values are written to fields after construction, and to the Bundle, from which a screen
         * that the system re-creates reads them in initView.
         */
        fun newInstance(type : Int,FilterStatus : Int
                        , ProcessName : String?
                        , ListExecutorID : String?
                        , Executor:String?) =
            DetailSearchProcessExecutorFragment().apply {
                // These keys must match the ones initView reads back.
                arguments = Bundle().apply {
                    putInt("type", type)
                    putInt("FilterStatus", FilterStatus)
                    putString("ProcessName", ProcessName)
                    putString("ListExecutorID", ListExecutorID)
                    putString("Executor", Executor)
                }
                this.type = type
                this.FilterStatus = FilterStatus
                this.ProcessName = ProcessName
                this.ListExecutorID = ListExecutorID
                this.Executor = Executor
            }

    }
    fun getData(){
        try {
            // ListExecutorID is supplied at two argument positions, and the unused slots are null.
            var customParam = CustomParam(FilterStatus,null,ProcessName,ListExecutorID,null,null, null,true,null,ListExecutorID,null)
            // Asks for PAGE_SIZE rows of page pageIndex, sorted by ProcessExecutionCode in
            // descending order.
            var params = BaseParams(null,PAGE_SIZE,null,"", "[{\"selector\":\"ProcessExecutionCode\",\"desc\": true }]",pageIndex,null,null,null,customParam)

            // pageIndex is not changed here, so repeating the call before a response arrives
            // requests the same page.
            mPresenter.getDetail(params)
        }catch (e:Exception){
            MISACommon.handleException(e)
        }

    }
    private  fun initListener(){
        // Consumes clicks on the root layout so they do not reach views below
        requireView().findViewById<RelativeLayout>(R.id.llFragmentListProcess).setOnClickListener {

        }
        requireView().findViewById<RelativeLayout>(R.id.ivBack).setOnClickListener {
            navigator.popFragment()
        }
        // Resetting pageIndex to 1 makes the next response replace the list instead of appending
        // to it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).setOnRefreshListener {
            adapter.setData(arrayListOf())
            pageIndex = 1
            showShimer()
            getData()
        }
    }
    private fun initRecyclerView() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvProcess)
                .fixSwipeToRefreshInRecyclerView(requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain))
            val layoutManager =
                LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvProcess).layoutManager = layoutManager
            // A tap opens ProcessDetailFragment for the row's processExecutionID. Its callback
            // reloads from page 1 and runs on the UI thread because it touches the adapter and
            // views.
            adapter = NeedProcessAdapterV2(requireContext(),type, ProcessFilterTypeEnum.PUBLIC, onClickListener = {
                navigator.addFragment(
                    R.id.flRoot,
                    ProcessDetailFragment.newInstance(it.processExecutionID) {
                        mActivity.runOnUiThread {
                            adapter.clear()
                            adapter.setData(arrayListOf())
                            pageIndex = 1
                            showShimer()
                            getData()
                        }
                    })
            })
            requireView().findViewById<RecyclerView>(R.id.rvProcess).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rvProcess).addOnScrollListener( object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // canScrollVertically(1) is false once the last row is visible. canLoadMore is
                    // cleared before getData so that further onScrolled events don't send the same
                    // page again before the response.
                    if (!recyclerView.canScrollVertically(1)) {
                        if (canLoadMore) {
                            canLoadMore = false
                            getData()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): DetailSearchProcessExecutorPresenter {
        return DetailSearchProcessExecutorPresenter(this,compositeDisposable)

    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_list_process
    }

    /**
     * Example: page 1 returns 25 rows, so canLoadMore becomes true, the list is replaced and
     * pageIndex becomes 2. Page 2 then returns 10 rows, so canLoadMore becomes false, the rows are
     * appended and pageIndex becomes 3. A null or empty response stops paging and clears the list
     * only when it was for page 1.
     */
    override fun getDetailSuccess(response: ArrayList<ProcessEntity>?) {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).gone()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing = false
            var listDataPagging = response
            if (listDataPagging?.isNotEmpty() == true) {
                canLoadMore = listDataPagging.size >= PAGE_SIZE

                if (pageIndex == 1) {
                    adapter.setNewData(listDataPagging)
                } else {
                    adapter.addAll(listDataPagging)
                    adapter.notifyDataSetChanged()
                }
                pageIndex++
            } else {
                canLoadMore = false
                if (pageIndex == 1){
                    adapter.setNewData(arrayListOf())
                }

            }
            // The no-data view follows what the adapter holds after the update, not the size of
            // this response.
            requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = if (adapter.data?.isNotEmpty() == true) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Stops only the refresh spinner; the shimmer and the list are left as they are.
     */
    override fun hideSwipeRefreshLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing = false
    }

    override fun initView(view: View) {
        try {
            arguments?.let {
                // Each stored argument overrides its field, and the current field value is the
                // fallback when a key is absent.
                type = it.getInt("type", type)
                FilterStatus = it.getInt("FilterStatus", FilterStatus)
                ProcessName = it.getString("ProcessName", ProcessName)
                ListExecutorID = it.getString("ListExecutorID", ListExecutorID)
                Executor = it.getString("Executor", Executor)
            }
            requireView().findViewById<TextView>(R.id.tvTitle).text = Executor
            // The shimmer stays visible until getDetailSuccess hides it.
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visible()
            requireView().findViewById<LinearLayout>(R.id.lnNoData).gone()
            requireView().findViewById<RelativeLayout>(R.id.ivSearch).gone()
            initListener()
            // Must come before any getData, because getDetailSuccess and the refresh listener use
            // the adapter created here.
            initRecyclerView()
            // The first request is posted to run 500 ms later on the thread that called initView.
            Handler().postDelayed({
                getData()
            }, 500)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Backing value for isHideKeyBroadWhenTouchOutSiteEditText; it starts as true.
     */
    private var hideKeyBroadWhenTouchOutSiteEditText = true

    /**
     * @return the hideKeyBroadWhenTouchOutSiteEditText
     */
    override var isHideKeyBroadWhenTouchOutSiteEditText: Boolean
        get() = hideKeyBroadWhenTouchOutSiteEditText
        /**
         * @param value the hideKeyBroadWhenTouchOutSiteEditText to set
         */
        set(value) {
            this.hideKeyBroadWhenTouchOutSiteEditText = value
        }
}
