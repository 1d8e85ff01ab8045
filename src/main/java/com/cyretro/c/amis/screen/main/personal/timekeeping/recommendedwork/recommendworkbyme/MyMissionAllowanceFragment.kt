/*
 * Shows the current user's own mission allowance requests as a paged list filtered by state and
 * year, and lets the user view, edit, send or delete each one. getData builds a request from
 * pageIndex and the two filters and passes it to the presenter. The presenter replies through the
 * view callbacks, and onSuccessMissionAllowance appends each page to items, the same list the
 * adapter displays. pageIndex, loadmore and items are shared by the scroll listener, the filter
 * popups, swipe refresh and the success callbacks. Each full reload clears items and resets
 * pageIndex to 1 before calling getData. initView must run first, because it sets the state filter
 * and builds the adapter that the callbacks update.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommendworkbyme

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.ELeaveApplicationState
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.adapter.RecommendedWorkViewHolder
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_recommended_work_tab.*
import org.greenrobot.eventbus.EventBus

/**
 * Mô tả: Màn danh sách công tác giới thiệu của tôi.
 */
class MyMissionAllowanceFragment :
    BaseFragment<RecommendedWorkOfMePresenter>(), IRecommendedWorkOfMeContact.IRecommendedWorkOfMeView {

    /**
     * The year is read once, when the fragment is created, and is also the fallback when a chosen
     * year option has no code.
     */
    private val defaultYearFilter: Int = Calendar.getInstance().get(Calendar.YEAR)
    private var currentYearFilter: Int = defaultYearFilter

    /**
     * The initial value is replaced in initView, so it matters only until the view is set up.
     */
    private var defaultStateFilter: Int = ELeaveApplicationState.WAITING_APPROVE.code
    private var currentStateFilter: Int = defaultStateFilter

    /**
     * The one-based page that the next getData call will request; onSuccessMissionAllowance
     * advances it only after a full page.
     */
    private var pageIndex: Int = 1
    /**
     * Guards the scroll listener so that only one next-page request is in flight; it is set to
     * false before the request and restored only by a full page.
     */
    var loadmore = true

    var visibleItemCount = 0
    var totalItemCount = 0
    var pastVisiblesItems = 0

    /**
     * The adapter holds a reference to items, so items is changed in place and never replaced, and
     * the adapter is then notified.
     */
    var adapter = MultiTypeAdapter()
    var items = ArrayList<RecommendedWorkEntity>()
    /**
     * Kept so that each successful load can push the current state filter into the binder that
     * draws the rows.
     */
    var recommendedWorkViewHolder: RecommendedWorkViewHolder? = null

    override fun getPresenter(): RecommendedWorkOfMePresenter {
        return RecommendedWorkOfMePresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommended_work_tab
    }

    /**
     * Xử lý hiển thị dialog xác nhận xóa.
     */
    private fun dialogDelete(id: Int?) {
        try {
            val dialog = DialogMessage.newInstance(
                null, getString(R.string.confirm_delete_attendance),
                true
            )
            dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    // The presenter reports the outcome through onSuccessDeleteMissionAllowance,
                    // which reloads from page 1.
                    mPresenter.deleteMissionAllowance(id)
                }
            })
            dialog.show(fragmentManager!!)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * desc: Hàm khởi tạo sự kiện
     */
    private fun initEvents() {
        try {
            rootLayout.setOnClickListener {
            }
            lnFilterApplicationSate.setOnClickListener {
                showFilterState()
            }
            lnFilterYear.setOnClickListener {
                this.showFilterYear()
            }
            // Swipe refresh empties the list at once so stale rows are not shown, then requests
            // page 1 again.
            swSwipeRefreshLayout.apply {
                setOnRefreshListener {
                    pageIndex = 1
                    items.clear()
                    adapter.notifyDataSetChanged()
                    getData()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            val layoutManager = LinearLayoutManager(context)
            rvData.layoutManager = layoutManager
            rvData.setHasFixedSize(true)

            // Tapping a row opens the detail screen read-only. Its close callback reloads from
            // page 1, so edits made there appear in the list.
            recommendedWorkViewHolder = RecommendedWorkViewHolder(currentStateFilter, { item ->
                navigator.addFragment(
                    R.id.flRoot,
                    AddEditRecommendedWorkFragment.newInstance(EntityState.VIEW, item, true) {
                        items.clear()
                        pageIndex = 1
                        getData()
                    }
                )
            }, null, { item, optionView ->
                processOptionItem(item, optionView)
            })
            // Set before the binder is registered, so rows are drawn in the owner's mode from the
            // first bind.
            recommendedWorkViewHolder!!.isOfMe = true
            // Hiển thị dữ liệu view holder cho recycleview
            adapter.register(recommendedWorkViewHolder!!)
            adapter.items = items
            rvData.adapter = adapter

            // cuộn kéo lấy dữ liệu
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Example: 8 children visible, first visible position 12 and 20 items in total
                // gives 8 + 12 >= 20, so the next page is requested. loadmore stops a second
                // request while that one is pending.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    visibleItemCount = layoutManager.childCount
                    totalItemCount = layoutManager.itemCount
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                    if (visibleItemCount + (pastVisiblesItems) >= totalItemCount) {
                        if (loadmore) {
                            loadmore = false
                            progress.visibility = View.VISIBLE
                            getData()
                        }
                    }
                }
            })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lý hiển thị popup khi bấm nút menu chức năng.
     */
    private fun processOptionItem(item: RecommendedWorkEntity, optionView: View) {
        try {
            val popup =
                OwnerLeaveApplicationOptionPopup(
                    mActivity,
                    object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                        override fun onDelete() {
                            // Deletion asks for confirmation first; only Accept in that dialog
                            // calls the presenter.
                            dialogDelete(item.missionAllowanceID)
                        }

                        override fun onEdit() {
                            navigator.addFragment(
                                R.id.flRoot,
                                AddEditRecommendedWorkFragment.newInstance(EntityState.EDIT, item, true) {
                                    items.clear()
                                    pageIndex = 1
                                    getData()
                                }
                            )
                        }

                        override fun onSend() {
                            // entity is the same object as the list item, not a copy, so the row
                            // in items is changed before the update request is sent.
                            val entity = item
                            entity.state = EntityState.EDIT
                            entity.status = ELeaveApplicationState.WAITING_APPROVE.code
                            mPresenter.updateRequestMissionAllowance(entity)
                        }
                    })
            // The flag is accepted as an Int, a Double or a Boolean, so it is read correctly
            // whichever numeric or boolean form the entity holds.
            popup.isProcess = item.isProcess == 1 || item.isProcess == 1.0 || item.isProcess == true
            popup.suffix = String.format("%s/%s", "MissionAllowance", item.missionAllowanceID)
            popup.status = ELeaveApplicationStatus.enumOf(item.status)
            popup.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lý hiển thị popup chọn trạng thái.
     */
    private fun showFilterState() {
        try {
            val popup = FilterPopupLeft(mActivity)
            popup.width = FrameLayout.LayoutParams.WRAP_CONTENT
            popup.height = FrameLayout.LayoutParams.WRAP_CONTENT
            popup.onClickItem = object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // Picking the state that is already active does nothing, so there is no
                    // reload. A null code falls back to the default state.
                    if (currentStateFilter != entity.code) {
                        currentStateFilter = entity.code ?: defaultStateFilter
                        tvSate.text = entity.display
                        pageIndex = 1
                        this@MyMissionAllowanceFragment.showShimmer()
                        // The chosen state is saved as the next default only when this check
                        // passes. initView reads it back under the same check.
                        if (MISACommon.isMisa()) {
                            AppPreferences.setInt("MY_ALLOWANCE_DEFAULT_STATUS", currentStateFilter)
                        }
                        getData()
                    }
                }
            }
            val options = mPresenter.getStateOptions(mActivity)
            popup.setData(options)
            popup.showAsDropDown(
                tvSate,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lý hiển thị popup chọn năm.
     */
    private fun showFilterYear() {
        try {
            val popup = FilterOptionPopup(mActivity)
            popup.width = FrameLayout.LayoutParams.WRAP_CONTENT
            popup.height = FrameLayout.LayoutParams.WRAP_CONTENT
            popup.onClickItem = object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // As with the state filter, choosing the current year is ignored. A null code
                    // falls back to the year read at creation.
                    if (currentYearFilter != entity.code) {
                        currentYearFilter = entity.code ?: defaultYearFilter
                        tvYear.text = entity.display
                        pageIndex = 1
                        this@MyMissionAllowanceFragment.showShimmer()
                        getData()
                    }
                }
            }
            popup.setData(mPresenter.getYearOptions(), true)
            popup.showAsDropDown(
                tvYear,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lý hiển thị màn hình cung cấp tin trong lúc chờ đợi.
     */
    private fun showShimmer() {
        // Clears the list and hides the no-data view so a filter change shows the loading
        // placeholder instead of old rows.
        try {
            sflShimmer.visibility = View.VISIBLE
            sflShimmer.startShimmer()
            lnNoData.visibility = View.GONE
            items.clear()
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lý lấy danh sách công tác giới thiệu của tôi.
     */
    fun getData() {
        try {
            // The NOT_SEND state is sent to the server as the fixed value 4, not as its own code.
            // Every other state is sent as it is, together with the year and the current page.
            val param = BaseParamCAB(CustomParamCAB(
                null,
                false,
                if (currentStateFilter == ELeaveApplicationState.NOT_SEND.code) 4 else currentStateFilter,
                currentYearFilter),
                pageIndex = pageIndex
            )
            mPresenter.getMissionAllowance(param)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            sflShimmer.visibility = View.VISIBLE
            // The starting state comes from preferences, default 1, only when this check passes.
            // Otherwise it is always WAITING_APPROVE.
            defaultStateFilter = if (MISACommon.isMisa()) {
                AppPreferences.getInt("MY_ALLOWANCE_DEFAULT_STATUS", 1)
            } else {
                ELeaveApplicationState.WAITING_APPROVE.code
            }
            currentStateFilter = defaultStateFilter
            tvYear.text = currentYearFilter.toString()
            // The label is set from the default state before any data arrives.
            // onSuccessMissionAllowance later appends the total count to it.
            tvSate.text = getString(ELeaveApplicationState.enumOf(defaultStateFilter).title)

            // The recycler and adapter must exist before getData, because its callbacks write into
            // items and notify the adapter.
            initRecyclerView()
            initEvents()
            getData()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xử lý callback lỗi
     * @param error: lỗi trả về
     */
    override fun onFail(error: String?) {
        try {
            // On failure the state label shows a count of 0 and the no-data view is shown. The
            // items already loaded are left in place.
            tvSate.text = "${context?.let { ELeaveApplicationState.getString(it, currentStateFilter) }} (0)"
            lnNoData.visibility = View.VISIBLE
            swSwipeRefreshLayout.isRefreshing = false
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xử lý callback API báo lỗi người duyệt không hợp lệ
     */
    override fun onInvalidApproverRequest() {
        try {
            val dialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request))
            dialog.show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xử lý callback API báo lỗi giới hạn gửi
     */
    override fun onLimitSend(limitinfo: Any?) {
        // A null limit shows no dialog. Only a Double is converted, so 5.0 shows 5 and any other
        // type shows 0.
        limitinfo?.let { data ->
            try {
                var value = 0
                if (data is Double) {
                    value = data.toInt()
                }
                val dialog = ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    String.format(getString(R.string.toast_limit_send_recomended_work), value)
                )
                dialog.show(childFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * @Function: onRefreshDataFromPush
     * @Description: Xử lý refresh data màn hình công tác giới thiệu khi có noti
     */
    fun onRefreshDataFromPush() {
        try {
            // This reload does not notify the adapter before the request, so old rows stay visible
            // until the reply arrives.
            pageIndex = 1
            items.clear()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessDeleteMissionAllowance() {
        try {
            items.clear()
            pageIndex = 1
            getData()
            // Posted after the reload starts, so other screens listening for ReloadDataFormEvent
            // refresh as well.
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The detail itself is not used; its arrival only triggers a reload from page 1.
     */
    override fun onSuccessDetailMissionAllowance(detail: DetailRecommendedWorkEntity?) {
        try {
            items.clear()
            pageIndex = 1
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessMissionAllowance(listdata: ArrayList<RecommendedWorkEntity>?, totalCount: Int?) {
        try {
            // pageIndex is checked before it is incremented below, so only the reply to a
            // first-page request clears the old rows.
            if (pageIndex == 1) {
                items.clear()
                adapter.notifyDataSetChanged()
                recommendedWorkViewHolder?.filterStatus = currentStateFilter
            }
            swSwipeRefreshLayout.isRefreshing = false
            sflShimmer.visibility = View.GONE
            progress.visibility = View.GONE
            lnNoData.visibility = View.GONE
            // A page with exactly 20 rows means more may follow. Example: page 1 returns 20 rows,
            // so pageIndex becomes 2; page 2 returns 7, so loadmore stays false and no further
            // page is requested.
            val size = 20
            // A null list also leaves loadmore false, which stops further paging.
            loadmore = listdata?.size?.equals(size) == true
            if (loadmore) {
                pageIndex++
            }
            listdata?.let { data -> items.addAll(data) }
            recommendedWorkViewHolder?.filterStatus = currentStateFilter
            adapter.notifyDataSetChanged()
            // totalCount comes from the server, not from items.size, so the label shows the full
            // total even while only some pages are loaded.
            tvSate.text = "${context?.let { ELeaveApplicationState.getString(it, currentStateFilter) }} ($totalCount)"
            // Checked after the new rows are added, so the no-data view appears only when nothing
            // at all has been loaded.
            lnNoData.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessUpdateRequestMissionAllowance() {
        try {
            items.clear()
            pageIndex = 1
            getData()
            // After a send succeeds the list reloads from page 1, and other listeners are told to
            // refresh too.
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        /**
         * Takes no arguments. The filters start from their defaults and initView completes them.
         */
        fun newInstance(): MyMissionAllowanceFragment {
            return MyMissionAllowanceFragment()
        }
    }
}
