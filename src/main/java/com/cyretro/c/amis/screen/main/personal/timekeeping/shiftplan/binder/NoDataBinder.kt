/*
 * Supplies the placeholder row shown for a NoDataObject in a MultiType list. The row is defined
 * entirely by its layout.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan.obj.NoDataObject

class NoDataBinder : ItemViewBinder<NoDataObject, NoDataBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_no_data, parent, false)
        return ViewHolder(view)
    }

    /**
     * Left empty because the layout is static and the code reads nothing from the NoDataObject, so
     * a recycled row needs no reset.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: NoDataObject) {

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
