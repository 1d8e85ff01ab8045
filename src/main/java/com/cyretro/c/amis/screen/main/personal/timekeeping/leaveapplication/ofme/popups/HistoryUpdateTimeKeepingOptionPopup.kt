/*
 * Provides a popup of actions for a leave application: edit, send, delete and opening its process.
 * Setting status chooses which of the edit, send and delete rows are visible, and setting
 * isProcess shows or hides the process row. Both setters look the rows up through rootView. Each
 * action row forwards to the callback and then dismisses. The process row instead dismisses first
 * and then opens a ProcessDialogFragment built from suffix.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.screen.main.personal.timekeeping.ProcessDialogFragment

class HistoryUpdateTimeKeepingOptionPopup(context: Context, val callback: IOptionCallback) :

    BasePopupWindow(context) {

    var status: ELeaveApplicationStatus? = null
        set(value) {
            field = value
            try {
                // A null status, or any status not listed, falls to the empty branch and leaves
                // every row as it was.
                when (value) {
                    ELeaveApplicationStatus.NOT_SEND -> {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
                    }
                    ELeaveApplicationStatus.WAITING_APPROVE -> {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
                    }
                    // APPROVED hides all three rows only if isProcess is already true when status
                    // is assigned. Otherwise the rows keep their previous visibility, so isProcess
                    // must be set before status for the hide to happen.
                    ELeaveApplicationStatus.APPROVED -> {
                        if (isProcess) {
                            rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.GONE
                            rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                            rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.GONE
                        }
                    }
                    ELeaveApplicationStatus.REJECTED -> {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
                    }
                    else -> {}
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    /**
     * Setting this never re-runs the status logic, so an APPROVED status assigned earlier keeps
     * whatever row visibility it left.
     */
    var isProcess: Boolean = false
        set(value) {
            field = value
            rootView.findViewById<LinearLayout>(R.id.lnProcess).visibility =
                if (value) View.VISIBLE else View.GONE
        }
    /**
     * suffix is read only when the process row is tapped, so it can be assigned at any time before
     * that.
     */
    var suffix: String? = null
    override fun initView(rootView: View) {
        try {
            rootView.findViewById<LinearLayout>(R.id.lnEdit).setOnClickListener {
                callback.onEdit()
                dismiss()
            }
            rootView.findViewById<LinearLayout>(R.id.lnSend).setOnClickListener {
                callback.onSend()
                dismiss()
            }
            rootView.findViewById<LinearLayout>(R.id.lnDelete).setOnClickListener {
                callback.onDelete()
                dismiss()
            }
            rootView.findViewById<LinearLayout>(R.id.lnProcess).setOnClickListener {
                // The fragment manager comes from casting the row's context to BaseActivity. This
                // listener sits outside the setup try block, so the popup has to be shown with a
                // BaseActivity context.
                dismiss()
                val dialog: BaseDialogFragment = ProcessDialogFragment(suffix)
                dialog.show((rootView.context as BaseActivity<*>).supportFragmentManager)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayout(): Int {
        return R.layout.popup_history_update_time_keeper
    }


    interface IOptionCallback {
        fun onEdit()
        fun onSend()
        fun onDelete()
        fun onSeeHistory()
    }
}
