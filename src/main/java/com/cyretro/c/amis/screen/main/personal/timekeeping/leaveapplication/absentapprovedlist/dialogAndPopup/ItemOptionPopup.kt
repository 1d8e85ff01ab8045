/*
 * A reduced popup menu for a leave application that has only edit and process rows. The status
 * setter hides edit once the application is approved or rejected, and isProcess shows or hides the
 * process row. Edit reports through IOptionCallback and then dismisses. Process dismisses and then
 * opens ProcessDialogFragment with suffix, which is read at click time.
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

import kotlinx.android.synthetic.main.popup_attendace_item_option.view.*

class ItemOptionPopup(
    context: Context,
    val callback: IOptionCallback
    ) : BasePopupWindow(context) {
    // Null or other statuses leave the edit row as it was, so the layout's own visibility holds
    // until one of the named statuses is set.
    var status : ELeaveApplicationStatus? = null
        set(value) {
            field = value
            try {
                when(value){
                    ELeaveApplicationStatus.WAITING_APPROVE -> {
                        rootView.lnEdit.visibility = View.VISIBLE
                    }
                    ELeaveApplicationStatus.APPROVED, ELeaveApplicationStatus.REJECTED -> {
                        rootView.lnEdit.visibility = View.GONE
                    }
                    else -> {}
                }
            }catch (e:Exception){
                MISACommon.handleException(e)
            }
        }

    var isProcess : Boolean = false
        set(value) {
            field = value
            rootView.lnProcess.visibility = if(value) View.VISIBLE else View.GONE
        }

    // Used only when the process row is clicked.
    var suffix : String? =  null

    override fun initView(rootView: View) {
        try{
            rootView.lnEdit.setOnClickListener {
                callback.onEdit()
                this.dismiss()
            }
            // Dismissal comes first; the cast requires the popup's context to be a BaseActivity.
            rootView.lnProcess.setOnClickListener {
                this.dismiss()
                val dialog = ProcessDialogFragment(suffix)
                dialog.show((rootView.context as BaseActivity<*>).supportFragmentManager)
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getLayout(): Int = R.layout.popup_attendace_item_option

    interface IOptionCallback{
        fun onEdit()
    }
}
