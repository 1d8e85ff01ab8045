/*
 * Shows three text options in a bottom sheet. Two of them pass an ETypeChooseDelete value to the
 * consumer given to the constructor and then close the sheet. Cancel only closes it. The consumer
 * runs before the dismiss, and closing the sheet in any way other than those two options never
 * calls the consumer.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.bottom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick

/**
 * consumer gets DELETE_CURRENT from tvDeleteCurrent and DELETE_ALL from tvDeleteAll. It is kept
 * only as a constructor argument.
 */
class ChooseDeleteRoomBookingBottomSheet(
    val consumer: (ETypeChooseDelete) -> Unit
) :
    BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle is called in onCreate so the theme applies before the dialog exists.
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_choose_delete_room_booking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lookup or listener errors go to MISACommon.handleException instead of crashing the host.
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvDeleteCurrent).onClick {
                consumer.invoke(ETypeChooseDelete.DELETE_CURRENT)
                dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvDeleteAll).onClick {
                consumer.invoke(ETypeChooseDelete.DELETE_ALL)
                dismissAllowingStateLoss()
            }
            // Cancel closes the sheet without reporting any choice.
            requireView().findViewById<AppCompatTextView>(R.id.tvCancel).onClick {
                dismissAllowingStateLoss()
            }

        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
