/*
 * Shows a bottom sheet built from the popup_action_newsfeed layout, with its header visible and
 * the edit row hidden. Tapping the delete row invokes consumer, then dismisses the sheet.
 */
package com.cyretro.c.amis.screen.chat.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible

/**
 * consumer is a constructor argument, not a saved argument. It is null unless it is supplied when
 * the sheet is created, and a tap then only dismisses.
 */
class MoreMemberBottomSheet(var consumer: (() -> Unit)? = null) : BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title bar is removed and the BottomSheetNormal style is applied before the dialog is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.popup_action_newsfeed, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            requireView().findViewById<View>(R.id.viewHeader).visible()
            requireView().findViewById<LinearLayout>(R.id.lnEdit).gone()

            requireView().findViewById<LinearLayout>(R.id.lnDelete).onClick {
                consumer?.invoke()
                // dismissAllowingStateLoss lets the dismissal go ahead even after the host's state
                // has been saved.
                dismissAllowingStateLoss()
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
