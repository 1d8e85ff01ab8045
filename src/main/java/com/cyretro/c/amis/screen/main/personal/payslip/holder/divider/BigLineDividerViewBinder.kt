/*
 * Binds each LineDividerObject in a MultiType list to a view inflated from the big line divider
 * layout. The item carries no data, so binding leaves the view as inflated and only view creation
 * does any work.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.holder.divider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R

class BigLineDividerViewBinder() :
    ItemViewBinder<LineDividerObject, BigLineDividerViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: LineDividerObject) {
        //do nothing
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing false means the view is not attached to parent here, because RecyclerView adds
        // it itself.
        val view = inflater.inflate(R.layout.item_big_line_divider, parent, false)
        return ViewHolder(view)
    }


}
