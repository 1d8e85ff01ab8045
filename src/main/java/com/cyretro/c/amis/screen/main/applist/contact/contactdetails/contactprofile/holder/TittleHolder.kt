/*
 * Binds a plain String item as a title row in a MultiType list by writing it into tvTittle of the
 * inflated title layout.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.contactprofile.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon

class TittleHolder() : ItemViewBinder<String, TittleHolder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: String) {
        try {
            with(holder.itemView) {
                findViewById<TextView>(R.id.tvTittle).text = item
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // The view is inflated from the parent's context and not attached, which leaves attaching
        // to the RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_planning_phase_tittle, parent, false)
        return Holder(view)
    }


    /**
     * bindData is empty; the text is set by the binder's onBindViewHolder.
     */
    class Holder(itemView: View) : BaseViewHolder<String>(itemView) {
        override fun bindData(entity: String, position: Int) {

        }
    }
}
