/*
 * Binds popup option rows. Each row shows the entity's name in black for the NORMAL type and in
 * red for any other type, and a row click hands its entity to onClickView. Rows are inflated from
 * item_list_popup, and the data list comes from BaseListAdapter.
 */
package com.cyretro.c.amis.customview.popup.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.popup.entity.EListPopup
import com.cyretro.c.amis.customview.popup.entity.ListPopupEntity

/**
 * Adapter hiển thị danh sách lựa chọn trong popup
 */
class ListPopupAdapter(context: Context) :
    BaseListAdapter<ListPopupEntity, ListPopupAdapter.ListPopupViewHolder>(context) {
    /**
     * Must be assigned before any row is clicked. The click runs later, outside the try in
     * onBindViewHolder, so an unset value throws at click time and is not handled there.
     */
    lateinit var onClickView: OnClickView

    override fun onBindViewHolder(holder: ListPopupViewHolder, position: Int) {
        try {
            // A failed lookup goes to handleException, which leaves the row unbound and
            // without a click listener.
            val item = mData.get(position)
            holder.bindData(item, position)
            // The listener captures this position's item, so it is replaced each time the holder
            // is rebound.
            holder.itemView.setOnClickListener {
                onClickView.onClickView(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ListPopupViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_list_popup, viewGroup, false)
        return ListPopupViewHolder(view)
    }

    override fun getFilter(): Filter {
        return TODO("not implemented")
    }

    class ListPopupViewHolder(itemView: View) :
        BaseViewHolder<ListPopupEntity>(itemView) {
        override fun bindData(entity: ListPopupEntity, position: Int) {
            try {
                with(itemView) {
                    findViewById<TextView>(R.id.tvName).text = entity.name
                    // The color is set on every bind, so a recycled row never keeps the color of a
                    // previous entity.
                    findViewById<TextView>(R.id.tvName).setTextColor(
                        if (entity.type == EListPopup.NORMAL.type) ContextCompat.getColor(
                            context,
                            R.color.textBlack
                        ) else ContextCompat.getColor(context, R.color.textRed)
                    )
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }

    /**
     * Callback through which the owner of the popup receives the clicked entity.
     */
    interface OnClickView {
        fun onClickView(entity: ListPopupEntity)
    }
}
