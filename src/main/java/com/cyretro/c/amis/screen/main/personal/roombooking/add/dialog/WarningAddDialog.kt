/*
 * Warning dialog for a room booking request: it turns the clashing bookings in an
 * AddRoomBookingResponse into one text block under a title that carries their count, with two
 * close controls that both dismiss it.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.add.AddRoomBookingResponse
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toDate

/**
 * Shows the bookings that clash with the requested one. A null response gives a count of 0 and
 * empty content. The response also goes in the arguments, from which a dialog that the system
 * re-creates reads it back in initView.
 */
class WarningAddDialog(var response: AddRoomBookingResponse? = null) : BaseDialogFragment() {
    init {
        // The response is serialised to JSON here in init, so every instance, built with or
        // without a response, has the RESPONSE key set in its arguments.
        arguments = Bundle().apply { putString(RESPONSE, MISACommon.convertObjectToJson(response)) }
    }

    override fun getLayoutWidth(): Int {
        // The width is the screen width less the _50sdp dimension, which leaves a margin on both
        // sides of the dialog.
        return MISACommon.getScreenWidth(
            requireContext()
        ) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_warning_add
    }

    override fun initView(view: View) {
        try {
            response = MISACommon.convertJsonToObject(arguments?.getString(RESPONSE), AddRoomBookingResponse::class.java)
            requireView().findViewById<AppCompatTextView>(R.id.tvClose).onClick {
                // dismissAllowingStateLoss closes the dialog even after the host's state has been
                // saved, where dismiss would throw.
                dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<TextView>(R.id.tvTitleWarning).text =
                getString(
                    R.string.title_duplicate_book_room,
                    "${response?.listDuplicate?.size ?: 0}"
                )
            val builder = StringBuilder()
            // Each clash becomes one line shaped "- dd/MM/yyyy HH:mm - HH:mm name": the start
            // date, the start time, the end time, then its name.
            response?.listDuplicate?.forEach {
                builder.append("- ")
                builder.append(it.startDate.toDate("dd/MM/yyyy"))
                builder.append(" ")
                builder.append(it.startDate.toDate("HH:mm"))
                builder.append(" - ")
                builder.append(it.endDate.toDate("HH:mm"))
                builder.append(" ")
                builder.append(it.name)
                builder.append("\n")
            }
            // trim drops the newline after the last line, and a response with no clashes leaves
            // the text empty.
            requireView().findViewById<AppCompatTextView>(R.id.tvContent).text = builder.trim()
        } catch (e: Exception) {
            // Any failure stops the remaining setup at that point and goes to
            // MISACommon.handleException.
            MISACommon.handleException(e)
        }
    }

    companion object {
        private const val RESPONSE = "RESPONSE"
    }
}
