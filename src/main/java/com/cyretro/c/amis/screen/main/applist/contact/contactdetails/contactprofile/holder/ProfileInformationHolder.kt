/*
 * Binds a ProfileInfo item in a MultiType list to an inflated profile row. It fills the title,
 * bottom and right texts, hides the title when it is blank, and shows the trailing icon only for
 * navigable items. Row clicks pass item.data to onClickConsumer. The nested Holder binds nothing,
 * so all view work happens in onBindViewHolder.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.contactprofile.holder

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.contactprofile.ProfileInfo

class ProfileInformationHolder(val onClickConsumer: (item: Any) -> Unit) :
    ItemViewBinder<ProfileInfo, ProfileInformationHolder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: ProfileInfo) {
        try {
            with(holder.itemView) {
                findViewById<TextView>(R.id.tvTitle).text = item.title
                findViewById<TextView>(R.id.tvBottom).text = item.valueBottom
                findViewById<TextView>(R.id.tvRight).text = item.valueRight

                findViewById<ImageView>(R.id.ic).visibility = if (item.canNavigate) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.tvTitle).visibility = if (item.title.isNullOrEmptyOrBlankValue()) View.GONE else View.VISIBLE
                // The bottom text is bold by default and turns normal only when normalTvBottom is
                // true. Passing the view's current typeface keeps its font family and changes only
                // the style.
                findViewById<TextView>(R.id.tvBottom).setTypeface(findViewById<TextView>(R.id.tvBottom).typeface, if (!item.normalTvBottom) Typeface.BOLD else Typeface.NORMAL)
                // The listener is reset on every bind, so a recycled row calls back with the data
                // of the item it now shows. Nothing is sent when the item is not navigable or its
                // data is null.
                findViewById<LinearLayout>(R.id.rl).setOnClickListener {
                    if(item.canNavigate)
                    item.data?.let { onClickConsumer(it) }
                }
            }
        } catch (e: Exception) {
            // A failure while binding this row is handed to MISACommon.handleException instead of
            // propagating to the adapter.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // The supplied inflater is not used; the view is inflated from the parent's context with
        // attachToRoot false, so the RecyclerView attaches it itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_profle, parent, false)
        return Holder(view)
    }


    class Holder(itemView: View) : BaseViewHolder<ProfileInfo>(itemView) {
        override fun bindData(entity: ProfileInfo, position: Int) {

        }
    }
}
