/*
 * Adapter for the option popup's rows. Each row shows one EActionPopup's label and icon and passes
 * that action to consumer when tapped. Rows are read from mData, which comes from BaseListAdapter,
 * and each one is inflated from item_popup_normal.
 */
package com.cyretro.c.amis.screen.process.detailprocess.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible

class OptionDelegate(val consumer: (EActionPopup) -> Unit, context: Context) :
    BaseListAdapter<EActionPopup, OptionDelegate.Holder>(context) {
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        try {
            val action = mData[position]
            with(holder.itemView) {
                // The row layout also has a check mark. This list hides it and forces the icon
                // visible on every bind.
                findViewById<AppCompatImageView>(R.id.imvIcon).visible()
                findViewById<AppCompatImageView>(R.id.ivCheck).gone()
                findViewById<TextView>(R.id.tvContentTabDetail).text = context.getString(action.value)
                // Picks the icon for each action. Every EActionPopup value has its own branch
                // here, so a new value needs one as well.
                when (action) {
                    EActionPopup.CANCEL -> findViewById<AppCompatImageView>(R.id.imvIcon).setImageResource(R.drawable.ic_process_cancel)
                    EActionPopup.DELETE -> findViewById<AppCompatImageView>(R.id.imvIcon).setImageResource(R.drawable.ic_delete_process_detail)
                    EActionPopup.UNDO -> findViewById<AppCompatImageView>(R.id.imvIcon).setImageResource(R.drawable.ic_process_reassigned)
                    EActionPopup.CLONE -> findViewById<AppCompatImageView>(R.id.imvIcon).setImageResource(R.drawable.ic_clone_process)
                }
                // The click handler captures this bind's action, so a reused row reports the
                // action it shows now.
                onClick {
                    consumer.invoke(action)
                }
            }
        } catch (ex: Exception) {
            // A failure while binding is passed to handleException rather than thrown, which can
            // leave the row only partly set.
            MISACommon.handleException(ex)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): Holder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_popup_normal, viewGroup, false)
        return Holder(view)
    }
}
