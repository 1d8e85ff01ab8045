/*
 * Renders one process row in a MultiType list and passes taps to the click lambda given at
 * construction. Each bind sets the title and picks the star image from isFavourite. It then sets
 * the background from the item's isFirst and isEnd flags and loads the icon with Glide, using a
 * descriptor parsed from the process's JSON icon string. Listeners are set again on every bind, so
 * a recycled holder reports the process it currently shows.
 */
package com.cyretro.c.amis.screen.process.createdprocess.binder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.IconProcessEntity
import com.cyretro.c.amis.data.entities.process.Process
import com.cyretro.c.amis.data.entities.process.ProcessEntityBind
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_initialize_process.view.*

class ItemProcessBinder(var click: (process: Process?, eTypeClick: ETypeClick) -> Unit) :
    ItemViewBinder<ProcessEntityBind, ItemProcessBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ProcessEntityBind) {

        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing false leaves attaching the row to RecyclerView, while the parent still supplies
        // layout params.
        val rootView = inflater.inflate(R.layout.item_initialize_process, parent, false)
        return ViewHolder(rootView)
    }

    // Declared inner so that bind can reach the binder's click lambda.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ProcessEntityBind) {
            try {
                val process = item.process
                val tvTittle = itemView.tvTittleProcess
                tvTittle.text = process?.processName ?: ""

                // glide icon
                var iconProcessEntity: IconProcessEntity? = null
                val icon = process?.icon
                if (icon != null) {
                    // The icon field holds JSON, so it is parsed into a descriptor. A null icon
                    // leaves the descriptor null.
                    iconProcessEntity = MISACommon.convertJsonToObject(
                        icon,
                        IconProcessEntity::class.java
                    )
                }
                // Only a value of exactly 1 counts as favourite. Null or any other number shows
                // the empty star.
                val isFavourite = (process?.isFavourite == 1)
                if (isFavourite) {
                    itemView.ivFavorite.setImageResource(R.drawable.ic_star_active24_process_new)
                } else {
                    itemView.ivFavorite.setImageResource(R.drawable.ic_star24_process_new)
                }

                itemBorder(item)
                loadIcon(iconProcessEntity)

                itemView.onClick {
                    // A row tap is forwarded even when process is null, so the callback must
                    // accept null.
                    click.invoke(process, ETypeClick.CLICK_ITEM)
                }
                itemView.ivFavorite.setOnClickListener {
                    // A star tap is ignored when the row has no process.
                    if (process != null) {
                        click.invoke(process, ETypeClick.CLICK_FAVORITE)
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        }

        /**
         * An iconType of exactly 1 loads by file name through the icon link. Every other case,
         * including a null descriptor, loads by attachment ID. If the chosen field is null, Glide
         * receives a null load argument.
         */
        private fun loadIcon(file: IconProcessEntity?) {
            if (file?.iconType != null && file.iconType == 1) {
                Glide.with(itemView.context)
                    .load(file.fileName?.let { MISACommon.getLinkIconRequestCreatedProcess(it) })
                    .into(itemView.imageView)
            } else {
                Glide.with(itemView.context)
                    .load(file?.attachmentID?.let { MISACommon.getLinkImageRequestCreatedProcess(it) })
                    .into(itemView.imageView)
            }
        }

        /**
         * Chooses the background from the row's place in its group. A row that is both first and
         * last gets the standalone white selector with the divider hidden. A first row gets a
         * rounded top and a last row gets a rounded bottom with no divider. A middle row uses the
         * plain selector and shows the divider.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        fun itemBorder(itemBind: ProcessEntityBind) {
            when {
                itemBind.isFirst -> {
                    when {
                        itemBind.isEnd -> {
                            itemView.background =
                                itemView.context.getDrawable(R.drawable.selector_button_white)
                            itemView.view.visibility = View.GONE
                        }
                        else -> {
                            itemView.background =
                                itemView.context.getDrawable(R.drawable.border_top_white_8dp)
                            itemView.view.visibility = View.VISIBLE
                        }
                    }
                }
                else -> {
                    when {
                        itemBind.isEnd -> {
                            itemView.background =
                                itemView.context.getDrawable(R.drawable.border_bottom_white_8dp)
                            itemView.view.visibility = View.GONE
                        }
                        else -> {
                            itemView.background =
                                itemView.context.getDrawable(R.drawable.selector_white)
                            itemView.view.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }
}
