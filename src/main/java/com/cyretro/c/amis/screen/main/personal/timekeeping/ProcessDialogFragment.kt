/*
 * Shows a dialog with the approval process steps for the request named by the suffix argument.
 * initView sets up a vertical list and starts a shimmer placeholder. It then calls getData, which
 * requests getProcessGraph through BaseModel.async and hands the response to ProcessListCallback
 * for display. A failed request passes null, so a failed load and an empty result reach the
 * callback the same way. The dialog is as wide as the screen minus a fixed margin.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.ProcessStep
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dialog_process_approve.view.*

class ProcessDialogFragment() : BaseDialogFragment() {

    // Kept in the arguments, which the framework gives back when it re-creates the dialog through
    // the no-argument constructor after a rotation or a restored process.
    constructor(suffix: String?) : this() {
        arguments = bundleOf("suffix" to suffix)
    }

    // Read from the arguments on each access, so it is null when no bundle or key exists.
    val suffix get() = arguments?.getString("suffix")

    override fun getLayoutId(): Int {
        return R.layout.dialog_process_approve
    }

    override fun initView(view: View) {
        view.rcv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        view.sflShimmer.visibility = View.VISIBLE
        view.sflShimmer.startShimmer()

        view.tvClose.setOnClickListener { dismiss() }
        // The fragment itself is passed so the callback can later read its suffix and mActivity.
        getData {
            ProcessListCallback(view, this).invoke(it)
        }
    }

    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    fun getData(consumer: (ArrayList<ProcessStep>?) -> Unit) {
        val services = TimeSheetServiceRetrofit.newInstance()
        val baseModel = BaseModel()
        // A missing suffix is sent as an empty string.
        baseModel.async(CompositeDisposable(), services.getProcessGraph(suffix ?: ""),
            object : ICallbackResponse<ArrayList<ProcessStep>> {
                override fun onSuccess(response: ArrayList<ProcessStep>?) {
                    consumer(response)
                }

                // The error text is dropped, and null makes the callback show the no-data message.
                override fun onFail(error: String?) {
                    consumer(null)
                }
            })
    }
}
