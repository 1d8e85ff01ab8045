/*
 * Fetches pages of PageData for one day and organization unit through the presenter and shows them
 * in a RecyclerView that loads further pages while scrolling. newInstance stores the date and unit
 * on the instance, and initView shows the shimmer and wires the list and its scroll listener.
 * Nothing in this class requests page one, so getData with isLoadMore false has to be called by
 * its owner. Until that first page arrives with 50 items, canLoadMore stays false and scrolling
 * requests nothing. The presenter answers through onSuccessEmployeeBreakTheDay or
 * onFailEmployeeBreakTheDay, and these update the shared pageIndex, canLoadMore and
 * isProcessingLoadMore state.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.employeeplanned

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.PageData
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import kotlinx.android.synthetic.main.employee_planned_fragment.view.*
import java.util.Date

/**
 *  Fragment hiện thị tab nhân viên nghỉ kế hoạch
 */
class EmployeePlannedFragment :
    BaseFragment<EmployeePlannedPresenter>(), IEmployeePlannedContact.IEmployeePlannedView {
    var fromDate: Date? = null
    var toDate: Date? = null
    var organizationUnitID: Int = 0
    var pageIndex: Int = 1
    var loadMore = true
    lateinit var adapter: EmployeeBreakAdapter
    /**
     * Only a response of at least 50 items sets this true, and any shorter or empty response sets
     * it back to false, so it starts blocking paging until a full first page arrives.
     */
    var canLoadMore = false // cho phép loadmore trong recycleview một trang hiển thị mặc định 50 item, nhỏ hơn là đã load all data - not load moer
    /**
     * The scroll listener sets this when it asks for a page, and both view callbacks clear it, so
     * a burst of scroll events sends a single request.
     */
    internal var isProcessingLoadMore = false  // đã load more

    var items = ArrayList<PageData>()

    companion object {
        // The date and unit go into fields on the new instance rather than into the arguments
        // Bundle, which stays empty.
        fun newInstance(
            toDate: Date, organizationUnitID: Int,
        ): EmployeePlannedFragment {
            val args = Bundle()
            val fragment = EmployeePlannedFragment()
            fragment.arguments = args
            fragment.toDate = toDate
            fragment.organizationUnitID = organizationUnitID
            return fragment
        }
    }
    private fun initRcvData() {
        try {
            val layoutManager = LinearLayoutManager(context)
            requireView().rvData.layoutManager = layoutManager
            adapter = EmployeeBreakAdapter(mActivity, true)
            requireView().rvData.adapter = adapter
            requireView().rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // thực hiện load more
                    val totalItemCount = layoutManager.itemCount
                    val lastVisible = layoutManager.findLastVisibleItemPosition()
                    if (!isProcessingLoadMore) {
                        // This fires when the last visible row is within 25 rows of the end: with
                        // 50 items loaded and row 25 the last one visible, 50 <= 50 asks for the
                        // next page.
                        if (totalItemCount <= (lastVisible + 25)) {
                            if (canLoadMore) {
                                if (toDate != null) {
                                    getData(toDate!!, organizationUnitID, true)
                                }
                                // Blocks further triggers during scrolling until a page result
                                // arrives or the request fails.
                                isProcessingLoadMore = true
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Load trang đầu
     * Load more
     */
    fun getData(toDate: Date, organizationUnitID: Int?, isLoadMore: Boolean) {
        try {
            // A load-more raises pageIndex before the request, so onSuccessEmployeeBreakTheDay can
            // tell from pageIndex == 1 whether to replace the list or append to it, and a fresh
            // load resets it to 1.
            pageIndex = if (isLoadMore) {
                pageIndex + 1
            } else {
                1
            }

            mPresenter.getEmployeeBreakTheDay(pageIndex, toDate, organizationUnitID)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): EmployeePlannedPresenter = EmployeePlannedPresenter(this, compositeDisposable)

    override fun getLayoutId() = R.layout.employee_planned_fragment

    override fun initView(view: View) {
        try {
            requireView().rlMain.onClick {
                // key sự kiện click
            }
            // The shimmer stays until onSuccessEmployeeBreakTheDay hides it.
            requireView().sflShimmer.visibility = View.VISIBLE
            // init rcv
            initRcvData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Page one replaces the adapter data and later pages are appended, with pageIndex still
     * holding the page that was requested.
     */
    override fun onSuccessEmployeeBreakTheDay(response: ArrayList<PageData>?) {
        try {
            requireView().sflShimmer.visibility = View.GONE
            isProcessingLoadMore = false
            if (response != null && response.isNotEmpty()) {
                requireView().llNoData.gone()
                if (pageIndex == 1) {
                    adapter.setNewData(response)
                } else {
                    adapter.addAll(response)
                    // After addAll the range starts at the first appended row: 50 existing rows
                    // plus 50 new ones give a start of 100 - 50 = 50.
                    adapter.notifyItemRangeChanged(
                        adapter.itemCount - response.size,
                        adapter.itemCount
                    )
                }
                // The 50 matches the presenter's pageSize, so a full page means more may follow,
                // while a page of 37 ends paging.
                canLoadMore = response.size >= 50
            } else {
                canLoadMore = false
                // An empty later page leaves the list as it is, and only an empty first page shows
                // the no-data view and clears old rows.
                if (pageIndex == 1) {
                    requireView().llNoData.visible()
                    adapter.setNewData(ArrayList()) // thêm list rỗng xóa data cũ
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * This undoes the increment from getData: a failed page 3 sets pageIndex back to 2, and the
     * next load-more raises it to 3 again.
     */
    override fun onFailEmployeeBreakTheDay() {
        // The failed page is asked for again on the next scroll.
        if (pageIndex > 1) pageIndex--
        isProcessingLoadMore = false
    }
}
