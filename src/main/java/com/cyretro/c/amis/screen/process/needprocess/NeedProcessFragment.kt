/*
 * Shows a paged list of process executions, 25 rows per request, with a shimmer placeholder,
 * pull-to-refresh, a status filter sheet and a screen title. initView wires the listeners and the
 * RecyclerView, then requests the first page and the counts 500 ms later. getData builds the
 * request from either a saved filter or processStatus and hands it to the presenter.
 * getProcessSuccess then either replaces the rows or appends them, and advances pageIndex.
 * Pull-to-refresh, the filter sheet, an OnReloadProcess event and ReloadCallback all reset
 * pageIndex to 1 before fetching again, so the next reply replaces the list.
 */
package com.cyretro.c.amis.screen.process.needprocess

import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseParams
import com.cyretro.c.amis.base.CustomParam
import com.cyretro.c.amis.base.FilterParam
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessAmountRes
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.data.entities.process.detailprocess.MyProcessFilter
import com.cyretro.c.amis.data.enums.request.ERequest
import com.cyretro.c.amis.data.param.SortParam
import com.cyretro.c.amis.events.OnReloadProcess
import com.cyretro.c.amis.extensions.fixSwipeToRefreshInRecyclerView
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.data.enums.ProcessFilterTypeEnum
import com.cyretro.c.amis.screen.process.detailprocess.ProcessDetailFragment
import com.cyretro.c.amis.screen.process.enum_.MyProcessFilterEnum
import com.cyretro.c.amis.screen.process.needprocess.adapter.NeedProcessAdapter
import com.cyretro.c.amis.screen.process.needprocess.search.SearchProcessActivity
import kotlinx.android.synthetic.main.fragment_list_process.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * processStatus picks the title and, when no saved filter applies, the status code sent with each
 * request; the filter sheet can replace it later.
 */
class NeedProcessFragment(
    var filterStatus: Int,
    var processStatus: ProcessFilterTypeEnum = ProcessFilterTypeEnum.ALL
) : BaseFragment<NeedProcessPresenter>(), INeedProcessContact.INeedProcessView {

    lateinit var adapter : NeedProcessAdapter
    private var myProcessFilter : MyProcessFilter? = null
    /**
     * Rows asked for per request; a reply with at least this many rows is taken to mean more pages
     * exist.
     */
    val PAGE_SIZE = 25
    private var hideKeyBroad = true
    /**
     * 1-based number of the next page to fetch; it advances only after a non-empty reply and every
     * reload path resets it to 1.
     */
    var pageIndex: Int = 1

    /**
     * Holds whether the last reply was a full page; only then does reaching the bottom of the list
     * fetch again.
     */
    private var canLoadMore: Boolean = false

    override var isHideKeyBroadWhenTouchOutSiteEditText: Boolean
        get() = hideKeyBroad
        set(value) {
            this.hideKeyBroad = value
        }
    var listData = arrayListOf<ProcessEntity>()

    /**
     * Must be set before the delayed first getData for a saved filter to drive the query and the
     * title.
     */
    fun setMyProcessFilter(myProcessFilter: MyProcessFilter?) {
        this.myProcessFilter = myProcessFilter
    }

    override fun getPresenter(): NeedProcessPresenter {
        return NeedProcessPresenter(this, compositeDisposable)
    }

    override fun getLayoutId() = R.layout.fragment_list_process
    override fun initView(view: View) {
        try {
            // EventBus throws on a second registration of the same subscriber, so this check lets
            // initView run again without that error.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this)
            sflShimmer.visible()
            lnNoData.gone()
            initListener()
            initRecyclerView()
            // The first page and the counts are requested 500 ms later rather than at once, and
            // the shimmer shown above covers the wait.
            Handler().postDelayed({
                getData()
                getDataAmount()
            }, 500L)
            bindTextFilter()
            ProcessCommon.callApiPermission(mActivity)
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    private fun bindTextFilter() {
        // The three saved-filter statuses show the saved filter's name, which is null when no
        // filter was set.
        tvTitle.text = when(processStatus){
            ProcessFilterTypeEnum.ALL -> context?.getString(R.string.all_process).toString()
            ProcessFilterTypeEnum.NEED_TODO -> context?.getString(R.string.need_process).toString()
            ProcessFilterTypeEnum.CREATED_PROCESS -> context?.getString(R.string.created_process).toString()
            ProcessFilterTypeEnum.JOINED_PROCESS -> context?.getString(R.string.process_executed).toString()
            ProcessFilterTypeEnum.DRAFT_PROCESS -> context?.getString(R.string.draft).toString()
            ProcessFilterTypeEnum.PRIVATE, ProcessFilterTypeEnum.SHARE_WITH, ProcessFilterTypeEnum.PUBLIC -> myProcessFilter?.filterName
        }
    }

    fun getData() {
        try {
            val baseParam: BaseParams
            val sort : SortParam
            // The branch follows the saved filter's permission, not processStatus. A private,
            // public or shared filter sends its own stored Filter and CustomParam JSON. Otherwise
            // only processStatus.code goes out as the custom status.
            if(myProcessFilter?.viewFilterPermission == MyProcessFilterEnum.PRIVATE
                || myProcessFilter?.viewFilterPermission == MyProcessFilterEnum.PUBLIC
                || myProcessFilter?.viewFilterPermission == MyProcessFilterEnum.SHARE_WITH) {
                val filterParam: FilterParam = Gson().fromJson(myProcessFilter?.paramFilter, FilterParam::class.java)
                var filter = filterParam.Filter.toString()
                // A stored filter without FilterStatus is sent with 1; if its CustomParam itself
                // is null, nothing is set.
                if(filterParam.CustomParam?.FilterStatus == null){
                    filterParam.CustomParam?.FilterStatus = 1
                }
                baseParam = BaseParams(pageSize = PAGE_SIZE, filter = filter, CustomParam = filterParam.CustomParam, pageIndex = pageIndex)
                sort = SortParam("ProcessExecutionID", true)
            }else{
                val customParam = CustomParam(processStatus.code, null, "")
                baseParam = BaseParams(pageSize = PAGE_SIZE, CustomParam = customParam, pageIndex = pageIndex)
                sort = SortParam("ProcessExecutionID", true)
            }
            var sortParams = arrayListOf(sort)
            // Drafts replace the ProcessExecutionID ordering with PublishDate; both pass true as
            // the second SortParam argument.
            if(processStatus == ProcessFilterTypeEnum.DRAFT_PROCESS ) {
                sortParams = arrayListOf(SortParam("PublishDate", true))
            }
            // The sort list travels as a JSON array string inside the params, not as a structured
            // field.
            baseParam.sort = Gson().toJson(sortParams)
            mPresenter.getProcess(baseParam)
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }
    fun getDataAmount(){
        try {
            val customParam = CustomParam(FilterStatus = ERequest.NEED.value)
            val baseParam = BaseParams(pageSize = 3, CustomParam = customParam, pageIndex = 1)
            val sortParams = arrayListOf(SortParam("ProcessExecutionCode", true))
            baseParam.sort = Gson().toJson(sortParams)
            mPresenter.getProcessAmount()
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    private fun initListener() {
        llFragmentListProcess.setOnClickListener {  }
        ivBack.setOnClickListener {
            navigator.popFragment()
        }
        ivSearch.setOnClickListener {
            startActivity(Intent(mActivity, SearchProcessActivity::class.java))
        }
        // Pull-to-refresh empties the list and restarts at page 1, so the reply takes the replace
        // branch in getProcessSuccess.
        swipeMain.setOnRefreshListener {
            adapter.setData(arrayListOf())
            pageIndex = 1
            showShimer()
            getData()
            getDataAmount()
        }
        tvFilter.setOnClickListener {
            // Picking a status in the sheet stores it and reloads from page 1 under that status;
            // unlike refresh, it shows no shimmer.
            val bottomSheet = NeedProcessFilterBottomSheet(processStatus) { it ->
                processStatus = it
                adapter.setData(arrayListOf())
                pageIndex = 1
                getData()
                getDataAmount()
            }
            bottomSheet.show(parentFragmentManager)
        }
    }

    private fun initRecyclerView() {
        try {
            rvProcess.fixSwipeToRefreshInRecyclerView(swipeMain)
            rvProcess.layoutManager = LinearLayoutManager(context)
            // Tapping a row opens its detail screen with a ReloadCallback that can reload this
            // list from page 1.
            adapter = NeedProcessAdapter(requireContext(),processStatus) {
                navigator.addFragment(R.id.flRoot,
                    ProcessDetailFragment.newInstance(it.processExecutionID, ReloadCallback(this@NeedProcessFragment)
                    ))
            }
            rvProcess.adapter = adapter
            rvProcess.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Load the next page once the list can no longer scroll down
                    if (!recyclerView.canScrollVertically(1) && canLoadMore) {
                        // Cleared before the request so further scroll events fetch nothing until
                        // getProcessSuccess sets it again.
                        canLoadMore = false
                        getData()
                    }
                }
            })
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    @Subscribe
    fun onEvent(event : OnReloadProcess){
        // EventBus delivers on the posting thread by default, so the reload moves onto the UI
        // thread before touching views.
        mActivity.runOnUiThread {
            // A detail screen that saves runs its ReloadCallback just before posting this event, so
            // that page-1 request is dropped here; both answers would otherwise be listed.
            compositeDisposable.clear()
            adapter.setData(arrayListOf())
            pageIndex = 1
            showShimer()
            getData()
            getDataAmount()
        }

    }

    override fun getProcessSuccess(response: ArrayList<ProcessEntity>?, total: Int?) {
        try {
            sflShimmer.gone()
            swipeMain.isRefreshing = false
            // Worked example: a first reply of 25 rows replaces the list, sets canLoadMore and
            // moves pageIndex to 2. A second reply of 10 rows is appended, clears canLoadMore and
            // moves pageIndex to 3.
            if (response != null && !response.isNullOrEmpty()) {
                canLoadMore = response.size >= PAGE_SIZE
                if (pageIndex == 1) {
                    adapter.setNewData(response)
                } else {
                    adapter.addAll(response)
                    adapter.notifyDataSetChanged()
                }
                pageIndex += 1
            }else{
                canLoadMore = false
                // An empty reply on page 1 clears the list; on a later page the rows already shown
                // stay.
                if (pageIndex == 1) {
                    adapter.setNewData(arrayListOf())
                }
            }
            bindTextFilter()
            // The empty-state view depends on what the adapter holds after this update, not on
            // this reply alone.
            lnNoData.visibility = if (adapter.mData.isNullOrEmpty()) View.VISIBLE else View.GONE
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun hideSwipeRefreshLayout() {
        swipeMain.isRefreshing = false
    }

    override fun onSuccessProcessAmount(response: ProcessAmountRes?) {
        try {
            response?.processCreatedByMe?.total?.toInt()
            response?.processNeedToDo?.total?.toInt()
            response?.processExecutedByMe?.total?.toInt()
            response?.processDraff?.total?.toInt()
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView, so unregistering runs only for a subscriber
        // that is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // The permission call is repeated on resume only while the application reports that it is
        // in the foreground.
        if(AMISApplication.mInstance.isAppOnForceGround){
            ProcessCommon.callApiPermission(mActivity)
        }
    }
}
