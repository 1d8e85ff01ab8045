/*
 * Shows a UniformBinder as a read-only row using the same item_uniform_holder layout as
 * ChooseBinder. It only fills in the title and content and sets the background colour, and it adds
 * no click listener and checks no edit flag.
 */
package com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.param.uniform.UniformBinder
import kotlinx.android.synthetic.main.item_uniform_holder.view.*

class ConstBinder : ItemViewBinder<UniformBinder, ConstBinder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: UniformBinder) {
        try {
            with(holder.itemView) {
                tvTitleMainTouch.text = item.tittle
                tvContentTouch.text = item.content
                // The colour is set on every bind, so every row, recycled or not, shows it.
                rlContainer.setBackgroundColor(context.getColor(R.color.background))
            }
        } catch (e: Exception) {
            // An exception stops binding and is passed on here instead of being thrown further.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_uniform_holder, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
