/*
 * Pops up a list of working shifts backed by OtWorkingShiftAdapter and closes once one is tapped.
 * It inflates the same popup layout as OvertimeInWorkingShiftPopupWindow and is set up the same
 * way, differing only in its adapter and row type.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class OvertimeWorkingShiftPopup(
    context: Context,
    var list: ArrayList<WorkingShiftEntity>,
    var title: String?,
    val onClickConsumer: () -> Unit
) : PopupWindow() {
    private var inflater: LayoutInflater? = null

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater!!.inflate(R.layout.ot_in_working_shift_popup, null, false)
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(null)
        contentView.findViewById<RecyclerView>(R.id.rv).apply {
            // By the time this lambda runs, the tapped shift is the only entity whose isSelected
            // is true. onClickConsumer can therefore read it from list after the popup closes.
            adapter = OtWorkingShiftAdapter(list) {
                dismiss()
                onClickConsumer()

            }
            layoutManager = LinearLayoutManager(
                context,
                RecyclerView.VERTICAL, false
            )
        }
        // A null title hides the heading; otherwise the heading is made visible and set to the
        // title.
        if (title != null) {
            contentView.findViewById<TextView>(R.id.tvTitle).apply {
                visibility = View.VISIBLE
                text = title
            }
        } else {
            contentView.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        }
    }
}
