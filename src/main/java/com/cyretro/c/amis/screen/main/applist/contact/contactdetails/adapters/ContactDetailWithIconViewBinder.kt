/*
 * Binds ItemContactInfo rows for a multitype list, filling an icon, title and content, and showing
 * an SMS button only when isSMS is true. Content is coloured black when it is exactly "--" and
 * blue otherwise. Taps leave through three callbacks: a row tap goes to consumer, an SMS icon tap
 * goes to consumerSMS, and a long press goes to longClickConsumer. The two optional callbacks
 * default to null, and then those taps do nothing.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import kotlinx.android.synthetic.main.item_contact_detail_with_icon.view.*

class ContactDetailWithIconViewBinder(
    val longClickConsumer: (String) -> Unit,
    val consumer: ((itemContactInfo: ItemContactInfo) -> Unit)? = null,
    val consumerSMS: ((itemContactInfo: ItemContactInfo) -> Unit)? = null
) :
    ItemViewBinder<ItemContactInfo, ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: ItemContactInfo) {
        holder.itemView.apply {
            ivImage.visibility = View.VISIBLE
            // The drawable is set only when an icon id is present, but the image view is made
            // visible either way.
            item.icon?.let { ivImage.setImageResource(item.icon) }
            // A null isSMS counts as false, so the SMS button is hidden.
            if (item.isSMS == true)
                ivSMS.visibility = View.VISIBLE
            else {
                ivSMS.visibility = View.GONE
            }
            tvTitle.text = item.title
            tvContent.text = item.content
            // A null content is not equal to "--", so it gets the blue colour.
            if (item.content.equals("--"))
                tvContent.setTextColor(ContextCompat.getColor(context, R.color.textBlack))
            else
                tvContent.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
            ivSMS.setOnClickListener {
                consumerSMS?.invoke(item)
            }
            rlItem.setOnClickListener {
                MISACommon.disableView(it)
                consumer?.invoke(item)
            }
            // Gets the text currently shown, so null content arrives as "".
            rlItem.setOnLongClickListener {
                longClickConsumer(tvContent.text.toString())
                // Returning false leaves the long press unconsumed, so lifting the finger can
                // still deliver the row click.
                false
            }
        }
    }

    // Uses the package-level ViewHolder, not a nested class.
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_contact_detail_with_icon, parent, false))
    }
}
