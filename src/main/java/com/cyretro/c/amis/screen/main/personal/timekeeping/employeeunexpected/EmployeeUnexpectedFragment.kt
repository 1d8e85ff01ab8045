/*
 * Shows a paged list of PageData entries for one date and organization unit, fetched through
 * EmployeeUnexpectedPresenter and shown in an EmployeeBreakAdapter. getData sets pageIndex and
 * asks the presenter for that page, and the presenter answers through
 * onSuccessEmployeeUnexpectedTheDay or onFailEmployeeUnexpectedTheDay. A scroll listener asks for
 * the next page when the list nears its end. isProcessingLoadMore keeps it to one request at a
 * time, and canLoadMore stops it after a short page. initView must run before any response
 * arrives, because the success handler uses the adapter that initView creates.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.employeeunexpected

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.PageData
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.timekeeping.employeeplanned.EmployeeBreakAdapter
import java.util.Date

class EmployeeUnexpectedFragment :
    BaseFragment<EmployeeUnexpectedPresenter>(), IEmployeeUnexpectedContact.IEmployeeUnexpectedView {
    override fun getLayoutId(): Int {
        return R.layout.employee_planned_fragment
    }

    override fun getPresenter(): EmployeeUnexpectedPresenter {
        return EmployeeUnexpectedPresenter(this, compositeDisposable)
    }

    lateinit var adapter: EmployeeBreakAdapter

    /**
     * True while a next-page request is in flight; the scroll listener sets it, and a success or a
     * failure response clears it.
     */
    internal var isProcessingLoadMore = false
    /**
     * Set only from the size of the last non-empty page and starts false, so scrolling never loads
     * more before a full first page has arrived.
     */
    var canLoadMore = false
    var fromDate: Date? = null
    var toDate: Date? = null
    var organizationUnitID: Int = 0
    /**
     * Page number of the last request; page 1 replaces the adapter's data, and any higher page is
     * appended to it.
     */
    var pageIndex = 1
    var loadMore = true
    var items = arrayListOf<PageData>()
    companion object {
        // toDate and organizationUnitID are stored straight on the fields; the Bundle set as
        // arguments carries no values.
        fun newInstance(toDate:Date,organizationUnitID: Int): EmployeeUnexpectedFragment {
            val args = Bundle()
            val fragment = EmployeeUnexpectedFragment()
            fragment.arguments = args
            fragment.toDate = toDate
            fragment.organizationUnitID = organizationUnitID
            return fragment
        }
    }
    private fun initRcvData() {
        try {
            val manager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = manager
            adapter = EmployeeBreakAdapter(mActivity,false)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rvData).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val totalItemCount = manager.itemCount
                    // Loads when the last visible position is within 25 of the end: with 50 items
                    // and last visible position 25, 25 + 25 = 50, and 50 <= 50 requests the next
                    // page.
                    val lastVisibleItem = (manager.findLastVisibleItemPosition() + 25)
                    if (!isProcessingLoadMore) {
                        if ((totalItemCount.toDouble() <= lastVisibleItem)) {
                            if (canLoadMore == true) {
                                toDate?.let { getData(it, organizationUnitID, true) }

                                // Stops later scroll events from sending more requests until
                                // the page arrives or its request fails.
                                isProcessingLoadMore = true
                            }
                        }
                    }

                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun getData( toDate:Date, organizationUnitID: Int?, isLoadMore: Boolean){
        try {
            // A load-more call moves to the next page, and any other call restarts at page 1 so
            // that the success handler replaces the list.
            pageIndex = if (isLoadMore){ pageIndex+1} else 1
            mPresenter.getEmployeeUnexpectedTheDay(pageIndex,toDate,organizationUnitID)
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }
    override fun initView(view: View) {
        try {
            requireView().findViewById<RelativeLayout>(R.id.rlMain).onClick {  }
            // The shimmer placeholder stays visible until the first response hides it.
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.VISIBLE
            initRcvData()
        }
        catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun onSuccessEmployeeUnexpectedTheDay(response: ArrayList<PageData>?) {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.GONE
            isProcessingLoadMore = false
            if (response!=null && response.isNotEmpty()){
                requireView().findViewById<RelativeLayout>(R.id.llNoData).gone()
                if (pageIndex ==1){
                    adapter.setNewData(response)
                }
                else {
                    adapter.addAll(response)
                    adapter.notifyItemRangeChanged(adapter.itemCount - response.size,adapter.itemCount)
                }
                // A full page of 50, matching the presenter's pageSize, means more pages may
                // follow; a shorter page ends paging.
                canLoadMore = response.size >= 50
            }
            else {
                canLoadMore = false
                // An empty later page keeps the rows already shown; only an empty first page
                // clears the list and shows the no-data view.
                if (pageIndex ==1){
                    requireView().findViewById<RelativeLayout>(R.id.llNoData).visible()
                    adapter.setNewData(arrayListOf())
                }
            }
        }
        catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun onFailEmployeeUnexpectedTheDay() {
        // The failed page is asked for again on the next scroll.
        if (pageIndex > 1) pageIndex--
        isProcessingLoadMore = false
    }
}
