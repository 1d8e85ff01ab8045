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

/**
 * Shows the action popup for the user's own leave application item, with edit, send, delete and
 * process rows. The status setter decides which of the first three rows appear, while isProcess
 * controls the process row alone. Tapping edit, send or delete notifies IOptionCallback and closes
 * the popup. Tapping process closes it and opens a ProcessDialogFragment for the current suffix.
 */
class OwnerLeaveApplicationOptionPopup(context: Context, val callback: IOptionCallback) :
    BasePopupWindow(context) {
    var status: ELeaveApplicationStatus? = null
        set(value) {
            field = value
            try {
                // A null status, or one without a branch, reaches else and changes nothing.
                when (value) {
                    // NOT_SEND shows all three actions. WAITING_APPROVE and REJECTED hide only
                    // send, so an item already sent or rejected cannot be sent again from this
                    // popup.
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
                    ELeaveApplicationStatus.APPROVED -> {
                        // This branch depends on isProcess at the moment status is assigned. If
                        // isProcess is false, no row changes, and a later isProcess assignment
                        // does not come back to it.
                        if (isProcess) {
                            rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.GONE
                            rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                            rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility =
                                View.GONE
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
     * Only lnProcess is toggled here. The edit, send and delete rows are left to the status
     * setter.
     */
    var isProcess: Boolean = false
        set(value) {
            field = value
            rootView.findViewById<LinearLayout>(R.id.lnProcess).visibility =
                if (value) View.VISIBLE else View.GONE
        }

    /**
     * suffix is passed to ProcessDialogFragment at tap time, so later changes are picked up.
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
                // The popup is dismissed first. The dialog then goes through the
                // supportFragmentManager of the hosting BaseActivity, and because the cast is
                // unchecked, the popup needs that activity's context.
                dismiss()
                val dialog: BaseDialogFragment = ProcessDialogFragment(suffix)
                dialog.show((rootView.context as BaseActivity<*>).supportFragmentManager)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayout(): Int {
        return R.layout.popup_owner_leave_application_item_option
    }


    /**
     * There is one method per edit, send or delete row. The process row opens its dialog itself
     * and never goes through this callback.
     */
    interface IOptionCallback {
        fun onEdit()
        fun onSend()
        fun onDelete()
    }
}
