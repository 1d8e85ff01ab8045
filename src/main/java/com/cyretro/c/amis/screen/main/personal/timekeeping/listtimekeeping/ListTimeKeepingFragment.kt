/*
 * Shows the timekeeping request types as a grid or a list, opens the matching form when an item is
 * tapped, and shows how many requests wait for approval, both on each item and as a badge on the
 * host activity. initView registers for EventBus events, restores the saved view mode, wires the
 * buttons, builds the RecyclerView and fills in counts from the cache held in AMISApplication.
 * Counts fetched through the presenter are written to that cache, copied onto adapter items by
 * matching keyRequest, and summed for the badge. A ReloadDataFormEvent, an UpdateCountRequestEvent
 * and the callback of each opened form all trigger a new fetch. Switching the view mode rebuilds
 * the adapter, so cached counts are applied again after each rebuild.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.listtimekeeping

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.chipview.chipslayoutmanager.util.log.Log
import com.cyretro.c.amis.data.entities.timekeepertype.ListTimeKeepingTypeObject
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.TimeKeepingOnAppFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_list_time_keeping.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * When isHasTimeShhet is false, the list is not built and the view toggle is hidden; null and true
 * both build the list.
 */
class ListTimeKeepingFragment(var isHasTimeShhet: Boolean? = null) : BaseFragment<IListTimeKeeping.IListTimeKeepingPresenter>(), IListTimeKeeping.IListTimeKeepingView{
    private var mAdapter: ListTimeKeepingAdapter? = null
    /**
     * Passed to TimeKeepingOnAppFragment when the timesheet approval item is opened.
     */
    private var requireFace: Boolean = false
    /**
     * Preference key that stores the view mode, where true means grid.
     */
    private val mCacheModeView = "CACHE_MODE_VIEW_LIST_OR_GRID"
    private var mModeViewGrid = true
    /**
     * Passed to the presenter's initDataTimeKeeping each time the item list is built. It must be
     * set before initView to affect the first list.
     */
    var mIsTimekeepingRemote :Boolean = true
    override fun getLayoutId(): Int {
        return R.layout.fragment_list_time_keeping
    }

    override fun getPresenter(): IListTimeKeeping.IListTimeKeepingPresenter {
        return ListTimeKeepingPresenter(this, CompositeDisposable())
    }
    /**
     * lấy ra số đơn cần duyệt
     */
    private fun displayWatingApprovalRequest(needCallApi : Boolean) {
        // With needCallApi true, counts are fetched through the presenter and then applied in its
        // callback. With false, only the counts already cached in AMISApplication are applied,
        // with no request made.
        try {
            if(needCallApi){
                mPresenter.getCountRequest{listCountRequest, isSuccess ->
                    // gán dữ liệu count request về lại cho list cache count request trong application
                    if(listCountRequest.isNotEmpty()){
                        // The cache is only replaced by a non-empty result, so an empty or failed
                        // response keeps the last known counts.
                        AMISApplication.listTimeKeepingCountRequest = listCountRequest
                    }
                    val cachedCountRequests = AMISApplication.listTimeKeepingCountRequest
                    // This runs if cached counts exist or the call succeeded. If the call
                    // succeeded but the cache is still empty, nothing is summed and the badge is
                    // set to 0.
                    if(!cachedCountRequests.isNullOrEmpty() || isSuccess){
                        var totalCount = 0
                        // Example: cached counts of 2, null and 3 give a badge of 5, and the item
                        // matching the null entry gets a null countRequest.
                        cachedCountRequests?.forEach { countRequest ->
                            totalCount += countRequest.waitApprovedRequest ?: 0
                            // The first adapter item with the same keyRequest takes the waiting
                            // count. Requests with no matching item still add to the badge total.
                            mAdapter?.listItem?.find { it as ListTimeKeepingTypeObject
                                it.keyRequest == countRequest.keyRequest }?.countRequest = countRequest.waitApprovedRequest
                        }
                        // cập nhật lên badge icon
                        if (mActivity is TimeKeepingActivity){
                            (mActivity as TimeKeepingActivity).setBadge(totalCount)
                        }
                        // The adapter is redrawn so the new per-item counts appear.
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
            else{
                val cachedCountRequests = AMISApplication.listTimeKeepingCountRequest
                // Unlike the fetch path, an empty cache here leaves the badge and items untouched.
                if(!cachedCountRequests.isNullOrEmpty()){
                    var totalCount = 0
                    cachedCountRequests.forEach { countRequest ->
                        totalCount += countRequest.waitApprovedRequest ?: 0
                        mAdapter?.listItem?.find { it as ListTimeKeepingTypeObject
                            it.keyRequest == countRequest.keyRequest }?.countRequest = countRequest.waitApprovedRequest
                    }
                    // cập nhật lên badge icon
                    if (mActivity is TimeKeepingActivity){
                        (mActivity as TimeKeepingActivity).setBadge(totalCount)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Casts the host to TimeKeepingActivity, so this fails if the fragment is hosted by any other
     * activity.
     */
    override fun getTimeSheetConfig(): ArrayList<TimeSheetConfig>? = (mActivity as TimeKeepingActivity).mTimeSheetConfigList

    override fun initView(view: View) {
        try {
            // Registering here lets the two @Subscribe methods below trigger count refreshes.
            EventBus.getDefault().register(this)
            getCacheModeView()
            initEvents()
            // Returning here leaves mAdapter null, so later count updates only change the badge.
            if(this.isHasTimeShhet == false) {
                ivChooseView.visibility = View.GONE
                return
            }
            // The adapter must exist before cached counts are applied, because counts are written
            // onto its items.
            initRecycleView(mModeViewGrid)
            // Khi khởi tạo view thì hiển thị số đơn cần duyệt đã lưu
            displayWatingApprovalRequest(false)
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }
    /**
     * refresh lại dữ liệu
     */
    @Subscribe
    fun onEvent(event: ReloadDataFormEvent) {
        // A reload always fetches fresh counts from the server, not from the cache.
        displayWatingApprovalRequest(true)
    }

    @Subscribe
    fun updateCountRequest(event : UpdateCountRequestEvent){
        // cập nhật mảng request và số lượng nếu có update vào danh sách cache request
        Log.e("devtag", "update count request")
        displayWatingApprovalRequest(true)
    }

    private fun getCacheModeView() {
        try{
            // Defaults to true, so the first launch shows the grid.
            mModeViewGrid = AppPreferences.getBoolean(mCacheModeView, true)
            // The icon shows the mode the toggle will switch to: the list icon while in grid mode,
            // and the grid icon while in list mode.
            ivChooseView.setImageResource(if(mModeViewGrid) R.drawable.ic_view_list else R.drawable.ic_view_grid)
        }catch (ex : java.lang.Exception){
            MISACommon.handleException(ex)
        }
    }

    private fun initEvents() {
        try{
            ivBackList.setOnClickListener {
                MISACommon.disableView(it)
                mActivity.finish()
            }
            ivChooseView.setOnClickListener {
                // Each tap flips the mode, rebuilds the adapter with a fresh item list and saves
                // the new mode. The new items have no counts, so cached counts are applied again
                // afterwards.
                if(mModeViewGrid){
                    ivChooseView.setImageResource(R.drawable.ic_view_grid)
                    mModeViewGrid = false
                    initRecycleView(false)
                }
                else{
                    ivChooseView.setImageResource(R.drawable.ic_view_list)
                    mModeViewGrid = true
                    initRecycleView(true)
                }
                AppPreferences.setBoolean(mCacheModeView, mModeViewGrid)
                mAdapter?.notifyDataSetChanged()
                // Khi xong chuyển view thì gọi hàm lấy ra số đơn cần duyệt
                displayWatingApprovalRequest(false)
            }
        }catch (ex : java.lang.Exception){
            MISACommon.handleException(ex)
        }
    }

    private fun initRecycleView(isModeViewGrid : Boolean) {
        try{
            // A grid has 3 columns and a list has 1.
            rcvListTimeKeeping.layoutManager = GridLayoutManager(context, if (isModeViewGrid) 3 else 1)
            // A new item list is built through the presenter on each call. Taps are routed to
            // navigateTimeKeeping.
            mAdapter = ListTimeKeepingAdapter(mActivity, mPresenter.initDataTimeKeeping(mIsTimekeepingRemote), isModeViewGrid, this::navigateTimeKeeping)
            rcvListTimeKeeping.adapter = mAdapter
            // Grid mode gets a tinted background with padding_layout on all four sides. List mode
            // is white with no padding, so rows reach the edges.
            if(isModeViewGrid){
                rcvListTimeKeeping.setBackgroundColor(Color.parseColor("#eceff1"))
                rcvListTimeKeeping.setPadding(resources.getDimensionPixelOffset(R.dimen.padding_layout), resources.getDimensionPixelOffset(R.dimen.padding_layout), resources.getDimensionPixelOffset(R.dimen.padding_layout), resources.getDimensionPixelOffset(R.dimen.padding_layout))
            }
            else{
                rcvListTimeKeeping.setBackgroundColor(Color.parseColor("#ffffff"))
                rcvListTimeKeeping.setPadding(0, 0, 0, 0)
            }
            mAdapter?.notifyDataSetChanged()
        }catch (ex : java.lang.Exception){
            MISACommon.handleException(ex)
        }
    }

    private fun navigateTimeKeeping(timeKeepingTypeObject: ListTimeKeepingTypeObject) {
        try{
            // Matches the item's timeKeepingID against EnumTimeKeepingType values; any ID not
            // listed does nothing. Each opened form gets a callback that fetches counts again, so
            // badges reflect requests made in that form.
            when(timeKeepingTypeObject.timeKeepingID){
                // đơn xin nghỉ phép
                EnumTimeKeepingType.LEAVE_APPLICATION.type -> {
                    // Each form is added into the flRoot container through the navigator.
                    navigator.addFragment(R.id.flRoot, LeaveApplicationFragment.newInstance{
                        displayWatingApprovalRequest(true)
                    }, true, 1)
                }
                // đơn xin nghỉ đi muộn, về sớm
                EnumTimeKeepingType.LATE_IN_EARLY_OUT.type -> {
                    navigator.addFragment(R.id.flRoot, RegisterLateInEarlyOutFragment.newInstance{
                        displayWatingApprovalRequest(true)

                    }, true, 1)
                }
                // đăng ký OT
                EnumTimeKeepingType.REGISTER_OVER_TIME.type -> {
                    navigator.addFragment(R.id.flRoot, RegisterOvertimeFragment.newInstance{
                        displayWatingApprovalRequest(true)

                    }, true, 1)
                }
                // Đăng ký công tác
                EnumTimeKeepingType.MISSION_ALLOWANCE.type -> {
                    navigator.addFragment(R.id.flRoot, RecommendedWorkFragment.newInstance{
                        displayWatingApprovalRequest(true)

                    }, true, 1)
                }
                // Đơn cập nhật chấm công
                EnumTimeKeepingType.UPDATE_TIME_KEEPER.type -> {
                    navigator.addFragment(R.id.flRoot, UpdateTimekeeperFragment.newInstance {
                        displayWatingApprovalRequest(true)

                    }, true, 1)
                }
                // Duyệt form chấm công
                EnumTimeKeepingType.APPROVAL_TIME_SHEET.type -> {
                    // The approval screen receives the item's current waiting count (0 if none is
                    // known yet) and the requireFace flag. Unlike the request forms above, it is
                    // added without the two extra navigator arguments.
                    navigator.addFragment(R.id.flRoot, TimeKeepingOnAppFragment.newInstance(timeKeepingTypeObject.countRequest ?: 0, this.requireFace) {
                        displayWatingApprovalRequest(true)

                    })
                }
                // Form đổi ca làm
                EnumTimeKeepingType.CHANGE_SHIFT.type -> {
                    // Like the approval screen, the change-shift form is added without the two
                    // extra navigator arguments.
                    navigator.addFragment(R.id.flRoot, ChangeShiftFragment.newInstance {
                        displayWatingApprovalRequest(true)
                    })
                }
                else -> {}
            }
        }catch (ex : Exception){
            // Any error during navigation is handled here, and the list stays as it was.
            MISACommon.handleException(ex)
        }
    }
}
