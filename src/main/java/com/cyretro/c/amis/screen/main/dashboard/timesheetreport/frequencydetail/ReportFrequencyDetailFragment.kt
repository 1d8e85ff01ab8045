/*
 * Lists, page by page, the employees who match one count of late arrivals and early leavings.
 * initView reads the count from the arguments, sets default dates for this month, loads the cached
 * report filter, builds the list, shows a shimmer and asks for page 1. The presenter answers
 * through getEmployeesLateInEarlyOutSuccess, which replaces or extends the adapter's rows and
 * decides whether more pages exist. mPageIndex, canLoadMore and isProcessingLoadMore are shared by
 * the request, the scroll listener and the result handler, so each request sets the page before
 * its result arrives and each result clears the in-progress flag.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.frequencydetail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportFrequencyObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailParam
import com.cyretro.c.amis.data.enums.timesheet.EnumStatisticalCriteria
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.frequencydetail.IReportFrequencyDetail.IReportFrequencyDetailPresenter
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.frequencydetail.IReportFrequencyDetail.IReportFrequencyDetailView

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

class ReportFrequencyDetailFragment : BaseFragment<IReportFrequencyDetailPresenter>(),
    IReportFrequencyDetailView {

    /**
     * newInstance keeps it in the arguments, from which initView reads it, so a fragment that the
     * system re-creates still sends it; a fragment created any other way sends null.
     */
    private var mNumberFrequency: Int? = null
    private var mAdapter: ReportFrequencyDetailAdapter? = null
    /**
     * Pages start at 1; the result handler compares mPageIndex with this value to tell a first
     * page from an appended one.
     */
    private val mStartIndex = 1
    private var mPageIndex = mStartIndex
    /**
     * Starts false, so scrolling cannot ask for a page until a first result with 20 or more rows
     * has arrived.
     */
    private var canLoadMore: Boolean = false
    /**
     * Raised when a next page is requested and cleared in the result handler, so a burst of scroll
     * events asks for one page at a time.
     */
    private var isProcessingLoadMore = false
    /**
     * Both defaults hold the moment the fragment was created; getFromDateAndToDateThisMonth
     * changes only their day of the month and keeps the time of day.
     */
    private val fromDateDefault = Calendar.getInstance()
    private val toDateDefault = Calendar.getInstance()
    /**
     * Filter read from preferences; when its dates and view-by criterion are set, they replace the
     * defaults in each request.
     */
    private var mCacheReportFrequencyObject: CacheReportFrequencyObject? = null

    companion object {
        fun newInstance(numberFrequency: Int): ReportFrequencyDetailFragment {
            val fragment = ReportFrequencyDetailFragment()
            fragment.arguments = Bundle().apply { putInt(NUMBER_FREQUENCY, numberFrequency) }
            return fragment
        }

        private const val NUMBER_FREQUENCY = "NUMBER_FREQUENCY"
    }

    /**
     * Get cache report frequency
     * **/
    private fun getCacheFrequency() {
        try {
            // A missing or empty value keeps the blank object created below, so each request falls
            // back on the default dates and criterion field by field.
            val frequencyStringJson = AppPreferences.getString("CACHE_REPORT_FREQUENCY")
            mCacheReportFrequencyObject = CacheReportFrequencyObject()
            if (!frequencyStringJson.isNullOrEmpty()) {
                mCacheReportFrequencyObject = MISACommon.convertJsonToObject(frequencyStringJson, CacheReportFrequencyObject::class.java)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * get time này cho from date và to date
     * **/
    private fun getFromDateAndToDateThisMonth() {
        try {
            fromDateDefault.set(Calendar.DAY_OF_MONTH, 1)
            // getActualMaximum gives the month's real last day, for example 30 for April or 29 for
            // February in a leap year.
            toDateDefault.set(Calendar.DAY_OF_MONTH, toDateDefault.getActualMaximum(Calendar.DAY_OF_MONTH))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Get danh sach nhân viên có số lần đi trễ về sớm
     * **/
    private fun getListFrequencyDetail(isLoadMore: Boolean) {
        try {
            // A fresh load goes back to page 1, and a load-more moves the page forward before
            // sending, so the result handler sees the page this request asked for.
            if (!isLoadMore) {
                mPageIndex = mStartIndex
            } else {
                mPageIndex++
            }

            // Each cached field falls back on its own, so a cached toDate with no fromDate is
            // paired with the first day of the current month. The default dates are formatted with
            // milliseconds and a zone offset.
            val frequencyDetailParam = FrequencyDetailParam(
                mNumberFrequency,
                mCacheReportFrequencyObject?.toDate ?: DateTimeUtil.convertDateToString(toDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
                mCacheReportFrequencyObject?.fromDate ?: DateTimeUtil.convertDateToString(fromDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
                pageIndex = mPageIndex,
                StatisticalCriteria = mCacheReportFrequencyObject?.currentViewBy?.statisticalID ?: EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID
            )
            mPresenter.getEmployeesLateInEarlyOut(frequencyDetailParam)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_report_frequency_detail
    }

    override fun initView(view: View) {
        try {
            // arguments is null when the fragment was not built through newInstance, and the
            // request then carries a null count.
            mNumberFrequency = arguments?.get(NUMBER_FREQUENCY) as Int?
            getFromDateAndToDateThisMonth()
            getCacheFrequency()
            initRecycleViewData()
            showShimmer()
            getListFrequencyDetail(isLoadMore = false)
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): IReportFrequencyDetailPresenter {
        // Each fragment gets its own presenter with a new CompositeDisposable.
        return ReportFrequencyDetailPresenter(
            view = this,
            disposable = CompositeDisposable()
        )
    }

    private fun initEvents() {
        try {
            requireView().findViewById<ImageView>(R.id.ivDetailFrequencyBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.swpFrequencyDetail).setOnRefreshListener {
                // Pull to refresh asks for page 1 again; the old rows stay visible until
                // setNewData replaces them in the result handler.
                mPageIndex = 1
                getListFrequencyDetail(isLoadMore = false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Init data for recyclerview
     * **/
    private fun initRecycleViewData() {
        try {
            val linearLayoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rcvFrequencyDetail).layoutManager = linearLayoutManager
            mAdapter = ReportFrequencyDetailAdapter(mActivity)
            requireView().findViewById<RecyclerView>(R.id.rcvFrequencyDetail).adapter = mAdapter
            requireView().findViewById<RecyclerView>(R.id.rcvFrequencyDetail).addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // When checkNetworkWithToast returns false, this scroll event asks for no
                        // page.
                        if (MISACommon.checkNetworkWithToast(mActivity)) {
                            val itemCount = linearLayoutManager.itemCount
                            val lastItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                            // Load the next page when the list is scrolled near its end
                            if (!isProcessingLoadMore && (itemCount <= lastItemPosition + 25) && canLoadMore) {
                                getListFrequencyDetail(isLoadMore = true)
                                // The flag is raised right after the request. It is cleared when
                                // the presenter reports back, and that also happens on failure,
                                // because the presenter then passes an empty list.
                                isProcessingLoadMore = true
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Show shimmer loading
     * **/
    private fun showShimmer() {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerFrequency).apply {
                visibility = View.VISIBLE
                startShimmer()
            }
            requireView().findViewById<LinearLayout>(R.id.lnNoDataFrequency).visibility = View.GONE
            // Empties the list so that the shimmer is not drawn over rows from an earlier load.
            mAdapter?.run {
                clear()
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getEmployeesLateInEarlyOutSuccess(listData: ArrayList<FrequencyDetailObject>?) {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerFrequency).visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swpFrequencyDetail).apply {
                isRefreshing = false
            }
            // Cleared on every result, including the empty list sent on failure, so a failed page
            // does not block later paging.
            isProcessingLoadMore = false
            // An empty batch ends paging. On page 1 it also clears the list and shows the no-data
            // panel; on a later page the rows already shown stay.
            if (listData.isNullOrEmpty()) {
                canLoadMore = false
                if (mPageIndex == mStartIndex) {
                    mAdapter?.setNewData(ArrayList())
                    requireView().findViewById<LinearLayout>(R.id.lnNoDataFrequency).visibility = View.VISIBLE
                }
            } else {
                if (mPageIndex == mStartIndex) mAdapter?.setNewData(listData) else {
                    mAdapter?.addAll(listData)
                    mAdapter?.let {
                        // addAll has already grown the list, so the new rows start at the old
                        // count; for example, 20 rows shown plus 20 new ones give 40 - 20 = 20.
                        val firstItemPosition = it.itemCount - listData.size
                        mAdapter?.notifyItemRangeInserted(firstItemPosition, listData.size)
                    }
                }
                // A batch of 20 or more rows keeps paging open: 20 rows allow another request,
                // while 12 rows end paging.
                canLoadMore = listData.size >= 20
                requireView().findViewById<LinearLayout>(R.id.lnNoDataFrequency).visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
