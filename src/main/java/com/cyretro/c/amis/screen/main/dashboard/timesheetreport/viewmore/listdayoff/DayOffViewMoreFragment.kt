/*
 * Shows the day-off report rows that the caller passes in as a JSON string. newInstance stores the
 * string. initView then creates the adapter, briefly shows the shimmer, wires back and refresh,
 * and calls getData. getData hides the shimmer, parses the string, and hands the rows to
 * DayOffViewMoreAdapter. Loading is synchronous, so no request or disposable is involved, and the
 * presenter adds no logic.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.viewmore.listdayoff

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_day_off_view_more.*

class DayOffViewMoreFragment :
    BaseFragment<IDayOffViewMore.IDayOffViewMorePresenter>(),
    IDayOffViewMore.IDayOffViewMoreView {
    override fun getLayoutId(): Int =
        R.layout.fragment_day_off_view_more
    // Set only through newInstance; an empty string leads to an empty list through the null
    // fallback in getData.
    private var mListReportDayOffString: String = ""
    private var mListReportDatOff: ArrayList<ReportDayOffObject> = ArrayList()
    // Null until initRcvData runs; getData reaches it through a safe call.
    private var mDayOffViewMoreAdapter: DayOffViewMoreAdapter? = null

    override fun getPresenter(): IDayOffViewMore.IDayOffViewMorePresenter {
        return DayOffViewMorePresenter(
            this,
            CompositeDisposable()
        )
    }

    companion object {
        /**
         * init newInstance for fragment
         */
        fun newInstance(listReportDayOff: String): DayOffViewMoreFragment {
            val fm = DayOffViewMoreFragment()
            // The string is assigned directly to the field, so the screen gets data only when it
            // is built through newInstance.
            fm.mListReportDayOffString = listReportDayOff
            return fm
        }
    }

    /**
     * method parse the day-off list from the JSON string and show it
     */
    private fun getData() {
        try {
            // Parsing is synchronous, so the shimmer that showShimmer just made visible is hidden
            // again before the list appears.
            sflShimmerDayOffViewMore.visibility = View.GONE
            // A null parse result falls back to an empty list, so setNewData always gets a
            // non-null list.
            mListReportDatOff =
                MISACommon.convertJsonToList(
                    mListReportDayOffString,
                    object : TypeToken<ArrayList<ReportDayOffObject>>() {}.type
                ) ?: ArrayList()
            // Works only after initRcvData has set the adapter; otherwise the safe call skips it.
            mDayOffViewMoreAdapter?.setNewData(mListReportDatOff)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * method init all event
     */
    private fun initEvents() {
        try {
            //event click back
            ivViewMoreBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            //event refresh
            swpDayOffViewMore.setOnRefreshListener {
                // Refresh does not reload the string; it only hides the shimmer and stops the
                // spinner right away.
                sflShimmerDayOffViewMore.visibility = View.GONE
                swpDayOffViewMore.isRefreshing = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * method init data for rcv
     */
    private fun initRcvData() {
        try {
            //set layout manager
            val layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            //set layout manager
            rcvViewMoreDayOff.layoutManager = layoutManager
            //init adapter
            mDayOffViewMoreAdapter = DayOffViewMoreAdapter(mActivity)
            //set adapter for recycler view
            rcvViewMoreDayOff.adapter = mDayOffViewMoreAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * method show shimmer
     */
    private fun showShimmer() {
        try {
            // Made visible here but hidden again in getData during the same initView call.
            sflShimmerDayOffViewMore.visibility = View.VISIBLE
            sflShimmerDayOffViewMore.startShimmer()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // initRcvData must run before getData, or getData has no adapter to fill.
    override fun initView(view: View) {
        try {
            initRcvData()
            showShimmer()
            initEvents()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
