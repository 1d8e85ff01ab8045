/*
 * Renders each gender as a row with its name and a check icon, marking as chosen the row whose
 * name equals the name of `selected`. Every bind recomputes the item's isChoose flag from
 * `selected` before picking the blue-and-checked or black-and-unchecked look. As a result, the
 * visible state follows `selected` rather than any earlier flag value. A tap flips the flag, asks
 * the RecyclerView to rebind that row, then hands the item to onClick.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model.GenderEntity
import kotlinx.android.synthetic.main.item_choose_item.view.*

class ChooseGenderAdapter(
    var context: Context,
    var adapterData: List<GenderEntity>,
    var selected: GenderEntity? = GenderEntity(),
    var onClick: ((GenderEntity) -> Unit)
) :
    RecyclerView.Adapter<ChooseGenderAdapter.Holder>() {
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return adapterData.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        try {
            holder.itemView.tvName.text = adapterData[position].name
            // An item is chosen when its name matches the selected gender's name
            adapterData[position].isChoose = adapterData[position].name == (selected?.name ?: "")
            if (adapterData[position].isChoose == true) {
                holder.itemView.tvName.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.blue
                    )
                )
                holder.itemView.ivSelected.setImageResource(R.drawable.ic_checked)
            } else {
                holder.itemView.tvName.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.textBlack
                    )
                )
                holder.itemView.ivSelected.setImageResource(R.drawable.ic_uncheck)
            }
            holder.itemView.setOnClickListener {
                // The non-null assertion holds because the bind has just set the flag. The rebind
                // requested next recomputes it from `selected`, so the row's look after the tap
                // follows `selected`, not this toggle.
                adapterData[position].isChoose = !adapterData[position].isChoose!!
                notifyItemChanged(position)

                // onClick receives the item after its flag is flipped, looked up by the position
                // captured when this row was bound.
                onClick.invoke(adapterData[position])
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_choose_item, parent, false)
        return Holder(view)
    }

}
