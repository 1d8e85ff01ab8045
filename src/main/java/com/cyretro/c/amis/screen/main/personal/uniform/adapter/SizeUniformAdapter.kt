/*
 * Shows sizes as single-choice rows: each row shows the size's value, or "--" when it has none,
 * with a checked icon when its id equals the selected size's id. Tapping a row makes it the
 * selection, redraws all rows so the check mark follows it, then passes it to consumer.
 */
package com.cyretro.c.amis.screen.main.personal.uniform.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.param.uniform.Size
import com.cyretro.c.amis.extensions.gone

/**
 * selected may be null; consumer receives the new selection after every tap.
 */
class SizeUniformAdapter(var selected: Size? = Size(),
                         var consumer: (item: Size) -> Unit
) : RecyclerView.Adapter<SizeUniformAdapter.ViewHolder>() {

    var mData = arrayListOf<Size>()

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvNote).apply {
                // The shared row layout has a note line that size rows never use, so it is hidden
                // on every bind.
                gone()
            }
            // Rows are matched to the selection by id rather than by object identity.
            if (mData[position].id == selected?.id) {
                // When selected is null, selected?.id is null too, so a row whose id is also null
                // is drawn checked.
                findViewById<AppCompatImageView>(R.id.ivSelectedSpentMoney).setImageResource(R.drawable.ic_checked_new)
            } else {
                findViewById<AppCompatImageView>(R.id.ivSelectedSpentMoney).setImageResource(R.drawable.ic_uncheck_new)
            }
            findViewById<TextView>(R.id.tvSpentMoneyName).apply {
                text = mData[position].value ?: "--"
            }

            setOnClickListener {
                selected = mData[position]
                // A full refresh is needed because the previously checked row must also be rebound
                // to show the unchecked icon.
                notifyDataSetChanged()
                // selected was just assigned from mData, so the !! cannot fail here.
                consumer(selected!!)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_spent_money, parent, false)
        )
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
