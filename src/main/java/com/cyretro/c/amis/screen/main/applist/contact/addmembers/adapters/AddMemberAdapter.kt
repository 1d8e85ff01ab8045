/*
 * Binds each MemberEntity to an item row that shows its name, its area and location, and a checked
 * or unchecked icon chosen from isChecked. A tap on a row passes that row's entity to the optional
 * consumer callback. The adapter never changes isChecked itself, so the callback must flip it and
 * ask for a rebind before the icon changes.
 */
package com.cyretro.c.amis.screen.main.applist.contact.addmembers.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewAdapter
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewHolder
import com.cyretro.c.amis.data.entities.member.MemberEntity
import kotlinx.android.synthetic.main.item_add_member.view.*

class AddMemberAdapter(
    ctx: Context,
    its: ArrayList<MemberEntity>?,
    private val consumer: ((MemberEntity?) -> Unit)? = null,
) : ExtRecyclerViewAdapter<MemberEntity, ExtRecyclerViewHolder>(ctx, its) {
    override fun onCreateContentViewHolder(view: View, viewType: Int): ExtRecyclerViewHolder {
        return ExtRecyclerViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindContentViewHolder(
        holder: ExtRecyclerViewHolder,
        data: MemberEntity?,
        position: Int,
    ) {
        with(holder.itemView) {
            tvName.text = data?.name
            // With null data, both parts appear as the text "null", giving "null - null".
            tvDepartment.text = "${data?.area} - ${data?.location}"
            // Null data or a null isChecked shows the unchecked icon, since only an exact true
            // picks ic_checked.
            ivChecked.setImageResource(if (data?.isChecked == true) R.drawable.ic_checked else R.drawable.ic_uncheck)
            setOnClickListener {
                MISACommon.disableView(it)
                // When no consumer was given (the default is null), a tap only makes the
                // disableView call.
                consumer?.invoke(data)
            }
        }
    }

    override fun getLayoutContentId(): Int {
        return R.layout.item_add_member
    }
}
