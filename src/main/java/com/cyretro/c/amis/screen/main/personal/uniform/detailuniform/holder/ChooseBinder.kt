/*
 * Shows a ChooseBinderEntity as a row inflated from item_uniform_holder for a MultiType adapter.
 * onCreateViewHolder inflates the row and onBindViewHolder fills in the title and content, shows
 * the forward arrow and sends row clicks to the consumer callback. Whether the row is enabled
 * depends on both canEdit and the entity's isRegisterSize.
 */
package com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.param.uniform.ChooseBinderEntity
import kotlinx.android.synthetic.main.item_uniform_holder.view.*

class ChooseBinder(var canEdit: Boolean? = true, var consumer: (ChooseBinderEntity) -> Unit) :
    ItemViewBinder<ChooseBinderEntity, ChooseBinder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: ChooseBinderEntity) {
        try {
            with(holder.itemView) {
                // Both flags must be exactly true, so a null in either one disables the row.
                this.isEnabled = item.isRegisterSize == true && canEdit == true
                tvTitleMainTouch.text = item.tittle
                tvContentTouch.text = item.content
                ivNavForwardTouch.visibility = View.VISIBLE
                // This applies when isRegisterSize is false or null.
                if (item.isRegisterSize != true) {
                    rlContainer.setBackgroundColor(context.getColor(R.color.background))
                }
                // A disabled view does not run its click listener, so consumer only gets clicks
                // from enabled rows.
                setOnClickListener {
                    consumer.invoke(item)
                }
            }
        } catch (e: Exception) {
            // Any exception stops binding at that step and goes to MISACommon.handleException, so
            // the row may be left partly filled.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_uniform_holder, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
