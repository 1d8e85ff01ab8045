/*
 * Shows a list of ProfileInfo rows in the item_profle layout, each with a title, a bottom value
 * and a right value. The arrow icon and the row click are both driven by canNavigate, and a click
 * hands the row's data to onClickConsumer. Any exception while binding goes to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.contactprofile

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_profle.view.*

class Adapter(var list: ArrayList<ProfileInfo>, val onClickConsumer: (Any) -> Unit) :
    RecyclerView.Adapter<Adapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val info = list[position]
            with(holder.itemView) {
                tvTitle.text = info.title
                tvBottom.text = info.valueBottom
                tvRight.text = info.valueRight
                // The icon and the click handler below both depend on canNavigate, so a row never
                // shows the icon without also being clickable.
                ic.visibility = if (info.canNavigate) View.VISIBLE else View.GONE
                tvTitle.visibility = if (info.title.isNullOrEmptyOrBlankValue()) View.GONE else View.VISIBLE
                // Views are recycled, so the style is set on every bind, either NORMAL or BOLD, to
                // avoid keeping a previous row's weight.
                tvBottom.typeface = Typeface.create(tvBottom.typeface, if (info.normalTvBottom) Typeface.NORMAL else Typeface.BOLD)

                rl.setOnClickListener {
                    // The callback fires only when canNavigate is true and data is non-null, so a
                    // navigable row with null data ignores taps.
                    if (info.canNavigate) info.data?.let { onClickConsumer(it) }
                }
            }
        } catch (e: Exception) {
            // If a bind throws, the row keeps whatever fields were set before the failure.
            MISACommon.handleException(e)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_profle, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
