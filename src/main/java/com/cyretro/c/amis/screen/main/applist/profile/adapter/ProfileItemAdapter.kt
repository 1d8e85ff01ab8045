/*
 * Shows each GroupConfig as a row with its name and a warning icon, and passes the clicked group
 * to the consumer callback. binData stores the entity in the root view's tag, and the single
 * shared click listener reads it back from there. Whether the warning shows depends on the global
 * AMISApplication.selfServiceData list as well as the entity.
 */
package com.cyretro.c.amis.screen.main.applist.profile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.profile.GroupConfig
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible

/**
 * Bộ thông tin group
 * @param consumer Lăng nghe sự kiện khi click vào 1 group
 */
class ProfileItemAdapter(context: Context, val consumer: (entity: GroupConfig) -> Unit) :
    BaseListAdapter<GroupConfig, ProfileItemAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        try {
            // Binding and setting the listener share one try, so if binData throws, this row gets
            // no click listener from this call.
            viewHolder.binData(mData[position], position)
            viewHolder.lnRoot.setOnClickListener(clickListener)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_profile_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun getItemCount(): Int {
        // The count follows mData, so the positions passed to onBindViewHolder index mData within
        // range.
        return mData.size
    }

    class ViewHolder(itemView: View) :
        BaseListViewHolder<GroupConfig>(itemView) {
        lateinit var tvName: TextView
        lateinit var tvTitle: TextView
        lateinit var tvDescription: TextView
        lateinit var ivWarning: AppCompatImageView
        lateinit var lnRoot: LinearLayout
        /**
         * If one lookup throws, the later lateinit fields stay unset, and binData then fails on
         * first access inside its own catch.
         */
        override fun findViewByID(itemView: View) {
            try {
                lnRoot = itemView.findViewById(R.id.lnRoot)
                tvName = itemView.findViewById(R.id.tvName)
                tvTitle = itemView.findViewById(R.id.tvTitle)
                tvDescription = itemView.findViewById(R.id.tvDescription)
                ivWarning = itemView.findViewById(R.id.ivWarning)
            } catch (exception: Exception) {
                MISACommon.handleException(exception)
            }
        }

        /**
         * Rows are recycled, so the icon, title and description are hidden again here to clear
         * what an earlier entity left behind.
         */
        override fun binData(entity: GroupConfig, position: Int) {
            try {
                //Set thôn tin nhóm
                tvName.text = entity.groupConfigName
                //Ẩn icon warning
                ivWarning.gone()
                //check cảnh báo
                AMISApplication.selfServiceData?.filter { it.status == 2 }
                    ?.forEach { selfServiceData ->
                        if (selfServiceData.groupConfigCode == entity.groupConfigCode || entity.isWarning)
                            // The icon shows only if selfServiceData holds at least one status-2
                            // entry and, for any of them, the codes match or entity.isWarning is
                            // true. If the list is null or has no status-2 entry, isWarning alone
                            // never shows it.
                            ivWarning.visible()
                    }
                //Ẩn tiêu đề
                tvTitle.gone()
                //Ẩn mô tả
                tvDescription.gone()
                //Thêm thông tin group
                lnRoot.tag = entity
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Sự kiện click vào 1 group
     */
    private var clickListener = View.OnClickListener {
        // One listener serves every row and finds its group through the view's tag, not through
        // the position.
        try {
            MISACommon.disableView(it)
            // A null or non-GroupConfig tag makes this cast throw, and the catch below handles it,
            // so consumer is not called.
            consumer.invoke(it.tag as GroupConfig)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
