/*
 * Pops up a titled list of text choices backed by OtInWorkingShiftAdapter and closes as soon as
 * one is picked. The caller's list is handed to the adapter by reference. The selection flags the
 * adapter sets can therefore be read through the caller's own reference inside onClickConsumer.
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

class OvertimeInWorkingShiftPopupWindow(
    context: Context, var list: ArrayList<OtInWorkingShiftObject>, var title: String?, val onClickConsumer: () -> Unit
) : PopupWindow() {
    private var inflater: LayoutInflater? = null

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater!!.inflate(R.layout.ot_in_working_shift_popup, null, false)
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(null)
        contentView.findViewById<RecyclerView>(R.id.rv).apply {
            // The adapter flags the tapped row before this lambda runs. The popup is then
            // dismissed first, and onClickConsumer sees the updated list.
            adapter = OtInWorkingShiftAdapter(list) {
                dismiss()
                onClickConsumer()
            }
            layoutManager = LinearLayoutManager(
                context,
                RecyclerView.VERTICAL, false
            )
        }
        // A null title hides the heading view entirely.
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
