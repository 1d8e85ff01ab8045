/*
 * Binds one process search result into a list row. It shows the process name with the search
 * keyword highlighted and loads the process icon through Glide. Tapping the row hands the entity
 * to the consumer given at construction. The keyword is fixed when the binder is built, so every
 * row it binds highlights that same text.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.searchby

import android.annotation.SuppressLint
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.chipview.chipslayoutmanager.util.log.Log
import com.cyretro.c.amis.data.entities.process.IconProcessEntity
import com.cyretro.c.amis.data.entities.process.ProcessEntity

class ItemProcessSearchProcessViewBinder(
    val keySearch: String,
    var onClickConsumer: (ProcessEntity) -> Unit
) :
    ItemViewBinder<ProcessEntity, ItemProcessSearchProcessViewBinder.ViewHolder>() {


    // Logs the positions of "n" found in the process name
    @SuppressLint("PrivateResource")
    private fun checkSpanText(entity: ProcessEntity, keySearch: String) {
        try {
            val textProcessName= entity.processName?.split("")?.filter {string->
            string.contains("n")
            }
            val spanProcessName = SpannableString(entity.processName.toString())
            val textIndexProcessNameFromIndex=entity.processName.toString()
            var indexPosition: Int = -1
            while (true) {
                // Each search starts one past the last match, so every occurrence is found once;
                // for "plan" the first call returns 3 and the next returns -1.
                indexPosition = textIndexProcessNameFromIndex.indexOf("n", indexPosition + 1)
                if (indexPosition == -1) return
                // Logs the one-based position, so the match at index 3 in "plan" is logged as 4.
                Log.e("textProcessName", (indexPosition + 1).toString())
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun onBindViewHolder(holder: ViewHolder, item: ProcessEntity) {
        try {
            holder.bindData(item)
            // A fresh listener is set on every bind, so a recycled row calls back with its current
            // item rather than an earlier one.
            holder.itemView.setOnClickListener {
                // The tapped view is disabled before the consumer runs, which guards against a
                // quick second tap firing a duplicate navigation.
                MISACommon.disableView(it)
                onClickConsumer.invoke(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view =
            inflater.inflate(R.layout.item_process_search_process, parent, false)
        return ViewHolder(view)
    }


    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        @SuppressLint("PrivateResource")
        fun bindData(item: ProcessEntity) {
            try {

                checkSpanText(item, keySearch)
                itemView.findViewById<TextView>(R.id.tvProcessTitle).text = item.processName
                // This replaces the plain text set just above with a spannable in which the
                // keyword is coloured; a null name becomes an empty string.
                itemView.findViewById<TextView>(R.id.tvProcessTitle).text = MISACommon.spannableTextColor(
                    itemView.context,
                    keySearch,
                    item.processName ?: "",
                    R.color.color_status_search_process_waiting_approve
                )
                val iconEntity: IconProcessEntity? =
                    item.icon?.let { MISACommon.convertJsonToObject(it, IconProcessEntity::class.java) }
                loadIcon(iconEntity, itemView.findViewById(R.id.ivAvatar))

            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        }

        private fun loadIcon(file: IconProcessEntity?, ivAvatar: ImageView) {
            // Icon type 1 is loaded by file name through the icon link helper. Any other type, and
            // a null entity, falls to the else branch, which builds the link from the attachment
            // ID, or passes null to Glide when there is none.
            if (file?.iconType == 1) {
                Glide.with(itemView.context)
                    .load(
                        file?.fileName?.let { fileName ->
                            MISACommon.getLinkIconRequestCreatedProcess(
                                fileName
                            )
                        }
                    )
                    .into(ivAvatar)
            } else {
                Glide.with(itemView.context).load(file?.attachmentID?.let { fileId ->
                    MISACommon.getLinkImageRequestCreatedProcess(
                        fileId
                    )
                }).into(ivAvatar)
            }
        }
    }


}
