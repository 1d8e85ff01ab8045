/*
 * Shows a paged list of remote timekeeping entries addressed to the user and lets the user approve
 * them with code 2 or reject them with code 3, either one row at a time from a row popup or in
 * bulk from a bottom bar. initView wires the buttons, the list, both filter popups and
 * pull-to-refresh, then loads the first page. Every reload and every next page goes through
 * getData, which shares listData, pageIndex, canLoadMore and loadGeneration with the scroll
 * listener and the filter popups. Changing a filter, refreshing, or finishing an approve/reject
 * action restarts from page 1. When MISACommon.isMisa() is true, the time filter holds calendar
 * years instead of relative periods, and the status filter adds code 0.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.tome

import android.app.ActionBar
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.AdapterTimeKeepingRemote
import com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.TimeKeepingOnAppFragment
import java.util.Calendar

// The callbacks default to doing nothing, which gives the no-argument constructor that the system
// re-creates the page through after a rotation or a restored process; they can't be kept then.
class ToMeFragment(
    var thisMonthToMeWaitingApprovalCount: Int = 0,
    var changeFilter: () -> Unit = {},
    var actionDone: () -> Unit = {},
    var selectedItems: ArrayList<TimeKeepRemoteEntity> = arrayListOf(),
    val onItemClickConsumer: (TimeKeepRemoteEntity?) -> Unit = {},
    val onLongClickConsumer: (TimeKeepRemoteEntity?) -> Unit = {}) : BaseFragment<ToMeTimeKeepPresenter>() {
    // Built in initRcv and then used by getData and by the status filter, so neither may run
    // before initRcv has completed.
    lateinit var adapter: AdapterTimeKeepingRemote
    var isLoadMore = false
    // Blocks repeated next-page requests while one is pending. The scroll listener sets it, and a
    // response that still matches the current generation clears it.
    private var isProcessingLoadMore = false
    // The same list instance is handed to the adapter, so getData changes its contents in place
    // and then calls the matching notify method.
    val listData = arrayListOf<TimeKeepRemoteEntity>()
    // Cleared when a page comes back empty or holds fewer than 20 rows. The next first-page load
    // sets it again only if that page holds at least 20 rows.
    var canLoadMore = true
    // Number of the first page. getData compares the requested page with it to choose between
    // replacing the list and appending to it.
    private val startIndex = 1
    // Page sent with the next request. It goes back to 1 on a fresh load and goes up by one for
    // each next-page load.
    private var pageIndex = 1
    // Goes up on every fresh load. A response whose captured generation no longer matches is
    // dropped, so a slow reply to an older filter cannot overwrite newer rows.
    private var loadGeneration = 0
    // The status switches below label code 1 with the waiting_approve text. Codes 2 and 3 are
    // approved and rejected, and code 0 exists only in isMisa mode.
    var status = 1 // default là chờ duyệt
    // Holds a TimeFilterEnum code, or in isMisa mode a four-digit calendar year. Both getTimeEnum
    // and the tvTime label read it in whichever form it has.
    var timeEnumCode = TimeFilterEnum.TODAY.code

    override fun getLayoutId(): Int = R.layout.fragment_to_me_time_keep

    override fun initView(view: View) {
        try {
            // khoi tao ban dau
            if (MISACommon.isMisa()) {
                // Restores the status last chosen in the status popup. The default of 0 means that
                // a user who never chose one starts on the code-0 list.
                status = AppPreferences.getInt("TOME_FILTER_STATUS", 0)
                // Starts the time filter on the current year, which getTimeEnum resolves to
                // THIS_YEAR and initTimeFilter shows as the year number.
                timeEnumCode = Calendar.getInstance().get(Calendar.YEAR)
            }
            // Bulk reject button: it sends every checked row with code 3, then runs
            // clearDataSelect to notify the host and reload.
            requireView().findViewById<TextView>(R.id.tvReject).setOnClickListener {
                // Disables the tapped view right away so that a quick second tap cannot start a
                // duplicate request.
                MISACommon.disableView(it)
                checkItemSelected { items ->
                    val listId = items.ifEmpty {
                        selectedItems
                    }
                    // Code 3 is the reject code here, and the row popup's reject action uses the
                    // same code.
                    mPresenter.approveOrReject(3, listId) {
                        try {
                            clearDataSelect()
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                }
            }
            // Bulk approve button: it sends every checked row with code 2 and reloads afterwards
            // in the same way as the reject button.
            requireView().findViewById<TextView>(R.id.tvApprove).setOnClickListener {
                MISACommon.disableView(it)
                checkItemSelected { items ->
                    val listId = items.ifEmpty {
                        selectedItems
                    }
                    mPresenter.approveOrReject(2, listId) {
                        try {
                            clearDataSelect()
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                }
            }
            // The adapter has to exist before getData runs, because getData's callback notifies
            // it. initRcv is therefore called first.
            initRcv()
            initTimeFilter()
            initStatusFilter()
            initSwipeToRefresh()

            // Starts a fresh load: page 1 and a new generation.
            getData(isLoadMore = false)
            val parent = parentFragment
            // Seeds the parent's badge from the count passed in through the constructor, before
            // the first response comes back. A count of 0 leaves the badge untouched.
            if (parent is TimeKeepingOnAppFragment && thisMonthToMeWaitingApprovalCount > 0) {
                parent.updateWaitingApprovalBadge(thisMonthToMeWaitingApprovalCount)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Can be called from any thread because the work is posted to the main looper. The view lookup
    // happens only when the posted block runs, not at the time of the call.
    fun showShimmer() {
        try {
            Handler(Looper.getMainLooper()).post {
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility =
                    View.VISIBLE
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Not posted, so callers must already be on the main thread. It only hides the layout and does
    // not call stopShimmer.
    fun hideShimmer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.GONE
    }

    private fun initRcv() {
        try {
            // The row popup gives per-row approve (2) and reject (3) actions. The trailing block
            // shows the bottom bar, and setVisibleBottomView then picks which buttons fit the
            // current selection.
            adapter =
                AdapterTimeKeepingRemote(
                    status,
                    false,
                    { view1, entity ->
                        val popup = OptionPopup(
                            mActivity,
                            {
                                // Sends only this one row. The non-null assertion throws if the
                                // adapter passed a null entity.
                                mPresenter.approveOrReject(2, arrayListOf(entity!!)) {
                                    try {
                                        clearDataSelect()
                                    } catch (e: Exception) {
                                        MISACommon.handleException(e)
                                    }
                                }
                            }, {
                                mPresenter.approveOrReject(3, arrayListOf(entity!!)) {
                                    try {
                                        clearDataSelect()
                                    } catch (e: Exception) {
                                        MISACommon.handleException(e)
                                    }
                                }
                            }
                        )
                        // A row without a status is treated as waiting approval (1) inside the
                        // popup.
                        popup.status = entity?.status ?: 1
                        popup.showAsDropDown(view1, 0, 0)
                        MISACommon.dimBehind(popup)
                    },
                    true, listData, {
                        onItemClickConsumer(it)
                    }, {
                        // longclick
                        onLongClickConsumer(it)
                    }) {
                    // Passing true lets setVisibleBottomView recompute which buttons appear after
                    // every change to the checked rows.
                    setVisibleBottomView(true)
                }
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            val manager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = manager
            // Loads the next page ahead of time: it fires once the last visible position comes
            // within 20 rows of the end.
            requireView().findViewById<RecyclerView>(R.id.rvData)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val total = manager.itemCount
                        val lastVisibleItem = manager.findLastVisibleItemPosition()
                        if (!isProcessingLoadMore) {
                            // Example: with 40 items loaded, reaching position 20 gives 40 <= 40,
                            // so page 2 is requested. At position 19, 40 > 39 and nothing happens.
                            if ((total <= lastVisibleItem + 20) && canLoadMore) {
                                getData(true)
                                // Set after the request starts. It stays true until a response of
                                // the current generation reaches getData's callback.
                                isProcessingLoadMore = true

                            }
                        }
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Converts timeEnumCode into the period that DateTimeUtil expands into a start date and an end
    // date. Any code it does not recognise falls back to TODAY.
    private fun getTimeEnum(): TimeFilterEnum {
        return if (MISACommon.isMisa()) {
            when (timeEnumCode) {
                // The current year is read again on each call. For a current year Y, the code Y
                // gives THIS_YEAR, Y-1 gives LAST_YEAR and Y+1 gives NEXT_YEAR, which match the
                // three choices from getYearOptions.
                Calendar.getInstance().get(Calendar.YEAR) -> {
                    TimeFilterEnum.THIS_YEAR
                }

                Calendar.getInstance().get(Calendar.YEAR) - 1 -> {
                    TimeFilterEnum.LAST_YEAR
                }

                Calendar.getInstance().get(Calendar.YEAR) + 1 -> {
                    TimeFilterEnum.NEXT_YEAR
                }

                else -> {
                    TimeFilterEnum.TODAY
                }
            }
        } else {
            // Only the six periods offered in the time popup are mapped here, so any other code is
            // queried as TODAY.
            when (timeEnumCode) {
                TimeFilterEnum.TODAY.code -> {
                    TimeFilterEnum.TODAY
                }

                TimeFilterEnum.THIS_WEEK.code -> {
                    TimeFilterEnum.THIS_WEEK
                }

                TimeFilterEnum.THIS_MONTH.code -> {
                    TimeFilterEnum.THIS_MONTH
                }

                TimeFilterEnum.LAST_WEEK.code -> {
                    TimeFilterEnum.LAST_WEEK
                }

                TimeFilterEnum.LAST_MONTH.code -> {
                    TimeFilterEnum.LAST_MONTH
                }

                TimeFilterEnum.LAST_DAY.code -> {
                    TimeFilterEnum.LAST_DAY
                }

                else -> {
                    TimeFilterEnum.TODAY
                }

            }
        }
    }

    // Sets the tvTime label from the stored code and attaches the popup that changes it. In isMisa
    // mode the label is just the year number, and otherwise it is the localized name of the
    // period.
    private fun initTimeFilter() {
        try {
            if (MISACommon.isMisa()) {
                requireView().findViewById<TextView>(R.id.tvTime)
                    .setText(timeEnumCode.toString())
            } else {
                requireView().findViewById<TextView>(R.id.tvTime)
                    .setText(
                        when (timeEnumCode) {
                            TimeFilterEnum.TODAY.code -> {
                                requireContext().getString(R.string.today)
                            }

                            TimeFilterEnum.LAST_DAY.code -> {
                                requireContext().getString(R.string.last_day)
                            }

                            TimeFilterEnum.THIS_WEEK.code -> {
                                requireContext().getString(R.string.this_week)
                            }

                            TimeFilterEnum.LAST_WEEK.code -> {
                                requireContext().getString(R.string.last_week)
                            }

                            TimeFilterEnum.THIS_MONTH.code -> {
                                requireContext().getString(R.string.this_month)
                            }

                            TimeFilterEnum.LAST_MONTH.code -> {
                                requireContext().getString(R.string.last_month)
                            }
                            else -> {
                                requireContext().getString(R.string.today)
                            }
                        }
                    )
            }

            requireView().findViewById<TextView>(R.id.tvTime).setOnClickListener {
                MISACommon.disableView(it)
                val popup = FilterOptionPopup(mActivity)
                popup.width = ActionBar.LayoutParams.WRAP_CONTENT
                popup.height = ActionBar.LayoutParams.WRAP_CONTENT
                // Choosing the option that is already active does nothing, so the same query is
                // not sent a second time.
                popup.onClickItem = object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        //TH đổi filter khác option hiện tại hoặc user click vào filter khác nếu filter giống thì k load lại api
                        if (timeEnumCode != entity.code) {
                            // The host callback runs before the code changes and before the reload
                            // starts.
                            changeFilter()
                            // A popup item without a code falls back to TODAY.
                            timeEnumCode = entity.code ?: TimeFilterEnum.TODAY.code
                            requireView().findViewById<TextView>(R.id.tvTime)
                                .setText(entity.display)
                            getData(false)
                            // Passes in the current visibility, so the bar stays shown or hidden
                            // as it was and only its buttons are recomputed.
                            setVisibleBottomView(requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility == View.VISIBLE)
                        }
                    }
                }
                if (MISACommon.isMisa()) {
                    // Offers the previous, current and next year, with codes that getTimeEnum maps
                    // back to LAST_YEAR, THIS_YEAR and NEXT_YEAR.
                    popup.setData(getYearOptions())
                } else {
                    popup.setData(
                        arrayListOf(
                            ObjectPopup(
                                code = TimeFilterEnum.TODAY.code,
                                display = requireContext().getString(R.string.today)
                            ),
                            ObjectPopup(
                                code = TimeFilterEnum.LAST_DAY.code,
                                display = requireContext().getString(R.string.last_day)
                            ),
                            ObjectPopup(
                                code = TimeFilterEnum.THIS_WEEK.code,
                                display = requireContext().getString(R.string.this_week)
                            ),
                            ObjectPopup(
                                code = TimeFilterEnum.LAST_WEEK.code,
                                display = requireContext().getString(R.string.last_week)
                            ),
                            ObjectPopup(
                                code = TimeFilterEnum.THIS_MONTH.code,
                                display = requireContext().getString(R.string.this_month)
                            ),
                            ObjectPopup(
                                code = TimeFilterEnum.LAST_MONTH.code,
                                display = requireContext().getString(R.string.last_month)
                            ),
                        )
                    )
                }
                // Opens below tvTime with a small vertical offset, and MISACommon.dimBehind is
                // then applied to the popup.
                popup.showAsDropDown(
                    requireView().findViewById<TextView>(R.id.tvTime),
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                MISACommon.dimBehind(popup)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Sets the tvStatus label for the current status, then attaches the popup that changes it.
    // Code 0 reads as recent_saved only in isMisa mode, and any unknown code is labelled
    // waiting_approve.
    private fun initStatusFilter() {
        try {
            requireView().findViewById<TextView>(R.id.tvStatus).text =
                when (status) {
                    0 -> {
                        if (MISACommon.isMisa()) {
                            requireView().context.getString(R.string.recent_saved)
                        } else {
                            requireView().context.getString(R.string.waiting_approve)
                        }
                    }

                    1 -> {
                        requireView().context.getString(R.string.waiting_approve)
                    }

                    2 -> {
                        requireView().context.getString(R.string.approved)
                    }

                    3 -> {
                        requireView().context.getString(R.string.reject)
                    }
                    else -> {
                        requireView().context.getString(R.string.waiting_approve)
                    }
                }
            requireView().findViewById<TextView>(R.id.tvStatus)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    val left = FilterPopupLeft(mActivity)
                    left.width = ActionBar.LayoutParams.WRAP_CONTENT
                    left.height = ActionBar.LayoutParams.WRAP_CONTENT
                    left.onClickItem = object : FilterPopupLeft.OnClickItem {
                        override fun onClickItem(entity: ObjectPopup) {
                            // As with the time filter, choosing the current status does nothing.
                            if (status != entity.code) {
                                changeFilter()
                                // A popup item without a code falls back to waiting approval (1).
                                status = entity.code ?: 1
                                requireView().findViewById<TextView>(R.id.tvStatus)
                                    .setText(entity.display)
                                getData(false)
                                // The adapter gets the new status after the reload has been
                                // started.
                                adapter.filterStatus = status
                                // Saved under the key that initView reads back, so in isMisa mode
                                // the choice carries over to the next time the page opens.
                                AppPreferences.setInt(
                                    "TOME_FILTER_STATUS",
                                    status
                                )
                            }
                        }
                    }
                    // Only isMisa mode offers code 0 (recent_saved). Otherwise the choices are
                    // limited to codes 1 to 3.
                    if (MISACommon.isMisa()) {
                        left.setData(
                            arrayListOf(
                                ObjectPopup(
                                    code = 0,
                                    display = requireView().context.getString(R.string.recent_saved)
                                ),
                                ObjectPopup(
                                    code = 1,
                                    display = requireView().context.getString(R.string.waiting_approve)
                                ),
                                ObjectPopup(
                                    code = 2,
                                    display = requireView().context.getString(R.string.approved)
                                ),
                                ObjectPopup(
                                    code = 3,
                                    display = requireView().context.getString(R.string.rejected_)
                                ),
                            )
                        )
                    } else {
                        left.setData(
                            arrayListOf(
                                ObjectPopup(
                                    code = 1,
                                    display = requireView().context.getString(R.string.waiting_approve)
                                ),
                                ObjectPopup(
                                    code = 2,
                                    display = requireView().context.getString(R.string.approved)
                                ),
                                ObjectPopup(
                                    code = 3,
                                    display = requireView().context.getString(R.string.rejected_)
                                ),
                            )
                        )
                    }
                    left.showAsDropDown(
                        requireView().findViewById<TextView>(R.id.tvStatus),
                        0,
                        resources.getDimensionPixelOffset(R.dimen._6sdp),
                        Gravity.BOTTOM
                    )
                    MISACommon.dimBehind(left)
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // A pull restarts from page 1 under a new generation.
    private fun initSwipeToRefresh() {
        try {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setOnRefreshListener {
                    // Stops the pull spinner at once, and the shimmer that getData shows then acts
                    // as the loading indicator.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                        false
                    getData(isLoadMore = false)
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // A fresh load (false) resets to page 1 and starts a new generation. A next-page load (true)
    // moves one page forward. The callback then replaces or extends listData, updates the status
    // label with the count, and may refresh the parent's badge.
    fun getData(isLoadMore: Boolean) {
        try {
            // Shows the shimmer and hides the no-data view before every request, including
            // next-page requests.
            showShimmer()
            requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
            if (!isLoadMore) {
                pageIndex = 1
                loadGeneration += 1
            } else {
                pageIndex += 1
            }
            // Captures the generation and page at request time so the callback can compare them
            // with the current values. If a filter change happens in between, the generation goes
            // up, for example from 3 to 4, and the reply for generation 3 is ignored.
            val requestGeneration = loadGeneration
            val requestPage = pageIndex

            // Both dates are asserted non-null before their epoch milliseconds are sent along with
            // the page number and the status code.
            DateTimeUtil.getTimeFilterByEnum(getTimeEnum()) { startDate, endDate ->
                mPresenter.getListTimeKeepRemote(
                    pageIndex,
                    status,
                    startDate!!.time,
                    endDate!!.time
                ) { data, totalWaitingApprove ->
                    if (requestGeneration != loadGeneration) return@getListTimeKeepRemote
                    // This point is reached only when the response belongs to the latest fresh
                    // load.
                    hideShimmer()
                    isProcessingLoadMore = false
                    // An empty reply stops further paging in every case. The list is cleared only
                    // when page 1 itself came back empty.
                    if (data.isEmpty()) {
                        canLoadMore = false
                        // An empty later page keeps the rows already shown and changes only
                        // canLoadMore.
                        if (requestPage == startIndex) {
                            requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility =
                                View.VISIBLE
                            listData.clear()
                            adapter.notifyDataSetChanged()
                        }

                    } else {
                        requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility =
                            View.GONE
                        // Page 1 replaces the whole list. Any later page is appended, and only the
                        // new range is notified.
                        if (requestPage == startIndex) {
                            listData.clear()
                            listData.addAll(data)
                            adapter.notifyDataSetChanged()
                        } else {
                            listData.addAll(data)
                            // The start index assumes the adapter's count already includes the
                            // appended rows. For example, 40 items after appending 20 gives an
                            // insert at position 20 for 20 items.
                            adapter.notifyItemRangeInserted(
                                adapter.itemCount - data.size,
                                data.size
                            )
                        }
                        // A page of at least 20 rows keeps paging open. A shorter page, such as 13
                        // rows, marks the end of the list.
                        canLoadMore = data.size >= 20
                    }
                    // Builds tvStatus as the label followed by the server's count in brackets. A
                    // null or non-positive count shows as 0, so status 2 with a count of 5 reads
                    // as the approved text followed by "(5)".
                    requireView().findViewById<TextView>(R.id.tvStatus).text =
                        String.format(
                            "%s (%s)",
                            when (status) {
                                0 -> {
                                    if (MISACommon.isMisa()) {
                                        requireView().context.getString(R.string.recent_saved)
                                    } else {
                                        requireView().context.getString(R.string.waiting_approve)
                                    }
                                }

                                1 -> {
                                    requireView().context.getString(R.string.waiting_approve)
                                }

                                2 -> {
                                    requireView().context.getString(R.string.approved)
                                }

                                3 -> {
                                    requireView().context.getString(R.string.reject)
                                }
                                else -> {
                                    requireView().context.getString(R.string.waiting_approve)
                                }
                            },
                            if ((totalWaitingApprove ?: 0) > 0) totalWaitingApprove else 0
                        )
                    val parent = parentFragment
                    // The badge is refreshed only when every condition holds: a count above 0, the
                    // THIS_MONTH time code and the waiting-approval status code. Other filters
                    // leave the badge as it is.
                    if (parent is TimeKeepingOnAppFragment
                        && (totalWaitingApprove ?: 0) > 0
                        && timeEnumCode == TimeFilterEnum.THIS_MONTH.code
                        && status == ELeaveApplicationStatus.WAITING_APPROVE.code
                    ) {
                        parent.updateWaitingApprovalBadge(totalWaitingApprove ?: 0)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Returns three entries, the previous, current and next year, in that order, each with the
    // year number as both its code and its display text.
    private fun getYearOptions(): ArrayList<ObjectPopup> {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        return arrayListOf(
            ObjectPopup(
                code = currentYear - 1,
                display = (currentYear - 1).toString()
            ),
            ObjectPopup(
                code = currentYear,
                display = (currentYear).toString()
            ),
            ObjectPopup(
                code = currentYear + 1,
                display = (currentYear + 1).toString()
            )
        )

    }

    /**
     * ds đang chọn
     * */
    private fun getItemSelected(): java.util.ArrayList<TimeKeepRemoteEntity> {
        // Builds a new list of the rows whose isSelected is true, kept in list order. The caller
        // receives a copy, so changing it does not affect listData.
        val listItem = java.util.ArrayList<TimeKeepRemoteEntity>()
        for (item in listData) {
            if (item?.isSelected == true) {
                listItem.add(item)
            }
        }
        return listItem
    }

    /**
     * hiện bottom
     * */
    fun setVisibleBottomView(isVisible: Boolean) {
        // Hides or shows the bottom bar. When it is shown, each status keeps only the buttons that
        // move rows to a different state.
        requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        if (isVisible) {
            val tvApprove = requireView().findViewById<TextView>(R.id.tvApprove)
            val tvReject = requireView().findViewById<TextView>(R.id.tvReject)
            if (MISACommon.isMisa()) {
                // On the code-0 list the rows can have mixed statuses, so the buttons follow the
                // status the checked rows share: 1 shows both, 2 shows only reject, 3 shows only
                // approve, and a mixed selection or 0 shows neither.
                if (status == 0) {
                    when (checkListSelected()) {
                        1 -> {
                            tvApprove.visibility = View.VISIBLE
                            tvReject.visibility = View.VISIBLE
                        }

                        2 -> {
                            tvApprove.visibility = View.GONE
                            tvReject.visibility = View.VISIBLE
                        }

                        3 -> {
                            tvApprove.visibility = View.VISIBLE
                            tvReject.visibility = View.GONE
                        }

                        else -> {
                            tvApprove.visibility = View.GONE
                            tvReject.visibility = View.GONE
                        }
                    }
                } else {
                    // With a single-status filter, approved rows (2) can only be rejected,
                    // rejected rows (3) can only be approved, and any other status shows both
                    // buttons.
                    when (status) {
                        2 -> {
                            tvApprove.visibility = View.GONE
                            tvReject.visibility = View.VISIBLE
                        }

                        3 -> {
                            tvApprove.visibility = View.VISIBLE
                            tvReject.visibility = View.GONE
                        }

                        else -> {
                            tvApprove.visibility = View.VISIBLE
                            tvReject.visibility = View.VISIBLE
                        }
                    }
                }
            } else {
                // Outside isMisa mode the same rules apply, keyed on the status filter.
                when (status) {
                    2 -> {
                        tvApprove.visibility = View.GONE
                        tvReject.visibility = View.VISIBLE
                    }

                    3 -> {
                        tvApprove.visibility = View.VISIBLE
                        tvReject.visibility = View.GONE
                    }

                    else -> {
                        tvApprove.visibility = View.VISIBLE
                        tvReject.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * status chung của các items đang chọn,
     * 0 nếu các items khác status hoặc không lấy được
     * */
    private fun checkListSelected(): Int {
        // Returns the status that every checked row has in common. Rows [2, 2] give 2, rows [1, 2]
        // give 0, a single row with status 3 gives 3, and a null status gives 0.
        try {
            val selectedList = getItemSelected()
            var status = 0
            // With no rows checked, index 0 throws. The catch passes the exception to
            // MISACommon.handleException and returns 0, which hides both buttons.
            if (selectedList.size <= 1) {
                status = selectedList[0].status ?: 0
            } else if (!selectedList.any { it.status != selectedList[0].status }) {
                status = selectedList[0].status ?: 0
            }

            return status
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return 0
        }
    }

    /**
     * clear ds chon
     * */
    fun clearDataSelect() {
        // Leaves the rows' selection flags unchanged. It lets the host react through actionDone,
        // then reloads page 1, and that reload replaces listData with fresh rows from the server.
        try {
            actionDone()
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * ds đang chọn
     * */
    private fun checkItemSelected(consumer: (ArrayList<TimeKeepRemoteEntity>) -> Unit) {
        // Runs the consumer only when at least one row is checked, so the consumer never receives
        // an empty list. With no rows checked, the user sees the please_choose_at_least_one
        // message instead.
        try {
            val listItem = getItemSelected()
            if (listItem.isEmpty()) {
                showMessage(getString(R.string.please_choose_at_least_one))
            } else {
                consumer(listItem)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // The presenter receives this fragment and the compositeDisposable inherited from
    // BaseFragment.
    override fun getPresenter(): ToMeTimeKeepPresenter {
        return ToMeTimeKeepPresenter(this, compositeDisposable)
    }
}
