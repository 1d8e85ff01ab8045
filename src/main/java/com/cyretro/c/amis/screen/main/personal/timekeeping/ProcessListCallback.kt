/*
 * Renders the steps loaded by ProcessDialogFragment.getData into the dialog's views one second
 * after they arrive. invoke forwards to onListLoaded, which posts showProcessList on a Handler.
 * showProcessList hides the shimmer. When there are steps, it lists them between added start and
 * end marker rows. On a null or empty result it shows the close button and a message naming the
 * request type, which it picks from the fragment's suffix.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping

import android.os.Handler
import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.timesheet.ProcessStep
import kotlinx.android.synthetic.main.dialog_process_approve.view.*
import java.util.Locale

class ProcessListCallback(val view: View, val fragment: ProcessDialogFragment)
    : Function1<ArrayList<ProcessStep>?, Unit> {

    private fun showProcessList(view: View, result: ArrayList<ProcessStep>?, fragment: ProcessDialogFragment) {
        view.sflShimmer.visibility = View.GONE
        view.tvClose.visibility = View.GONE
        view.rcv.visibility = View.VISIBLE
        if (!result.isNullOrEmpty()) {
            view.tvNoData.visibility = View.GONE

            // Changes the caller's list in place, and both markers are flagged with tempStepOrder
            // so they can be told apart from real steps; three loaded steps become five rows.
            result.add(0, ProcessStep(
                    stepName = fragment.mActivity.getString(R.string.start_time),
                    tempStepOrder = true
            ))
            result.add(ProcessStep(
                    stepName = fragment.mActivity.getString(R.string.end_time),
                    tempStepOrder = true
            ))
            val adapter = ProcessAdapter(result)
            view.rcv.adapter = adapter
            adapter.notifyDataSetChanged()
        } else {
            // Only this branch shows the close button again, since it was hidden above for both
            // outcomes.
            view.tvClose.visibility = View.VISIBLE
            view.rcv.visibility = View.GONE
            view.tvNoData.visibility = View.VISIBLE
            // Checks run in order on the lower-cased suffix and the first keyword found wins; a
            // suffix with no known keyword gives an empty label, so the message starts with a
            // space.
            val requestType = when {
                fragment.suffix?.toLowerCase(Locale.ROOT)?.contains("attendance") == true -> "Đơn xin nghỉ"
                fragment.suffix?.toLowerCase(Locale.ROOT)?.contains("overtime") == true -> "Đơn làm thêm"
                fragment.suffix?.toLowerCase(Locale.ROOT)?.contains("updatetimekeeper") == true -> "Đơn đề nghị cập nhật công"
                fragment.suffix?.toLowerCase(Locale.ROOT)?.contains("missionallowance") == true -> "Đơn đề nghị đi công tác"
                fragment.suffix?.toLowerCase(Locale.ROOT)?.contains("changeshift") == true -> "Đơn đề nghị đổi ca"
                fragment.suffix?.toLowerCase(Locale.ROOT)?.contains("lateinearlyout") == true -> "Đơn đi muộn về sớm"
                else -> ""
            }
            val text = String.format("%s %s", requestType, "của bạn không được áp dụng theo quy trình nào")
            view.tvNoData.text = text
        }
    }

    override fun invoke(list: ArrayList<ProcessStep>?) {
        onListLoaded(list)
    }

    fun onListLoaded(list: ArrayList<ProcessStep>?) {
        // Waits 1000 ms before touching the views.
        Handler().postDelayed({
            showProcessList(view, list, fragment)
        }, 1000)
    }
}
