/*
 * A popup menu of actions for one leave application. The status setter decides which of the
 * reject, edit, approve and forward rows are shown. Clicking one of these rows reports to
 * IOptionCallback and then dismisses the popup, while the process row opens ProcessDialogFragment
 * with suffix instead. The status setter reads isProcess and nextStep at the moment it runs, so
 * those two must be assigned before status; changing them later does not redo the row visibility.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup

import android.content.Context
import android.view.View

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.screen.main.personal.timekeeping.ProcessDialogFragment

import kotlinx.android.synthetic.main.popup_attendace_item_option2.view.*

class ItemOptionInListPopup(
        context: Context,
        val callback: IOptionCallback
) : BasePopupWindow(context) {


    // Only the three named statuses change visibility; null or any other value leaves the rows as
    // they were. For a waiting application inside a process, a nextStep of 2 or null hides approve
    // and shows forward, while 0 shows approve and hides forward. Outside a process, both rows are
    // shown.
    var status: ELeaveApplicationStatus? = null
        set(value) {
            field = value
            try {
                when (value) {
                    ELeaveApplicationStatus.WAITING_APPROVE -> {
                        rootView.lnReject.visibility = View.VISIBLE
                        rootView.lnEdit.visibility = View.VISIBLE
                        if (isProcess) {
                            if (nextStep != 0) {
                                rootView.lnApprove.visibility = View.GONE
                                rootView.lnForward.visibility = View.VISIBLE
                            } else {
                                rootView.lnApprove.visibility = View.VISIBLE
                                rootView.lnForward.visibility = View.GONE
                            }
                        } else {
                            rootView.lnApprove.visibility = View.VISIBLE
                            rootView.lnForward.visibility = View.VISIBLE
                        }
                    }
                    ELeaveApplicationStatus.REJECTED -> {
                        rootView.lnEdit.visibility = View.GONE
                        rootView.lnReject.visibility = View.GONE
                        rootView.lnApprove.visibility = View.VISIBLE
                        rootView.lnForward.visibility = View.GONE
                    }
                    ELeaveApplicationStatus.APPROVED -> {
                        rootView.lnEdit.visibility = View.GONE
                        rootView.lnReject.visibility = View.VISIBLE
                        rootView.lnApprove.visibility = View.GONE
                        rootView.lnForward.visibility = View.GONE
                    }
                    else -> {

                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    // Compared only against 0 in the status setter, so null counts as a further step.
    var nextStep: Int? = null
    // Shows or hides only the process row; the status setter also reads this value to choose
    // between approve and forward.
    var isProcess: Boolean = false
        set(value) {
            field = value
            rootView.lnProcess.visibility = if (value) View.VISIBLE else View.GONE
        }

    // Passed to ProcessDialogFragment when the process row is clicked, so it is read at click time
    // and may be set any time before that.
    var suffix: String? = null

    override fun initView(rootView: View) {
        try {


            rootView.lnForward.setOnClickListener {
                callback.onForward()
                this.dismiss()
            }

            rootView.lnEdit.setOnClickListener {
                callback.onEdit()
                this.dismiss()
            }

            rootView.lnApprove.setOnClickListener {
                callback.onApprove()
                this.dismiss()
            }

            rootView.lnReject.setOnClickListener {
                callback.onReject()
                this.dismiss()
            }
            // Dismisses before showing the dialog; the cast needs the popup's context to be a
            // BaseActivity so that its supportFragmentManager can be used.
            rootView.lnProcess.setOnClickListener {
                this.dismiss()
                val dialog = ProcessDialogFragment(suffix)
                dialog.show((rootView.context as BaseActivity<*>).supportFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayout(): Int {
        return R.layout.popup_attendace_item_option2
    }


    interface IOptionCallback {
        fun onApprove()
        fun onReject()
        fun onForward()
        fun onEdit()
    }
}
