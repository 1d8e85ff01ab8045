/*
 * Bottom sheet that shows the process filter choices in a vertical list and closes once a choice
 * is made. initView wires the close button and the adapter. A chosen filter goes first to the
 * caller's onClickListener, and then the sheet dismisses. Exceptions during setup go to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.process.needprocess

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.process.data.enums.ProcessFilterTypeEnum
import kotlinx.android.synthetic.main.bottom_sheet_filter_process.*

class NeedProcessFilterBottomSheet(var mProcessStatus:ProcessFilterTypeEnum,
		val onClickListener: (ProcessFilterTypeEnum) -> Unit
) : BaseBottomSheetDialogFragment() {
    override fun initView(rootView: View) {
        try {
            ivClose.setOnClickListener {
                dismiss()
            }
            rvData.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The current status decides which row starts highlighted.
            rvData.adapter = NeedProcessFilterAdapter(mProcessStatus, {
                onClickListener.invoke(it)
                dismiss()
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutId() = R.layout.bottom_sheet_filter_process
}
