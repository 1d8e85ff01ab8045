/*
 * Shows a dialog saying that approval failed, sized relative to the screen width. The text comes
 * from one of two strings chosen by showRcv, and when showRcv is true a vertical list of the
 * failed entries in list is shown through EmployeeAdapter. The layout comes from getLayoutId, and
 * initView wires the close button and fills the views.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.approvaldialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.response.base.WarningLeaveDay

class ApproveFailDialog(val showRcv: Boolean = true, val list: ArrayList<WarningLeaveDay>) : BaseDialogFragment() {
    override fun getLayoutWidth(): Int {
        // The width is the screen width minus a _36sdp offset, which leaves a margin; for example,
        // a 1080-pixel screen and a 72-pixel offset give 1008.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._36sdp)
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<TextView>(R.id.tvClose).setOnClickListener {
                dismiss()
            }
            // When showRcv is false, the single-employee text is used and the next line hides the
            // list.
            requireView().findViewById<TextView>(R.id.tvDes).text = if (showRcv) context?.getString(R.string.multiple_employee_approve_fail) else context?.getString(R.string.single_employee_approve_fail)
            requireView().findViewById<RecyclerView>(R.id.rvData).visibility = if (showRcv) View.VISIBLE else View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The adapter is attached even when the list is hidden, so list is bound either way.
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = EmployeeAdapter(list)
        } catch (e: Exception) {
            // If any lookup or setup step throws, the remaining steps are skipped and the
            // exception goes to handleException.
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_approve_fail
    }
}
