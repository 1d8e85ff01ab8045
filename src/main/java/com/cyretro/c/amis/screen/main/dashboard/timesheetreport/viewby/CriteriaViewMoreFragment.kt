/*
 * Screen that lets the user pick a statistical criterion for the timesheet report. It builds a
 * fixed criterion list, shows it in a RecyclerView with the current choice checked, and on a tap
 * hands the choice back and closes itself. Use newInstance to create it, because initRcvData reads
 * the selection, report type and callback from fields that only newInstance sets. The presenter
 * adds no behaviour, so all logic lives in this fragment.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.viewby

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ViewByObject
import com.cyretro.c.amis.data.enums.timesheet.EnumStatisticalCriteria.MinuteEarlyOut
import com.cyretro.c.amis.data.enums.timesheet.EnumStatisticalCriteria.MinuteLateIn
import com.cyretro.c.amis.data.enums.timesheet.EnumStatisticalCriteria.MinuteLateInEarlyOut
import com.cyretro.c.amis.data.enums.timesheet.EnumStatisticalCriteria.TimesEarlyOut
import com.cyretro.c.amis.data.enums.timesheet.EnumStatisticalCriteria.TimesLateIn
import com.cyretro.c.amis.data.enums.timesheet.EnumStatisticalCriteria.TimesLateInEarlyOut
import com.cyretro.c.amis.data.enums.timesheet.EnumTimeSheetReportType.REPORT_FREQUENCY

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_criteria_view_by.*

class CriteriaViewMoreFragment :
    BaseFragment<ICriteriaViewMore.ICriteriaViewMorePresenter>(),
    ICriteriaViewMore.ICriteriaViewMoreView {
    private var mCriteriaViewMoreAdapter: CriteriaViewMoreAdapter? = null

    // Replaced wholesale in initRcvData. The adapter holds the same list instance, so the list
    // must be built before the adapter is created.
    private var mListCriteria: ArrayList<ViewByObject> = arrayListOf()
    // 1-based position of the current criterion. initRcvData converts it to the adapter's 0-based
    // index, and if it is null no adapter is created.
    private var mItemSelected: Int? = null
    // Compared with REPORT_FREQUENCY.type to choose between the three-item and six-item criterion
    // lists.
    private var mReportType: Int? = null
    // Receives the picked criterion. It is called before the fragment pops itself and is skipped
    // when the user presses back.
    private var mConsumer: ((ViewByObject) -> Unit)? = null

    companion object {
        fun newInstance(
            itemSelected: Int,
            reportType: Int,
            consumer: (ViewByObject) -> Unit
        ): CriteriaViewMoreFragment {
            val fragment = CriteriaViewMoreFragment()
            fragment.mItemSelected = itemSelected
            fragment.mConsumer = consumer
            fragment.mReportType = reportType
            return fragment
        }
    }

    // Each call builds a new presenter with its own CompositeDisposable.
    override fun getPresenter(): ICriteriaViewMore.ICriteriaViewMorePresenter {
        return CriteriaViewMorePresenter(this, CompositeDisposable())
    }

    // The list is set up before the events. Each step catches its own exceptions, so a failure in
    // one does not stop the other.
    override fun initView(view: View) {
        try {
            initRcvData()
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * override fun methods
     */

    override fun getLayoutId(): Int {
        return R.layout.fragment_criteria_view_by
    }

    /**
     * private methods
     */
    /**
     * Mô tả: hàm click event view
     */
    private fun initEvents() {
        try {
            // Going back pops the screen without calling mConsumer, so the caller gets no
            // callback.
            ivViewByBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Mô tả: hàm khởi các thứ cần thiết
     */
    private fun initRcvData() {
        try {

            // For REPORT_FREQUENCY only the three count-based criteria are offered. Any other
            // type, including null, also gets the three minute-based ones, six in all, in the same
            // leading order.
            mListCriteria = if (mReportType != REPORT_FREQUENCY.type) {
                arrayListOf(
                    ViewByObject(
                        TimesLateInEarlyOut.statisticalID,
                        getString(TimesLateInEarlyOut.statisticalName)
                    ),
                    ViewByObject(TimesLateIn.statisticalID, getString(TimesLateIn.statisticalName)),
                    ViewByObject(
                        TimesEarlyOut.statisticalID,
                        getString(TimesEarlyOut.statisticalName)
                    ),
                    ViewByObject(
                        MinuteLateInEarlyOut.statisticalID,
                        getString(MinuteLateInEarlyOut.statisticalName)
                    ),
                    ViewByObject(
                        MinuteLateIn.statisticalID,
                        getString(MinuteLateIn.statisticalName)
                    ),
                    ViewByObject(
                        MinuteEarlyOut.statisticalID,
                        getString(MinuteEarlyOut.statisticalName)
                    ),
                )
            } else
                arrayListOf(
                    ViewByObject(
                        TimesLateInEarlyOut.statisticalID,
                        getString(TimesLateInEarlyOut.statisticalName)
                    ),
                    ViewByObject(TimesLateIn.statisticalID, getString(TimesLateIn.statisticalName)),
                    ViewByObject(
                        TimesEarlyOut.statisticalID,
                        getString(TimesEarlyOut.statisticalName)
                    ),
                )
            rcvListCriteria.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Example: itemSelected 2 gives index 1, so the second row is checked, and
            // itemSelected 1 checks the first row. A null mItemSelected leaves the adapter null
            // and the list empty.
            mCriteriaViewMoreAdapter = mItemSelected?.let {
                CriteriaViewMoreAdapter(
                    mActivity,
                    mListCriteria, it - 1
                ) {
                    // The consumer runs before popFragment, so the choice is delivered while this
                    // screen has not yet been popped.
                    mConsumer?.invoke(it)
                    navigator.popFragment()
                }
            }
            rcvListCriteria.adapter = mCriteriaViewMoreAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
