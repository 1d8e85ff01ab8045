/*
 * Provides the loading-placeholder row for a ShimmerObject in a MultiType list. The inflated
 * layout supplies all of its appearance.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan.obj.ShimmerObject

class ShimmerBinder : ItemViewBinder<ShimmerObject, ShimmerBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_shimmer_workshift, parent, false)
        return ViewHolder(view)
    }

    /**
     * Empty because the code reads nothing from the ShimmerObject. Every placeholder row looks the
     * same, so recycled rows need no reset.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ShimmerObject) {

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
