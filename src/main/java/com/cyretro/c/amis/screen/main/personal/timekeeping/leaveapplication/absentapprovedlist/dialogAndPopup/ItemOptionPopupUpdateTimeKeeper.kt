/*
 * A popup menu for a leave application offering edit, a timekeeping-update history row and
 * process. Each row either calls IOptionCallback or opens ProcessDialogFragment, after dismissing
 * the popup. initView sets the history row from MISACommon.isMisa, and the status setter may then
 * change edit and history visibility. Because that setter reads state, state has to be assigned
 * before status.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup

import android.content.Context
import android.view.View

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.timekeeping.ProcessDialogFragment

import kotlinx.android.synthetic.main.popup_attendace_item_option_update_time_keeper.view.*

class ItemOptionPopupUpdateTimeKeeper(
    context: Context,
    val callback: IOptionCallback
) : BasePopupWindow(context) {
    // For WAITING_APPROVE outside isMisa, edit hides only when state equals
    // EntityState.VIEW_AND_DO_NOTHING, so a null state keeps it visible. APPROVED makes the
    // history row visible even where initView hid it for isMisa. Other values change nothing.
    var status : ELeaveApplicationStatus? = null
        set(value) {
            field = value
            try {
                when(value){
                    ELeaveApplicationStatus.WAITING_APPROVE -> {
                        if (MISACommon.isMisa()) {
                            rootView.lnEdit.visibility = View.VISIBLE
                        } else {
                            rootView.lnEdit.visibility = if (state != EntityState.VIEW_AND_DO_NOTHING) View.VISIBLE else View.GONE
                        }
                    }
                    ELeaveApplicationStatus.REJECTED -> {
                        rootView.lnEdit.visibility = View.GONE
                    }
                    ELeaveApplicationStatus.APPROVED -> {
                        rootView.lnEdit.visibility = View.GONE
                        rootView.lnHistoryUpdateTimeKeeper.visibility = View.VISIBLE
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

    var suffix : String? =  null
    // Read only by the status setter for waiting applications; changing it alone does not re-apply
    // the edit row's visibility.
    var state : Int? =  null

    override fun initView(rootView: View) {
        try{
            // Sets the history row's starting visibility; a later APPROVED status overrides the
            // hidden case.
            if(MISACommon.isMisa()){
                rootView.lnHistoryUpdateTimeKeeper.gone()
            } else {
                rootView.lnHistoryUpdateTimeKeeper.visible()
            }
            rootView.lnEdit.setOnClickListener {
                callback.onEdit()
                this.dismiss()
            }
            rootView.lnHistoryUpdateTimeKeeper.setOnClickListener {
                callback.onUpdateTimeKeeper()
                this.dismiss()
            }
            // Dismisses first. The cast requires the popup's context to be a BaseActivity, and
            // suffix is read at click time.
            rootView.lnProcess.setOnClickListener {
                this.dismiss()
                val dialog = ProcessDialogFragment(suffix)
                dialog.show((rootView.context as BaseActivity<*>).supportFragmentManager)
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getLayout(): Int = R.layout.popup_attendace_item_option_update_time_keeper

    interface IOptionCallback{
        fun onEdit()
        fun onUpdateTimeKeeper()
    }
}
