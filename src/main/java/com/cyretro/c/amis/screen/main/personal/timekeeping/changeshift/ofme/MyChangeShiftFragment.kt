/*
 * Shows the current user's own shift change requests as a paged list, filtered by year and
 * approval status, and lets the user edit, delete or send each request from a row's option popup.
 * Every load goes through getData, which sets pageIndex and asks the presenter for that page. Its
 * callback hands the page to processResponse, which either replaces or appends listData and writes
 * the total into the status label. Scrolling near the end, swipe-to-refresh, filter changes and
 * the edit, delete and send actions all go back through getData, and getData(false) always
 * restarts at page one. The shared state is pageIndex, canLoadMore, isProcessingLoadMore, year,
 * status and total, and onItemClickListener must be set through newInstance before any row is
 * tapped.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ofme

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import kotlinx.android.synthetic.main.fragment_my_change_shift.*
import java.util.Calendar

class MyChangeShiftFragment : BaseFragment<MyChangeShiftPresenter>(),
    IMyChangeShiftView {
    /**
     * Read only when a row is clicked, not when the adapter is built. A fragment made without
     * newInstance throws UninitializedPropertyAccessException on the first row tap.
     */
    lateinit var onItemClickListener: (ChangeShiftAppEmployeeModel) -> Unit
    lateinit var adapter: AdapterMyChangeShift
    /**
     * Set once a next-page request starts and cleared in processResponse, so repeated scroll
     * events cannot request the same page twice.
     */
    private var isProcessingLoadMore = false
    var isLoadMore: Boolean = false
    var total: Int = 0
    var listData: ArrayList<ChangeShiftAppEmployeeModel> = arrayListOf()
    private val startIndex = 1
    /**
     * Set to startIndex for a fresh load and incremented for each load-more. processResponse
     * compares it with startIndex to decide between replacing and appending.
     */
    private var pageIndex = startIndex
    var status: Int = ELeaveApplicationStatus.WAITING_APPROVE.code
    var year = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Cleared when a page comes back empty or holds fewer than 25 items. It is set true again only
     * by a later page of 25 or more.
     */
    var canLoadMore = true

    override fun getPresenter(): MyChangeShiftPresenter {
        return MyChangeShiftPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_change_shift

    /**
     * The setup order matters because the year and status filters read the defaults set in the
     * fields above before the first getData(false) uses them.
     */
    override fun initView(view: View) {
        try {
            initRcv()
            initYearFilter()
            initStatusFilter()
            initSwipeToRefresh()
            getData(false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRcv() {
        try {
            // Each tap on a row's option button builds a new popup for that row's entity.
            adapter = AdapterMyChangeShift(listData, onItemClickListener = {
                onItemClickListener.invoke(it)
            }, optionClickConsumer = { v, entity ->
                val optionPopup = OwnerLeaveApplicationOptionPopup(
                    mActivity,
                    object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                        override fun onEdit() {
                            navigator.addFragment(
                                R.id.frRootLayout,
                                AddEditChangeShiftFragment.newInstance(
                                    EntityState.EDIT,
                                    entity.changeShiftID,
                                    false,
                                    {
                                        // The edit screen gets two callbacks. This first one
                                        // reloads from page one.
                                        getData(false)
                                    },
                                    {
                                        // This second callback removes the entry locally by id,
                                        // with no reload.
                                        deleteLocalChangeShift(it)
                                    }
                                )
                            )
                        }

                        override fun onDelete() {
                            val dialogConfirm = DialogMessage.newInstance(
                                "",
                                getString(R.string.confirm_delete_attendance)
                            )
                            dialogConfirm.setOnClickAccept(object : DialogMessage.OnClickAccept {
                                override fun onClickAccept() {
                                    // A null changeShiftID is sent as 0. The list reloads from
                                    // page one once the presenter's callback runs.
                                    mPresenter.deleteChangeShift(entity.changeShiftID ?: 0, {
                                        getData(false)
                                    })
                                }
                            })
                            dialogConfirm.show(fragmentManager!!)
                        }

                        override fun onSend() {
                            mPresenter.approveRequest(arrayListOf(entity.changeShiftID ?: 0), 1, {
                                getData(false)
                            })
                        }
                    })
                optionPopup.suffix = String.format(
                        "%s/%s",
                        "ChangeShift",
                        entity.changeShiftID
                    )
                optionPopup.isProcess = arrayListOf(1, 1.0, true).contains(entity.isProcess)
                optionPopup.status = ELeaveApplicationStatus.enumOf(entity.status)
                optionPopup.showAsDropDown(v, 0, 0, Gravity.BOTTOM)
                MISACommon.dimBehind(optionPopup)
            })
            rvData.adapter = adapter
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            rvData.layoutManager = layoutManager
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // No page is requested while there is no network connection.
                    if (!MISACommon.checkNetworkWithToast(mActivity)) return
                    val totalItemCount = layoutManager.itemCount
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    // Load the next page once the last visible item is within 25 of the end
                    if (!isProcessingLoadMore && totalItemCount <= lastVisibleItem + 25 && canLoadMore) {
                        getData(true)
                        // Set after getData(true) has already moved pageIndex forward.
                        isProcessingLoadMore = true
                    }
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initSwipeToRefresh() {
        swipeRefreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            // The swipe spinner is hidden at once, and the shimmer started by getData shows
            // progress instead.
            swipeRefreshLayout.isRefreshing = false
            getData(false)
        })
    }

    private fun initYearFilter() {
        tvYear.text = Calendar.getInstance().get(Calendar.YEAR).toString()
        tvYear.setOnClickListener {
            val popup = FilterOptionPopup(mActivity)
            popup.width = WindowManager.LayoutParams.WRAP_CONTENT
            popup.height = WindowManager.LayoutParams.WRAP_CONTENT
            popup.onClickItem = object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // Picking the year already shown does nothing, so there is no reload.
                    if (year == entity.code) return
                    // A null code falls back to the current year.
                    year = entity.code ?: Calendar.getInstance().get(Calendar.YEAR)
                    tvYear.text = entity.display
                    getData(false)
                }

            }
            // Offers the previous, current and next year, taken from the clock each time the popup
            // opens.
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            popup.setData(
                arrayListOf(
                    ObjectPopup(
                        code = currentYear - 1,
                        display = (currentYear - 1).toString()
                    ),
                    ObjectPopup(code = currentYear, display = currentYear.toString()),
                    ObjectPopup(
                        code = currentYear + 1,
                        display = (currentYear + 1).toString()
                    )
                ), true
            )
            popup.showAsDropDown(tvYear, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        }
    }

    private fun initStatusFilter() {
        tvStatus.text = getString(ELeaveApplicationStatus.WAITING_APPROVE.title)
        tvStatus.setOnClickListener {
            val popup = FilterPopupLeft(mActivity)
            popup.width = WindowManager.LayoutParams.WRAP_CONTENT
            popup.height = WindowManager.LayoutParams.WRAP_CONTENT
            popup.onClickItem = object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // Picking the status already active does nothing.
                    if (status == entity.code) return
                    // A null code falls back to WAITING_APPROVE, which is also the starting
                    // status.
                    status = entity.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
                    tvStatus.text = entity.display
                    getData(false)
                }
            }
            popup.setData(
                arrayListOf(
                    ObjectPopup(
                        code = ELeaveApplicationStatus.NOT_SEND.code,
                        display = context?.getString(ELeaveApplicationStatus.NOT_SEND.title)
                    ),
                    ObjectPopup(
                        code = ELeaveApplicationStatus.WAITING_APPROVE.code,
                        display = context?.getString(ELeaveApplicationStatus.WAITING_APPROVE.title)
                    ),
                    ObjectPopup(
                        code = ELeaveApplicationStatus.APPROVED.code,
                        display = context?.getString(ELeaveApplicationStatus.APPROVED.title)
                    ),
                    ObjectPopup(
                        code = ELeaveApplicationStatus.REJECTED.code,
                        display = context?.getString(ELeaveApplicationStatus.REJECTED.title)
                    )
                )
            )
            popup.showAsDropDown(
                tvStatus,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        }
    }

    /**
     * isLoadMore false restarts at startIndex, and true moves to the next page. Either way the
     * list is hidden and the shimmer shown until the presenter's callback runs.
     */
    fun getData(isLoadMore: Boolean) {
        showShimmer()
        rvData.visibility = View.GONE
        try {
            lnNoData.visibility = View.GONE
            // This must happen before the request, because processResponse reads pageIndex to
            // choose between replacing and appending.
            if (!isLoadMore) pageIndex = startIndex else pageIndex++
            mPresenter.getMyChangeShift(pageIndex, year, true, status, { data, total ->
                rvData.visibility = View.VISIBLE
                hideShimmer()
                processResponse(data, total)
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processResponse(list: ArrayList<ChangeShiftAppEmployeeModel>, total: Int) {
        try {
            // Kept so deleteLocalChangeShift can count down from the server total without
            // reloading.
            this.total = total
            isProcessingLoadMore = false
            // An empty page always stops load-more. On the first page it also clears the list and
            // shows the no-data view. On a later page the items already shown stay.
            if (list.isEmpty()) {
                canLoadMore = false
                if (pageIndex == startIndex) {
                    lnNoData.visibility = View.VISIBLE
                    listData.clear()
                    adapter.notifyDataSetChanged()
                }
            } else {
                lnNoData.visibility = View.GONE
                if (pageIndex == startIndex) {
                    listData.clear()
                    listData.addAll(list)
                    adapter.notifyDataSetChanged()
                } else {
                    listData.addAll(list)
                    adapter.notifyItemRangeInserted(
                        adapter.itemCount - list.size,
                        list.size
                    )
                }
                // A page with fewer than 25 items is taken as the last one.
                canLoadMore = list.size >= 25
            }
            // The label becomes the status title followed by the total in parentheses, and a
            // negative total is shown as 0.
            tvStatus.text = String.format(
                "%s (%s)",
                getString(ELeaveApplicationStatus.enumOf(status).title),
                if (total > 0) total else 0
            )

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Called by the presenter through IMyChangeShiftView. It shows an information dialog on the
     * child fragment manager.
     */
    override fun onInvalidApproverRequest() {
        try {
            val dialogInfo =
                ModernDialogInfo.newInstance(
                    title = getString(R.string.notification),
                    content = getString(R.string.invalid_approver_request)
                )
            dialogInfo.show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun showShimmer() {
        // Posted to the main looper, so the shimmer becomes visible on a later main-thread pass,
        // not during this call.
        Handler(Looper.getMainLooper()).post {
            shimmer.visibility = View.VISIBLE
            shimmer.startShimmer()
        }
    }

    /**
     * Unlike showShimmer, this runs at once on the calling thread.
     */
    fun hideShimmer() {
        shimmer.visibility = View.GONE
    }

    /**
     * Used by the edit screen's delete callback. It updates the list, count and empty view locally
     * without asking the presenter.
     */
    fun deleteLocalChangeShift(changeShiftId: Int?) {
        try {
            // The total goes down by one whatever the number of matching entries removed.
            total -= 1
            listData.removeIf { it.changeShiftID == changeShiftId }
            adapter.notifyDataSetChanged()
            tvStatus.text = String.format(
                "%s (%s)",
                getString(ELeaveApplicationStatus.enumOf(status).title),
                if (total > 0) total else 0
            )
            // The no-data view appears only when the count reaches exactly 0.
            lnNoData.visibility = if (total == 0) View.VISIBLE else View.GONE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    companion object {
        /**
         * The listener is kept in a field, and the Bundle given to arguments stays empty.
         */
        fun newInstance(onItemClickListener: (ChangeShiftAppEmployeeModel) -> Unit): MyChangeShiftFragment {
            val args = Bundle()
            val fragment = MyChangeShiftFragment()
            fragment.arguments = args
            fragment.onItemClickListener = onItemClickListener
            return fragment
        }
    }
}
