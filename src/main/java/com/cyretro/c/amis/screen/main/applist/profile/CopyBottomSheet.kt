/*
 * Bottom sheet built from bottomsheet_copy_action with one copy row; tapping it dismisses the
 * sheet, then runs the caller's copyConsumer callback.
 */
package com.cyretro.c.amis.screen.main.applist.profile

import android.view.View
import android.widget.LinearLayout

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.common.MISACommon

class CopyBottomSheet(
    private val copyConsumer: () -> Unit
) : BaseBottomSheetDialogFragment() {
    override fun getLayoutId() = R.layout.bottomsheet_copy_action

    override fun initView(rootView: View) {
        try {
            // view!! requires the fragment's view to exist when initView runs; failures go to
            // handleException.
            view!!.findViewById<LinearLayout>(R.id.lnCopy).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                copyConsumer.invoke()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
