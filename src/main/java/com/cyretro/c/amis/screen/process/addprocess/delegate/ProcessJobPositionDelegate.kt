/*
 * Binds job positions into a MultiType list as radio-style rows that show the name and code, where
 * a tap flips that item's isSelect flag. The same flag picks both the check icon and the blue or
 * black text colour, so a row's look follows the entity's state each time it is bound. Each tap
 * toggles only its own item, so several positions can be selected at once.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.extensions.onClick

class ProcessJobPositionDelegate(val consumer: (JobPositionEntity) -> Unit) :
    ItemViewBinder<JobPositionEntity,
            ProcessJobPositionDelegate.Holder>() {

    override fun onBindViewHolder(holder: Holder, item: JobPositionEntity) {
        try {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvText).text = item.jobPositionName
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivImage).setImageResource(if (item.isSelect) R.drawable.ic_process_check_radio else R.drawable.ic_process_uncheck_radio)
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvText).setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context, if (item.isSelect)
                        R.color.textBlue else R.color.textBlack
                )
            )
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvDescription).text = item.jobPositionCode
            holder.itemView.onClick {
                // The flag is flipped before the full list refresh so every rebound row draws the
                // new state. The consumer then gets the item with its updated flag; for example,
                // an unselected item arrives with isSelect true.
                item.isSelect = !item.isSelect
                adapter.notifyDataSetChanged()
                consumer(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(
            inflater.inflate(
                R.layout.item_process_job_position,
                parent,
                false
            )
        )
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
