/*
 * Shows tags as checkable rows. Tapping a row flips isSelect on that TagEntity and redraws the
 * list, so the check mark follows the flag. Selection state lives on the entity objects, not in
 * the adapter. getItemSelected later collects every entity whose flag is set.
 */
package com.cyretro.c.amis.customview.dialogs.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.tag.TagEntity
import kotlinx.android.synthetic.main.item_add_label.view.*

class AddLabelAdapter(context: Context) : BaseListAdapter<TagEntity, AddLabelAdapter.AddLabelViewHolder>(context) {
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AddLabelViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_add_label, viewGroup, false)
        return AddLabelViewHolder(itemView)
    }

    override fun onBindViewHolder(k: AddLabelViewHolder, i: Int) {
        try {
            val data = mData[i]
            k.bindData(data, i)
            k.itemView.setOnClickListener {
                data.isSelect = !data.isSelect
                // The whole list is rebound, and each holder re-reads isSelect from its entity.
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    fun getItemSelected(): ArrayList<TagEntity> {
        // The result is a new list, so changing it does not alter the adapter's data. When data is
        // null, an empty list is returned.
        return data?.filter { it.isSelect } as? ArrayList<TagEntity> ?: arrayListOf()
    }


    class AddLabelViewHolder(itemView: View) : BaseViewHolder<TagEntity>(itemView) {
        override fun bindData(entity: TagEntity, position: Int) {
            try {
                // The check reflects the entity's flag. A null tagName shows as an empty label.
                itemView.rbCheck.isChecked = entity.isSelect
                itemView.tvName.text = entity.tagName ?: ""
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }

}
