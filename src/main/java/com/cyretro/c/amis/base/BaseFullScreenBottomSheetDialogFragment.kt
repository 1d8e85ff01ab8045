/*
 * Base for bottom sheets that open at the full window height. onCreateDialog attaches a show
 * listener, so the resizing runs only after the dialog is displayed and its design_bottom_sheet
 * container exists. The listener sets that container's height to the display height in pixels and
 * forces the sheet into the expanded state.
 */
package com.cyretro.c.amis.base

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R

abstract class BaseFullScreenBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Get chiều cao của windows của app
     */
    private val windowHeight: Int
        get() {
            // Calculate window height for fullscreen use
            val displayMetrics = DisplayMetrics()
            (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Height of the default display in pixels; context must be an Activity or the cast
            // throws.
            return displayMetrics.heightPixels
        }



    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
        val behavior = BottomSheetBehavior.from<FrameLayout>(bottomSheet!!)
        val layoutParams = bottomSheet.layoutParams

        val windowHeight = windowHeight
        if (layoutParams != null) {
            // Without layout params the height is left as it is, but the sheet is still expanded.
            layoutParams.height = windowHeight
        }
        bottomSheet.layoutParams = layoutParams
        // Expanding stops the sheet from opening only at its peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { dialogInterface -> setupFullHeight(dialogInterface as BottomSheetDialog) }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
