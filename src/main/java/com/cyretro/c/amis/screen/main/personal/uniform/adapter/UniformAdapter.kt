/*
 * Lists uniforms as rows with a title, a size line and a quantity line, and calls consumer with
 * the row's Uniform when it is tapped. The title joins uniformName and colorName with " - " when
 * both are set. Otherwise it uses whichever one is present, or "--". The size and quantity lines
 * each put a localized label and ": " before the value, or before "--" when the value is null.
 * list can be replaced from outside, and getItemCount reads its current size.
 */
package com.cyretro.c.amis.screen.main.personal.uniform.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.param.uniform.Uniform

class UniformAdapter(
    var list: ArrayList<Uniform> = arrayListOf(),
    var consumer: (item: Uniform) -> Unit) :
    RecyclerView.Adapter<UniformAdapter.ViewHolder>() {


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = list[position]
            holder.itemView.apply {
                val tvTitle = findViewById<TextView>(R.id.tvTitleUniform)
                // Example: uniformName "Shirt" with colorName null gives "Shirt"; both set as
                // "Shirt" and "Blue" gives "Shirt - Blue"; both null gives "--".
                val title = if (item?.colorName == null|| item?.uniformName == null) {
                    item?.uniformName ?: item?.colorName ?: "--"
                } else item.uniformName + " - " + item.colorName
                tvTitle.text = title
                val tvPeriod = findViewById<TextView>(R.id.tvPeriod)
                // A StringBuilder is a CharSequence, so it can be assigned to text directly
                // without toString().
                tvPeriod.text = if (item?.sizeName == null) {
                    StringBuilder().apply {
                        append(holder.itemView.context.getString(R.string.size_uniform))
                        append(": ")
                        append("--")
                    }
                } else {
                    StringBuilder().apply {
                        append(holder.itemView.context.getString(R.string.size_uniform))
                        append(": ")
                        append(item.sizeName)
                    }
                }
                val tvYear = findViewById<TextView>(R.id.tvYear)
                tvYear.text = if (item?.quantity == null) {
                    StringBuilder().apply {
                        append(holder.itemView.context.getString(R.string.hot_selling_by_quantity))
                        append(": ")
                        append(("--"))
                    }
                } else {
                    StringBuilder().apply {
                        append(holder.itemView.context.getString(R.string.hot_selling_by_quantity))
                        append(": ")
                        append(item?.quantity)
                    }
                }
                // The listener captures this bind's item, and each rebind of a recycled view
                // replaces it, so a tap reports the row's current Uniform.
                this.setOnClickListener {
                    item?.let {
                        consumer(item)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while binding is passed here instead of crashing the list, which can
            // leave the row partly filled.
            MISACommon.handleException(e)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // This is the same row layout UniformProcessAdapter uses; here tvPeriod and tvYear hold
        // the size and quantity lines.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_uniform_process, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
