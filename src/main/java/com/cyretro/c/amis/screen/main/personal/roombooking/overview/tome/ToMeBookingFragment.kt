/*
 * Shows room-booking events in pages and lets the user approve or reject the selected ones in
 * bulk. getData resets or advances pageIndex, shows the shimmer and asks the presenter for that
 * page. handleResponse then merges the result into listData after a one-second delay. listData is
 * the same list handed to ToMeAdapter, so each change to it is followed by an adapter notify call.
 * A scroll listener fetches further pages, guarded by canLoadMore and isProcessingLoadMore. The
 * approve and reject actions send the selected events to the presenter and call refresh when it
 * answers.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.overview.tome

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.data.enums.roombooking.EStatusApprovalRoomBooking
import com.cyretro.c.amis.events.AddRoomBookingEvent
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.ScheduleDetailFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.dialog.DialogReasonReject
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm

import kotlinx.android.synthetic.main.fragment_to_me_booking.view.*
import org.greenrobot.eventbus.EventBus

class ToMeBookingFragment : BaseFragment<ToMePresenter>() {

    /**
     * Assigned in initRvData; handleResponse and the click listeners use it, so initRvData must
     * run before the first response arrives.
     */
    lateinit var adapter: ToMeAdapter
    /**
     * Passed to the adapter as its list, so rows are added or cleared here and then announced with
     * notify calls.
     */
    private var listData: ArrayList<Event> = arrayListOf()
    /**
     * Starts false, so scrolling cannot load more until a response or refresh turns it on.
     */
    private var canLoadMore = false
    /**
     * Stops the scroll listener from sending overlapping page requests; handleResponse clears it
     * once a page has been applied.
     */
    private var isProcessingLoadMore = false
    var pageIndex = 1

    /**
     * Only the event list from the presenter is passed on; its second callback value is ignored.
     * pageIndex changes before the request so that handleResponse can tell a first page from later
     * ones.
     */
    private fun getData(isLoadMore: Boolean, callback: (ArrayList<Event>) -> Unit) {
        try {
            requireView().viewEmpty.visibility = View.GONE
            showShimmerLoad()
            // With pageIndex 2, a load-more request asks for page 3, while any other call asks for
            // page 1 again.
            pageIndex = if (isLoadMore) pageIndex + 1 else 1
            mPresenter.getToMeBooking(pageIndex) { list, _ ->
                callback(list)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hides the placeholder without stopping its animation; handleResponse may hide rvData again
     * right after for an empty first page.
     */
    fun hideShimmer() {
        requireView().shimmer.visibility = View.GONE
        requireView().rvData.visibility = View.VISIBLE
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun handleResponse(it: ArrayList<Event>) {
        // The view can be destroyed during the 1000 ms delay, so the callback returns early when
        // it is gone.
        Handler().postDelayed({
            if (view == null) return@postDelayed
            hideShimmer()
            isProcessingLoadMore = false
            // An empty page stops paging. Only an empty first page clears the rows and shows the
            // empty view; an empty later page leaves the loaded rows in place.
            if (it.isEmpty()) {
                canLoadMore = false
                if (pageIndex == 1) {
                    listData.clear()
                    adapter.notifyDataSetChanged()
                    requireView().rvData.visibility = View.GONE
                    requireView().viewEmpty.visibility = View.VISIBLE
                }
            } else {
                requireView().rvData.visibility = View.VISIBLE
                requireView().viewEmpty.visibility = View.GONE
                // A full page of 10 means more pages may follow
                canLoadMore = it.size == 10
                // A first page, from initial load, swipe or refresh, replaces the old rows instead
                // of being appended to them.
                if (pageIndex == 1) {
                    listData.clear()
                    adapter.notifyDataSetChanged()
                }
                it.forEach { item ->
                    item?.let { event -> listData.add(event) }
                }
                // The range starts at the count minus the batch size: with 10 rows already shown
                // and 10 added, the count is 20 and the range is positions 10 to 19.
                adapter.notifyItemRangeInserted(
                    adapter.itemCount - it.size,
                    it.size
                )
            }
            // Runs after every response so the bottom bar, empty view and selected count match the
            // new list.
            validateBottomActionAndViewEmptyAndTvSelectCount()
        }, 1000)
    }

    private fun initListener() {
        try {
            requireView().swipe_layout.setOnRefreshListener {
                // The swipe spinner is turned off at once because the shimmer shows progress
                // instead. Unlike refresh, this path leaves canLoadMore as it was.
                requireView().swipe_layout.isRefreshing = false
                getData(false) {
                    handleResponse(it)
                }
            }

            requireView().tvApprove.setOnClickListener {
                MISACommon.disableView(it)
                // The selected events are marked approved before the dialog opens, and that same
                // list is sent when the user confirms.
                val listEventApprove =
                    listData.filterTo(ArrayList()) { event -> event.isSelected }
                listEventApprove.forEach { event ->
                    event?.statusApproval = EStatusApprovalRoomBooking.APPROVAL.value
                }
                DialogConfirm.newInstance(getString(R.string.approve2),
                    getString(
                        if (listEventApprove.size > 1) R.string.confirm_multi_event else R.string.confirm_single_event
                    ), "",
                    {
                        showDialogLoading()
                        mPresenter.approveOrRejectEvent(listEventApprove) {
                            refresh()
                        }
                    }
                ).show(parentFragmentManager)
            }

            requireView().tvReject.setOnClickListener {
                MISACommon.disableView(it)
                // The dialog passes the entered reason, which becomes commentApproval on every
                // selected event along with the reject status.
                DialogReasonReject {
                    showDialogLoading()
                    val listEvents = listData.filterTo(ArrayList()) { event -> event.isSelected }
                    listEvents.forEach { event ->
                        event?.statusApproval = EStatusApprovalRoomBooking.REJECT_APPROVAL.value
                        event?.commentApproval = it
                    }
                    mPresenter.approveOrRejectEvent(listEvents) {
                        refresh()
                    }
                }.show(parentFragmentManager)
            }

            requireView().icBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }

            requireView().tvSelect.setOnClickListener {
                MISACommon.disableView(it)
                // Entering select mode clears every selection, so the count starts at zero. It
                // then swaps the title for the count and shows select-all.
                adapter.isSelectMode = true
                listData.forEach { item ->
                    item.isSelected = false
                }
                adapter.notifyDataSetChanged()
                it.visibility = View.GONE
                requireView().viewSelectAll.visibility = View.VISIBLE
                requireView().tvTitle.visibility = View.GONE
                requireView().tvSelectCount.visibility = View.VISIBLE
            }

            // Leaving select mode keeps the isSelected flags; the next tap on tvSelect clears
            // them.
            requireView().tvCancel.setOnClickListener {
                MISACommon.disableView(it)
                requireView().tvSelect.visibility = View.VISIBLE
                adapter.isSelectMode = false
                adapter.notifyDataSetChanged()
                requireView().tvTitle.visibility = View.VISIBLE
                requireView().tvSelectCount.visibility = View.GONE
                requireView().viewSelectAll.visibility = View.GONE
                requireView().viewBottomAction.visibility = View.GONE
            }

            requireView().tvSelectAll.setOnClickListener {
                MISACommon.disableView(it)
                // Marks only the rows already loaded.
                listData.forEach { item -> item.isSelected = true }
                adapter.notifyDataSetChanged()
                validateBottomActionAndViewEmptyAndTvSelectCount()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRvData() {
        try {
            // The adapter's click callback re-runs validation, so the bottom bar and count follow
            // each selection change.
            adapter = ToMeAdapter(
                isSelectMode = false,
                list = listData,
                onClickConsumer = {
                    validateBottomActionAndViewEmptyAndTvSelectCount()
                }, toDetail = {
                    // An approval or refusal there refreshes this list and the overview's count.
                    navigator.addFragment(R.id.frBookingRoot, ScheduleDetailFragment(it) {
                        refresh()
                        EventBus.getDefault().post(AddRoomBookingEvent())
                    })
                }
            )
            val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            requireView().rvData.layoutManager = layoutManager
            requireView().rvData.adapter = adapter
            requireView().rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                        val totalItemCount = layoutManager.itemCount
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        // Example: with 20 items and the last visible at position 10, 20 <= 20
                        // triggers a load. The flag is set before the request so later scroll
                        // events do not repeat it.
                        if (!isProcessingLoadMore) {
                            // Load the next page once within 10 items of the end
                            if (totalItemCount <= lastVisibleItem + 10) {
                                if (canLoadMore && MISACommon.checkNetworkWithToast(mActivity)) {
                                    isProcessingLoadMore = true
                                    getData(true) {
                                        handleResponse(
                                            it
                                        )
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

    @SuppressLint("NotifyDataSetChanged")
    internal fun refresh() {
        // The list is cleared without a notify call, but getData hides rvData at once, and the
        // page-1 response calls notifyDataSetChanged.
        listData.clear()
        pageIndex = 1
        // Re-enables paging, which an empty or short page may have turned off.
        canLoadMore = true
        isProcessingLoadMore = false
        getData(false) {
            handleResponse(it)
        }
    }

    private fun showShimmerLoad() {
        requireView().shimmer.visibility = View.VISIBLE
        requireView().shimmer.startShimmer()
        requireView().rvData.visibility = View.GONE
        requireView().viewEmpty.visibility = View.GONE
    }

    @SuppressLint("StringFormatInvalid")
    private fun validateBottomActionAndViewEmptyAndTvSelectCount() {
        // The action bar shows only in select mode with at least one row selected.
        requireView().viewBottomAction.visibility =
            if (listData.any { event ->
                    event.isSelected
                } && adapter.isSelectMode) View.VISIBLE else View.GONE

        requireView().viewEmpty.visibility =
            if (listData.isEmpty()) View.VISIBLE else View.GONE
        // Fills the selected_number_count string with the number of selected rows, for example
        // "3".
        requireView().tvSelectCount.text =
            String.format(
                getString(
                    R.string.selected_number_count,
                    listData.filter { item -> item.isSelected }.size.toString()
                )
            )
    }

    override fun initView(view: View) {
        try {
            // The listeners and the adapter are set up before the first request, because
            // handleResponse needs the adapter.
            MISACommon.setHeightStatusBar(mActivity, requireView().viewSttBar)
            requireView().tvNodata.text = context?.getString(R.string.default_no_schedule_2)
            initListener()
            initRvData()
            getData(false) {
                handleResponse(it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ToMePresenter {
        // Hands the base class's compositeDisposable to the presenter.
        return ToMePresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_to_me_booking
    }


    companion object {
        /**
         * Creates the fragment with an empty arguments bundle; no arguments are read here.
         */
        fun newInstance() =
            ToMeBookingFragment().apply {
                arguments = Bundle()
            }
    }
}
