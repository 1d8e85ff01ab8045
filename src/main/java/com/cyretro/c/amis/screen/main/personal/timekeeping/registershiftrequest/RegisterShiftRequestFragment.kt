/*
 * Shows a paged list of shift registrations for one chosen year, with pull-to-refresh, a year
 * picker and loading of further pages while scrolling. initView wires the controls and starts the
 * first load. getData picks the page number and stamps the request with a sequence number.
 * handleResponse then applies only the newest reply, replacing the list on page one and appending
 * to it otherwise. The scroll listener, getData, handleResponse and refresh all share pageIndex,
 * canLoadMore, isProcessingLoadMore and requestSeq, and refresh resets them before reloading.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.shift.RegisterShift
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.RegisterShiftFragment
import kotlinx.android.synthetic.main.fragment_register_shift_request.*
import java.util.Calendar

class RegisterShiftRequestFragment : BaseFragment<IRegisterShiftRequestPresenter>() {
    /**
     * Stops the scroll listener from starting a second load-more while one is pending. It is set
     * there and cleared by handleResponse and refresh.
     */
    private var isProcessingLoadMore: Boolean = false
    /**
     * Year sent with every request. It starts as the current calendar year and is changed through
     * the year popup.
     */
    var year = Calendar.getInstance().get(Calendar.YEAR)
    var pageIndex = 1
    private var canLoadMore: Boolean = true
    /**
     * Incremented by each getData call. A reply is used only if the number it captured still
     * equals this, so a reply overtaken by a newer request, such as a load-more followed by a
     * refresh, is dropped.
     */
    private var requestSeq = 0

    /**
     * The same list instance is handed to the adapter, so changes made here become visible only
     * after notifyDataSetChanged.
     */
    private val items = ArrayList<RegisterShift>()
    lateinit var adapter: AdapterRegisterShiftRequest

    companion object {
        fun newInstance(): RegisterShiftRequestFragment {
            val args = Bundle()
            val fragment = RegisterShiftRequestFragment()
            fragment.apply {
                arguments = args
            }
            return fragment
        }

    }

    override fun getPresenter(): RegisterShiftRequestPresenter {
        return RegisterShiftRequestPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_register_shift_request
    }

    override fun initView(view: View) {
        try {
            // The popup is built once, so every tap on frYear reopens the same instance.
            val popup = initYearPopup()
            tvYear.text = year.toString()
            ivBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            initRcv()
            frYear.setOnClickListener {
                MISACommon.disableView(it)
                popup.showAsDropDown(
                    it,
                    resources.getDimensionPixelOffset(R.dimen.padding_normal),
                    0,
                    Gravity.BOTTOM
                )
                MISACommon.dimBehind(popup)
            }
            swipe.setOnRefreshListener {
                // The swipe spinner is hidden at once, because refresh shows the shimmer
                // placeholder instead.
                swipe.isRefreshing = false
                refresh()
            }
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            rvData.layoutManager = layoutManager
            // Tapping a row opens RegisterShiftFragment for that item, and its callback reloads
            // this list from page one.
            adapter = AdapterRegisterShiftRequest(items) {
                navigator.addFragment(
                    R.id.frRSR,
                    RegisterShiftFragment.newInstance(it) {
                        refresh()
                    }
                )
            }
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val totalItem = layoutManager.itemCount
                        val lastItem = layoutManager.findLastVisibleItemPosition()
                        // Fires when the last visible row is within 10 of the end. For example,
                        // with 20 items and the last visible index at 10, 20 <= 20, so the next
                        // page is requested.
                        if (!isProcessingLoadMore
                            && totalItem <= lastItem + 10
                            && canLoadMore
                        ) {
                            isProcessingLoadMore = true
                            getData(true)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getData(isLoadmore: Boolean) {
        try {
            if (!isLoadmore) {
                rvData.visibility = View.GONE
                shimmer.visibility = View.VISIBLE
                shimmer.startShimmer()
            }
            // A load-more moves to the next page (2 becomes 3), while a fresh load restarts at 1.
            pageIndex = if (isLoadmore) pageIndex + 1 else 1
            val seq = ++requestSeq

            mPresenter.getRegisterShiftPaging(year, pageIndex) {
                if (seq == requestSeq) handleResponse(it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun handleResponse(registerShifts: ArrayList<RegisterShift>?) {
        try {
            shimmer.visibility = View.GONE
            isProcessingLoadMore = false
            swipe.isRefreshing = false
            // A null or empty reply stops paging. The presenter also sends an empty list on
            // failure, so a failed page stops paging too. On page one the no-data view replaces
            // the list; on later pages the rows already loaded stay shown.
            if (registerShifts.isNullOrEmpty()) {
                canLoadMore = false
                if (pageIndex == 1) {
                    rvData.visibility = View.GONE
                    lnNoData.visibility = View.VISIBLE
                } else {
                    rvData.visibility = View.VISIBLE
                }
            } else {
                rvData.visibility = View.VISIBLE
                lnNoData.visibility = View.GONE
                // Page one replaces whatever was listed before.
                if (pageIndex == 1) {
                    items.clear()
                    adapter.notifyDataSetChanged()
                }
                items.addAll(registerShifts)
                // Accepted registrations come first
                if (items.size > 1) {
                    // sortByDescending is stable, so rows with acceptRegister == 1 move ahead in
                    // their existing order. Rows from a later page can therefore move above
                    // earlier ones.
                    items.sortByDescending {
                        if (it.acceptRegister == 1) 1 else 0
                    }
                }
                adapter.notifyDataSetChanged()
                // Only a full page of 10 allows another request; a page of 7, for example, ends
                // paging.
                canLoadMore = registerShifts.size == 10
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initYearPopup(): FilterOptionPopup {
        val yearPopup = FilterOptionPopup(mActivity)
        yearPopup.width = ViewGroup.LayoutParams.WRAP_CONTENT
        yearPopup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        yearPopup.onClickItem = object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    try {
                        // The chosen entry's code becomes the year. A null code throws here and is
                        // caught below.
                        year = entity.code!!
                        tvYear.text = year.toString()
                        refresh()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            }
        // The choices are the previous, current and next calendar year, counted from when the
        // popup is built.
        yearPopup.setData(
            arrayListOf(
                ObjectPopup(
                    code = Calendar.getInstance().get(Calendar.YEAR) - 1,
                    display = (Calendar.getInstance()
                        .get(Calendar.YEAR) - 1).toString()
                ),
                ObjectPopup(
                    code = Calendar.getInstance().get(Calendar.YEAR),
                    display = Calendar.getInstance().get(Calendar.YEAR).toString()
                ),
                ObjectPopup(
                    code = Calendar.getInstance().get(Calendar.YEAR) + 1,
                    display = (Calendar.getInstance()
                        .get(Calendar.YEAR) + 1).toString()
                )

            )
        )

        return yearPopup
    }

    /**
     * Resets the paging state and reloads with the shimmer. Because getData bumps requestSeq, any
     * reply still pending for the old state is ignored.
     */
    internal fun refresh() {
        pageIndex = 1
        isProcessingLoadMore = false
        canLoadMore = true
        getData(false)
    }
}
