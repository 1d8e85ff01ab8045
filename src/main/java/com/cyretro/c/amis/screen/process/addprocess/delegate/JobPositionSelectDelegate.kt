/*
 * Binds JobPositionEntity items to one-line option rows. onCreateViewHolder inflates the option
 * layout, and onBindViewHolder shows jobPositionName and sends the tapped entity to consumer.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_select_process.view.*

class JobPositionSelectDelegate(
    var consumer: (JobPositionEntity) -> Unit
) : ItemViewBinder<JobPositionEntity, JobPositionSelectDelegate.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: JobPositionEntity) {
        try {
            with(holder.itemView) {
                tvOption.text = item.jobPositionName
                // The listener reads the consumer property when tapped, so assigning a new
                // consumer also affects rows already bound.
                onClick {
                    consumer.invoke(item)
                }
            }
        } catch (ex: Exception) {
            // Binding errors go to handleException instead of propagating to the RecyclerView.
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(
            inflater.inflate(
                R.layout.item_select_process,
                parent,
                false
            )
        )

    class Holder(root: View) : RecyclerView.ViewHolder(root)
}
