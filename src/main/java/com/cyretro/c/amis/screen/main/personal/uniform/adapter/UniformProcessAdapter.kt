/*
 * Lists uniform distribution entries on top of BaseListAdapter, whose mData holds the rows.
 * onBindViewHolder fetches the entry and lets Holder.binData fill the row. It then sets a listener
 * that passes the entry to onClickListener. Each row shows a title plus period and year lines, and
 * a line is hidden when its value is null. The view tv is shown only when both lines are visible.
 * Binding errors go to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.personal.uniform.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.param.uniform.UniformProcess

class UniformProcessAdapter(
    context : Context,
    var onClickListener: (item : UniformProcess) -> Unit) : BaseListAdapter<UniformProcess, UniformProcessAdapter.Holder>(context) {
    class Holder(itemView: View) : BaseListViewHolder<UniformProcess>(itemView) {
        @SuppressLint("SetTextI18n")
        override fun binData(entity: UniformProcess, position : Int) {
            try{
                // The title prefers distributionUniformName, then uniformPeriodName, and falls
                // back to an empty string.
                itemView.findViewById<TextView>(R.id.tvTitleUniform).text = entity.distributionUniformName ?: entity.uniformPeriodName ?: ""
                // A null period still produces text here, because string concatenation turns null
                // into "null", but the lines below hide the view in that case.
                itemView.findViewById<TextView>(R.id.tvPeriod).text = itemView.context.getString(R.string.period_uniform) + " " + entity.period
                itemView.findViewById<TextView>(R.id.tvYear).text = itemView.context.getString(R.string.year_uniform) + " " + entity.year
                itemView.findViewById<TextView>(R.id.tvPeriod).visibility = if (entity.period == null) View.GONE else View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvYear).visibility = if (entity.year == null) View.GONE else View.VISIBLE
                // Example: period 2 with year null hides tvYear, so tv is hidden too; only period
                // and year both set leave tv visible.
                if (itemView.findViewById<TextView>(R.id.tvPeriod).visibility == View.GONE || itemView.findViewById<TextView>(R.id.tvYear).visibility == View.GONE ) {
                    itemView.findViewById<TextView>(R.id.tv).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.tv).visibility = View.VISIBLE
                }
            }catch (e : Exception){
                MISACommon.handleException(e)
            }
        }

        /**
         * Views are looked up in binData on every bind, so this hook has nothing to cache.
         */
        override fun findViewByID(itemView: View) {
        }
    }

    override fun onBindViewHolder(holder: UniformProcessAdapter.Holder, position: Int) {
        try{
            val uniformProcess = mData[position]
            holder.binData(uniformProcess, position)
            // The listener captures this bind's entry, so a recycled row reports the entry it
            // currently shows.
            holder.itemView.setOnClickListener{
                onClickListener.invoke(uniformProcess)
            }
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // This inflates the same row layout as UniformAdapter, which is why the ids
        // tvTitleUniform, tvPeriod and tvYear match there.
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_uniform_process, parent, false))
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

}
