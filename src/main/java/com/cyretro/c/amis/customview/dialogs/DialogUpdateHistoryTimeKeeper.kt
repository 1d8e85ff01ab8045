/*
 * Shows a dialog listing the update history for one employee on one date, fetched from the
 * timesheet service. initView sets up the list and its adapter, shows a shimmer placeholder,
 * starts the request and then wires the close button. The success callback hides the shimmer and
 * shows either the data panel with a header and the list, or a no-data panel showing the converted
 * date. The request is given compositeDisposable, which onDestroyView clears. The width is the
 * screen width minus _32sdp.
 */
package com.cyretro.c.amis.customview.dialogs

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.adapter.HistoryUpdateTimeKeeperAdapter
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class DialogUpdateHistoryTimeKeeper : BaseDialogFragment() {
    private var adapter: HistoryUpdateTimeKeeperAdapter? = null

    /**
     * Defaults to 0, but newInstance overwrites it, possibly with null. Together with date, it is
     * sent unchanged as the request parameter.
     */
    var employeeID: Int? = 0
    /**
     * Serves as the request key and, after DateTimeUtil.showDayOfWeek, as the text shown in the
     * header or in the no-data message.
     */
    var date: String? = null

    companion object {
        fun newInstance(employeeID: Int?, date: String?): DialogUpdateHistoryTimeKeeper {
            val dialogWarning = DialogUpdateHistoryTimeKeeper()
            dialogWarning.employeeID = employeeID
            dialogWarning.date = date
            return dialogWarning
        }
    }

    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(mActivity) - resources.getDimensionPixelOffset(R.dimen._32sdp)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_update_time_keeper
    }

    override fun onDestroyView() {
        // Clears the subscriptions held in compositeDisposable before the base teardown. The
        // success callback relies on requireView(), which throws once the view is gone.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun initView(view: View) {
        try {
            // The adapter must exist before the request starts, because onSuccess passes the list
            // through adapter?.setData; a null adapter would skip the data without any error.
            initRcvData()
            // The shimmer stands in for the content until the success callback sets it to GONE.
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).startShimmer()
            getDataHistoryUpdateTimeKeeper()
            initEvent()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getDataHistoryUpdateTimeKeeper() {
        try {
            // Builds the request body from the fields set by newInstance; each call creates a new
            // BaseModel and a new Retrofit service instance.
            val param = UpdateTimeKeeperInsertParam(
                employeeID = employeeID,
                Date = date
            )
            val model = BaseModel()
            val iTimesheetAPI: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
            model.async(
                compositeDisposable,
                iTimesheetAPI.getHistoryUpdateTimeKeeper(param),
                object : ICallbackResponse<ArrayList<String>> {
                    // Only the list is hidden on failure; view?. makes this a no-op if the
                    // callback arrives after the view has been destroyed.
                    override fun onFail(error: String?) {
                        view?.findViewById<RecyclerView>(R.id.rvData)?.gone()
                    }

                    override fun onSuccess(response: ArrayList<String>?) {
                        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility =
                            View.GONE
                        // The date is converted once and reused by both branches below.
                        val dateConverted = DateTimeUtil.showDayOfWeek(date)
                        // A null or empty list shows the no-data panel with the converted date
                        // instead of an empty list.
                        if (response.isNullOrEmpty()) {
                            requireView().findViewById<RelativeLayout>(R.id.rlData).gone()
                            requireView().findViewById<RelativeLayout>(R.id.rlNoData).visible()
                            requireView().findViewById<TextView>(R.id.tvNoData)
                                .text = dateConverted
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.rlData).visible()
                            requireView().findViewById<RelativeLayout>(R.id.rlNoData).gone()
                            // R.string.grading_time_keeper is a format string whose placeholder is
                            // filled with the converted date; the result is then parsed as HTML so
                            // the resource's markup renders.
                            requireView().findViewById<TextView>(R.id.tvInfor)
                                .text = Html.fromHtml(
                                String.format(
                                    getString(R.string.grading_time_keeper),
                                    dateConverted
                                )
                            )
                            // With seven or more entries, both the shimmer and the list are given
                            // a fixed height of half the screen; for example, a 2000 px tall
                            // screen gives 1000 px. Shorter lists keep their layout heights.
                            if (response.size >= 7) {
                                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer)
                                    .layoutParams.height =
                                    MISACommon.getScreenHeight(mActivity) / 2
                                requireView().findViewById<RecyclerView>(R.id.rvData)
                                    .layoutParams.height = MISACommon.getScreenHeight(mActivity) / 2
                            }
                            // notifyDataSetChanged redraws every row after the adapter receives
                            // the new list.
                            adapter?.setData(response)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvent() {
        try {
            // The close button only dismisses the dialog; it does not call back to the caller.
            requireView().findViewById<TextView>(R.id.tvCloseDialog).setOnClickListener {
                dismiss()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcvData() {
        try {
            // LinearLayoutManager with only a context lays the rows out vertically.
            requireView().findViewById<RecyclerView>(R.id.rvData).setLayoutManager(
                LinearLayoutManager(
                    mActivity
                )
            )
            adapter = HistoryUpdateTimeKeeperAdapter(mActivity)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
