/*
 * Shows the current user's overtime registrations for one year and one approval status, loads them
 * a page at a time, and offers view, edit, delete and send actions on each row. The year and
 * status popups, swipe-to-refresh, scrolling near the end and EventBus events all go through
 * getData, which sets the page number and asks the presenter for that page. The presenter answers
 * through the view callbacks, and onGetListOverTimeSuccess either replaces or appends to listData,
 * the list the adapter also holds. EventBus registration in initView is paired with unregistration
 * in onDestroy.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.mine

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.RefreshDetailCnBEvent
import com.cyretro.c.amis.events.RefreshOvertimeEvent
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_my_ot.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The presenter is created by getPresenter, and its results come back through the
 * IMyRegisterOTView callbacks below.
 */
class MyOverTimeFragment : BaseFragment<MyRegisterOTPresenter>(), IMyRegisterOTContract.IMyRegisterOTView {
    lateinit var adapter: AdapterMyRegisterOT
    var isLoadMore: Boolean = false
    private var isProcessingLoadMore = false
    var listData: ArrayList<OverTime> = ArrayList()
    /**
     * This starting value is overwritten in initView before the adapter is built, so the adapter
     * receives the saved or default status.
     */
    var status: Int = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * This is sent with every page request and changes only through the year popup.
     */
    var year: Int = Calendar.getInstance().get(Calendar.YEAR) //Năm đang lọc
    /**
     * Set to false once a page comes back with fewer than 25 rows or with none, which stops
     * scroll-triggered loads until a page-1 reload returns a full page.
     */
    var canLoadMore = true

    /**
     * Page numbers start at 1, and pageIndex == startIndex is how the result callback tells a
     * fresh load (replace the rows) from a load-more (append them).
     */
    private val startIndex = 1 // Trang bắt đầu load

    private var pageIndex = startIndex//Trang đang load

    override fun initView(view: View) {
        try {
            //Nếu là MISA thì lấy trạng thái đã lưu
            status = if (MISACommon.isMisa())
                // Uses 1 when nothing has been saved under this key yet. The same key is written
                // whenever the status filter changes.
                AppPreferences.getInt("MY_OVERTIME_DEFAULT_STATUS", 1)
            else ELeaveApplicationStatus.WAITING_APPROVE.code
            EventBus.getDefault().register(this)
            // The adapter is a lateinit that onGetListOverTimeSuccess uses, so it must be built
            // before getData(false) sends the first request.
            initRcv()
            initYearFilter()
            initStatusFilter()
            initSwipeToRefresh()
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initStatusFilter() {
        // This starts as the waiting-approve title even when a saved status was restored. The
        // first successful response replaces it with the real status title and its total.
        tvStatus.text = getString(ELeaveApplicationStatus.WAITING_APPROVE.title)
        tvStatus.setOnClickListener {
            val popup = FilterPopupLeft(mActivity)
            popup.width = FrameLayout.LayoutParams.WRAP_CONTENT
            popup.height = FrameLayout.LayoutParams.WRAP_CONTENT
            popup.onClickItem = object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    //Kiểm tra xem giá trị có khác cũ ko
                    if (status != entity.code) {
                        status = entity.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
                        tvStatus.text = entity.display
                        //Nếu là MISA thì lưu lại
                        if (MISACommon.isMisa())
                            AppPreferences.setInt("MY_OVERTIME_DEFAULT_STATUS", status)
                        getData(false)
                    }
                }
            }
            // The four statuses offered to every user, in the order they appear in the popup.
            var list = arrayListOf<ObjectPopup>(
                ObjectPopup(code = ELeaveApplicationStatus.NOT_SEND.code, display = context?.getString(
                    ELeaveApplicationStatus.NOT_SEND.title)),
                    ObjectPopup(code = ELeaveApplicationStatus.WAITING_APPROVE.code, display = context?.getString(
                        ELeaveApplicationStatus.WAITING_APPROVE.title)),
                    ObjectPopup(code = ELeaveApplicationStatus.APPROVED.code, display = context?.getString(
                        ELeaveApplicationStatus.APPROVED.title)),
                    ObjectPopup(code = ELeaveApplicationStatus.REJECTED.code, display = context?.getString(
                        ELeaveApplicationStatus.REJECTED.title))
            )
            //Add tất tả nếu là misa
            if (MISACommon.isMisa())
                // The ALL entry goes first, so the popup lists five choices instead of four.
                list.add(0, ObjectPopup(code = ELeaveApplicationStatus.ALL.code, display = context?.getString(ELeaveApplicationStatus.ALL.title)))
            popup.setData(list)
            popup.showAsDropDown(tvStatus, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        }
    }

    private fun initSwipeToRefresh() {
        swipeRefreshLayout.setOnRefreshListener {
            // The spinner is cleared at once, and the reload then runs through getData like any
            // other filter change.
            swipeRefreshLayout.isRefreshing = false
            getData(false)
        }
    }

    private fun initYearFilter() {
        // Matches the default value of year, so the label and the filter agree before any choice
        // is made.
        tvYear.text = Calendar.getInstance().get(Calendar.YEAR).toString()
        tvYear.setOnClickListener {
            val popup = FilterOptionPopup(mActivity)
            popup.width = FrameLayout.LayoutParams.WRAP_CONTENT
            popup.height = FrameLayout.LayoutParams.WRAP_CONTENT
            popup.onClickItem = object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    //Kiểm tra xem giá trị có khác giá trị hiện tại không
                    if (year != entity.code) {
                        // A null code falls back to the current year. The label still shows the
                        // picked entry's display text.
                        year = entity.code ?: Calendar.getInstance().get(Calendar.YEAR)
                        tvYear.text = entity.display
                        getData(false)
                    }
                }
            }
            //Năm trước, năm hiện tại và năm sau
            val thisYear = Calendar.getInstance().get(Calendar.YEAR)
            // The year Y runs from Y-1 to Y+1, so only these three years can be chosen.
            val data = arrayListOf<ObjectPopup>(
                    ObjectPopup(code = thisYear - 1, display = (thisYear - 1).toString()),
                    ObjectPopup(code = thisYear, display = thisYear.toString()),
                    ObjectPopup(code = thisYear + 1, display = (thisYear + 1).toString())
            )
            popup.setData(data, true)
            popup.showAsDropDown(tvYear, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        }
    }

    private fun initRcv() {
        try {
            // The adapter receives the same listData instance this fragment clears and fills. The
            // lambdas handle a row click (read-only view) and the options anchor (popup of
            // actions).
            adapter = AdapterMyRegisterOT(status, listData, {
                //Click item
                navigator.addFragment(
                        R.id.flRoot,
                        AddEditOvertime.newInstance(true, EntityState.VIEW, it) {
                            // Passed to the add/edit screen as its callback, so returning from it
                            // reloads page 1.
                            getData(false)
                        }
                )
            }, { entity, view ->
                val options = OwnerLeaveApplicationOptionPopup(mActivity,
                        object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                            override fun onDelete() {
                                val message = DialogMessage.newInstance(
                                        "",
                                        getString(R.string.confirm_delete_attendance), true
                                )
                                message.setOnClickAccept(object : DialogMessage.OnClickAccept {
                                    override fun onClickAccept() {
                                        // A missing overTimeID is sent as 0. A successful delete
                                        // arrives in onDeleteOvertimeSuccess.
                                        mPresenter.deleteOvertime(entity.overTimeID ?: 0)
                                    }
                                })
                                message.show(fragmentManager!!)
                            }

                            override fun onEdit() {
                                navigator.addFragment(R.id.flRoot, AddEditOvertime.newInstance(true
                                        , EntityState.EDIT, entity) {
                                    getData(false)
                                })
                            }

                            override fun onSend() {
                                // The result arrives in onSendOvertimeSuccess,
                                // onInvalidApproverRequest or onLimitSend.
                                mPresenter.sendOvertimeDraft(entity)
                            }

                        }
                )
                // Produces a text such as "OverTime/42" from the row's id.
                options.suffix = String.format("%s/%s", "OverTime", entity.overTimeID)
                // isProcess may arrive as an Int, a Double or a Boolean, so each form of true is
                // checked: 1, 1.0 or true.
                options.isProcess = entity.isProcess == 1 || entity.isProcess == 1.0 || entity.isProcess == true
                //Set status
                options.status = ELeaveApplicationStatus.enumOf(entity.status)
                options.showAsDropDown(view, 0, 0, Gravity.BOTTOM)
                MISACommon.dimBehind(options)
            })
            rvData.adapter = adapter
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rvData.layoutManager = layoutManager
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Runs on every scroll event, so with no network this check repeats while the
                    // list moves and no page is requested.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val totalItemCount: Int = layoutManager.itemCount
                        // Despite the name, this holds the last visible position.
                        val firstVisibleItemPosition: Int =
                                layoutManager.findLastVisibleItemPosition()
                        if (isProcessingLoadMore == false) {
                            // Loads ahead when the last visible row is within 25 of the end. With
                            // 50 rows, position 24 gives 50 <= 49 (false), while position 25 gives
                            // 50 <= 50, which requests the next page.
                            if (totalItemCount <= firstVisibleItemPosition + 25) {
                                //Check xem có còn load được không
                                if (canLoadMore) {
                                    getData(true)
                                    // Blocks further load-more requests from later scroll events.
                                    // It is cleared only in onGetListOverTimeSuccess.
                                    isProcessingLoadMore = true
                                }
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): MyRegisterOTPresenter {
        // Each presenter gets its own new CompositeDisposable.
        return MyRegisterOTPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_ot
    }

    /**
     * The isLoadMore parameter shadows the field of the same name, and only the parameter is read
     * here.
     */
    fun getData(isLoadMore: Boolean) {
        try {
            lnNoData.visibility = View.GONE
            //Reset trang đang load
            if (isLoadMore == false)
                // false restarts at page 1 and true moves to the next page. The request then
                // carries that page, the selected year and the selected status.
                pageIndex = startIndex
            else
                pageIndex++
            mPresenter.getOvertimeList(pageIndex, year, false, status)
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun showShimmer() {
        // Posted to the main looper so the shimmer can be shown even when this callback runs off
        // the UI thread.
        Handler(Looper.getMainLooper()).post {
            shimmer.visibility = View.VISIBLE
            shimmer.startShimmer()
        }
    }

    override fun hideShimmer() {
        shimmer.visibility = View.GONE
    }

    override fun onGetListOverTimeSuccess(list: ArrayList<OverTime>?, total: Int) {

        try {
            // Clears the load-more guard set in the scroll listener, so the next near-end scroll
            // can request again.
            isProcessingLoadMore = false
            if (!list.isNullOrEmpty()) {
                lnNoData.visibility = View.GONE
                // A page-1 response replaces every row, because filters and refreshes all restart
                // at startIndex.
                if (pageIndex == startIndex) {
                    listData.clear()
                    listData.addAll(list)
                    adapter.filterStatus = status
                    adapter.notifyDataSetChanged()
                } else {
                    listData.addAll(list)
                    adapter.filterStatus = status
                    // Only the new tail is announced. With 25 rows shown and 25 received,
                    // itemCount is 50, so positions 25 to 49 are inserted.
                    adapter.notifyItemRangeInserted(adapter.itemCount - list.size, list.size)

                }
                // A full page of 25 means another page may exist. Fewer than 25 marks the last
                // page.
                canLoadMore = list.size >= 25
            } else {
                // An empty later page keeps the rows already shown. An empty page 1 clears the
                // list and shows the no-data view.
                canLoadMore = false
                if (pageIndex == startIndex) {
                    lnNoData.visibility = View.VISIBLE
                    listData.clear()
                    adapter.filterStatus = status
                    adapter.notifyDataSetChanged()
                }
            }
            // The status label becomes "Title (total)", with a negative total shown as 0.
            tvStatus.text = String.format(
                "%s (%s)",
                getString(ELeaveApplicationStatus.enumOf(status).title),
                (if (total > 0) total else 0)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDeleteOvertimeSuccess() {
        try {
            //Load lại dữ liệu
            getData(false)
            // Tells other EventBus subscribers that the overtime data changed.
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Both subscribers reload page 1. They use EventBus's default thread mode, so they run on
     * whichever thread posts the event.
     */
    @Subscribe
    fun onRefreshDetailRegisterOverTime(event: RefreshDetailCnBEvent) {
        try {
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroy() {
        // Unregistered before the base teardown, which pairs it with the registration in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onRefreshOverTimeEvent(event: RefreshOvertimeEvent) {
        try {
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSendOvertimeSuccess() {

        // A sent draft changes status, so page 1 is reloaded and other subscribers are notified,
        // the same as after a delete.
        getData(false)
        EventBus.getDefault().post(ReloadDataFormEvent())
    }

    override fun onInvalidApproverRequest() {
        try {
            // Shown through childFragmentManager, so the dialog belongs to this fragment.
            ModernDialogInfo.newInstance(getString(R.string.notification)
                    , getString(R.string.invalid_approver_request)).show(childFragmentManager)
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onLimitSend(limit: Any?) {
        if (limit != null) {
            try {
                // A Double limit is truncated, so 3.0 shows as 3. Any other non-null type shows as
                // 0, and a null limit shows no dialog.
                val limitNumber: Int = if (limit is Double) {
                    limit.toInt()
                } else
                    0
                ModernDialogInfo.newInstance(getString(R.string.notification),
                        String.format(getString(R.string.limit_send_over_time),
                                limitNumber)).show(childFragmentManager)
            } catch (e: java.lang.Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Lets other code refresh this list. It clears the spinner first, then reloads page 1.
     */
    fun onRefreshOverTimeOfMe() {
        try {
            swipeRefreshLayout.isRefreshing = false
            getData(false)
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }
}
