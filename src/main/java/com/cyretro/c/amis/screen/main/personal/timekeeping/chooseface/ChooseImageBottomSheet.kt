package com.cyretro.c.amis.screen.main.personal.timekeeping.chooseface

import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.common.MISACommon
import kotlinx.android.synthetic.main.bottom_sheet_choose_image.*

// The callbacks default to doing nothing, which gives the no-argument constructor that the system
// re-creates the sheet through after a rotation or a restored process; they can't be kept then,
// and an option only closes the sheet.
class ChooseImageBottomSheet(
    val onCapture: () -> Unit = {},
    val onShowGallery: () -> Unit = {}
) : BaseBottomSheetDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_choose_image
    }

    override fun initView(rootView: View) {
        try {
            // Each option runs its callback first and then closes the sheet, so the callback
            // starts while the sheet is still shown.
            tvCapture.setOnClickListener {
                MISACommon.disableView(it)
                onCapture.invoke()
                dismiss()
            }
            tvGallery.setOnClickListener {
                MISACommon.disableView(it)
                onShowGallery.invoke()
                dismiss()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
