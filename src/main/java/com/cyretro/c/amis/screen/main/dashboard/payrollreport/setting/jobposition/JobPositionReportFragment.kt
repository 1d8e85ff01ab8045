/*
 * Shows a paged, selectable list of job positions for a payroll report filter and hands the chosen
 * ones to a caller-supplied callback. newInstance stores the preselected list, the organization
 * unit and the callback, and initView sets up the list and requests page 1 through the presenter.
 * The presenter answers in getListJobPositionReportSuccess, which replaces or appends rows,
 * updates the paging flags and re-marks preselected IDs. Scrolling near the end requests the next
 * page. Save collects the rows flagged as selected and passes them to the callback before closing.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.setting.jobposition

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.CustomParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionReportObject
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionReportParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionSelectedObject
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_absent_type.*

class JobPositionReportFragment : BaseFragment<IJobPositionReport.IJobPositionReportPresenter>(),
    IJobPositionReport.IJobPositionReportView {
    override fun getPresenter(): IJobPositionReport.IJobPositionReportPresenter {
        return JobPositionReportPresenter(this, CompositeDisposable())
    }

    // Pages start at 1. mPageIndex equals this only while page 1 is loading, which tells the
    // response handler to replace rows rather than append them.
    private val mStartIndex: Int = 1

    companion object {
        /**
         * The inputs are kept only in fields on this instance, not in fragment arguments.
         */
        fun newInstance(listJobSelected: ArrayList<JobPositionSelectedObject>, organizationUnitIDs: Int?, consumer: (ArrayList<JobPositionSelectedObject>) -> Unit): JobPositionReportFragment {
            val fragment = JobPositionReportFragment()
            fragment.mConsumer = consumer
            fragment.mListJobSelectedDefault = listJobSelected
            fragment.mOrganizationUnitIDs = organizationUnitIDs
            return fragment
        }
    }

    private var mPageIndex: Int = mStartIndex
    private var mAdapter: JobPositionReportAdapter? = null
    // True only when the last response held at least 20 rows; the scroll listener checks it before
    // loading more.
    private var canLoadMore: Boolean = false
    // Blocks a second load-more while one is pending. Every response clears it, including
    // failures, which the presenter reports as an empty list.
    private var isProcessingLoadMore: Boolean = false
    private var mConsumer: ((ArrayList<JobPositionSelectedObject>) -> Unit)? = null
    private var mListJobSelected: ArrayList<JobPositionSelectedObject> = ArrayList()
    // Caller's preselected positions, applied to rows each time a page arrives.
    private var mListJobSelectedDefault: ArrayList<JobPositionSelectedObject> = ArrayList()
    private var mOrganizationUnitIDs:Int? = null



    override fun getLayoutId(): Int = R.layout.fragment_absent_type

    // A fresh load resets to page 1. A load-more increments first, so mPageIndex already names the
    // requested page when the response arrives.
    private fun getListJobPositionReport(isLoadMore: Boolean) {
        try {
            if (!isLoadMore) {
                mPageIndex = mStartIndex
            } else {
                mPageIndex++
            }
            // The organization unit filter may be null.
            val param = JobPositionReportParam(
                CustomParam(
                    mOrganizationUnitIDs, false
                ), mPageIndex)

            mPresenter.getListJobPositionReport(param)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            tvTitle.text = getString(R.string.statistic_job_position)
            tvSave.visibility = View.VISIBLE
            initRecycleView()
            // Runs after initRecycleView so mAdapter exists when the first page comes back.
            getListJobPositionReport(false)
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        try {
            ivBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            tvSave.setOnClickListener {
                MISACommon.disableView(it)
                saveFilterJobPosition()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecycleView() {
        try {
            val linearLayoutManager = LinearLayoutManager(
                    mActivity,
                    LinearLayoutManager.VERTICAL,
                    false
            )
            rvData.layoutManager = linearLayoutManager
            mAdapter = JobPositionReportAdapter(mActivity)
            rvData.adapter = mAdapter

            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Nothing is requested when the network check fails.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val totalItemCount = linearLayoutManager.itemCount
                        val lastVisibleItem =
                                linearLayoutManager.findLastCompletelyVisibleItemPosition()
                        // Example: with 20 rows loaded and position 3 the last fully visible one,
                        // 20 <= 23 holds. Page 2 is then requested if page 1 was full and no
                        // request is pending.
                        if (!isProcessingLoadMore && totalItemCount <= lastVisibleItem + 20 && canLoadMore) {
                            getListJobPositionReport(true)
                            isProcessingLoadMore = true
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun saveFilterJobPosition() {
        try {
            // Selection lives on the row objects themselves, toggled by the adapter's click
            // handler.
            val listJobSelected = mAdapter?.data
            listJobSelected?.forEach {
                if (it.isSelected) {
                    mListJobSelected.add(JobPositionSelectedObject(it.jobPositionID, it.jobPositionName))
                }
            }
            // With nothing selected the screen stays open and shows a message. Otherwise the
            // callback gets the list and the fragment is popped.
            if (mListJobSelected.isEmpty()) {
                showMessage(getString(R.string.please_choose_at_least_one_job_position))
            } else {
                mConsumer?.invoke(mListJobSelected)
                navigator.popFragment()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListJobPositionReportSuccess(listData: ArrayList<JobPositionReportObject>?) {
        try {
            isProcessingLoadMore = false
            // A null, empty or failed response ends paging. On page 1 the list is also cleared, so
            // no earlier rows remain.
            if (listData.isNullOrEmpty()) {
                canLoadMore = false
                if (mPageIndex == mStartIndex)
                    mAdapter?.setNewData(ArrayList())
            } else {
                if (mPageIndex == mStartIndex) {
                    mAdapter?.setNewData(listData)
                } else {
                    mAdapter?.addAll(listData)
                    mAdapter?.let {
                        // Example: if addAll leaves 40 rows and 20 were added, the inserted range
                        // starts at 20 with count 20.
                        it.notifyItemRangeInserted(
                            it.itemCount - (listData?.size ?: 0),
                            listData?.size ?: 0
                        )
                    }
                }
                // A full page of 20 means more may follow; 13 rows marks the last page. The elvis
                // binds tighter than >=, so a null size counts as 0.
                canLoadMore = listData?.size?:0 >= 20
            }
            // Runs over every loaded row, not just the new page, and marks any row whose
            // jobPositionID matches a preselected one.
            mListJobSelectedDefault.forEach {jobSelected ->
                val listUpdate = mAdapter?.data
                listUpdate?.forEach {jobPositionReportObject ->
                    if (jobSelected.jobPositionID == jobPositionReportObject.jobPositionID) {
                        jobPositionReportObject.isSelected = true
                    }
                }
            }
            // Full refresh so the re-marked selections show, even after the ranged insert above.
            mAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
