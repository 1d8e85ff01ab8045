/*
 * Shows a popup built from popup_welfare_employee with two actions. initView wires lnEdit to
 * consumer.onEdit and lnDelete to consumer.onDelete, and each handler then dismisses the popup. An
 * exception while wiring is passed to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon

class WelfareEmployeePopup(context: Context, var consumer: IOptionCallBack):
    BasePopupWindow(context) {

    override fun getLayout(): Int {
        return R.layout.popup_welfare_employee
    }

    override fun initView(rootView: View) {
        try {
            rootView.findViewById<LinearLayout>(R.id.lnEdit).setOnClickListener {
                consumer.onEdit()
                dismiss()
            }
            rootView.findViewById<LinearLayout>(R.id.lnDelete).setOnClickListener {
                consumer.onDelete()
                dismiss()
            }
        }
        catch (e:Exception){
            MISACommon.handleException(e)
        }
    }


    /**
     * The owner implements this callback; each tap calls one method, and the popup is dismissed
     * right after.
     */
    interface IOptionCallBack {
        fun onEdit()
        fun onDelete()
    }

}
