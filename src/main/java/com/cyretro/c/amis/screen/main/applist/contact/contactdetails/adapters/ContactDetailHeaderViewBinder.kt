/*
 * Binds a ContactDetailHeader into the item_contact_detail_header layout for a MultiType list and
 * turns taps on its four actions into ContactDetailHeaderEnum events. Each tap first passes the
 * tapped view to MISACommon.disableView. It then sends the action and the bound item to the
 * optional consumer, so the hosting screen decides what message, call, add contact and view new
 * feed do.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

/**
 * The consumer defaults to null; with none, taps still go through disableView but no event is
 * raised.
 */
class ContactDetailHeaderViewBinder(val consumer: ((ContactDetailHeaderEnum, ContactDetailHeader) -> Unit)? = null) :
    ItemViewBinder<ContactDetailHeader, ViewHolder>() {
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: ContactDetailHeader) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvContactCode).text = item.employeeCode
        // lAction is hidden when isUserLogin is true and shown otherwise. Both branches are set
        // because recycled holders keep the visibility from their last item.
        holder.itemView.findViewById<LinearLayout>(R.id.lAction).visibility =
            if (item.isUserLogin) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // The code and area lines are GONE for null or empty values, so an empty field takes no
        // space. Their visibility is set after the text so a reused row is reset either way.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvContactCode).visibility =
            if (MISACommon.isNullOrEmpty(item.employeeCode)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvContactArea).text = item.organizationUnitName
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvContactArea).visibility =
            if (MISACommon.isNullOrEmpty(item.organizationUnitName)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // Listeners are replaced on every bind, so each lambda captures the item now shown rather
        // than one from an earlier bind of the same holder.
        holder.itemView.findViewById<LinearLayout>(R.id.lnMess).setOnClickListener {
            MISACommon.disableView(it)
            consumer?.invoke(
                ContactDetailHeaderEnum.MESSAGE,
                item
            )
        }
        holder.itemView.findViewById<LinearLayout>(R.id.lnCall).setOnClickListener {
            MISACommon.disableView(it)
            consumer?.invoke(
                ContactDetailHeaderEnum.CALL,
                item
            )
        }
        holder.itemView.findViewById<LinearLayout>(R.id.lnContact).setOnClickListener {
            MISACommon.disableView(it)
            consumer?.invoke(
                ContactDetailHeaderEnum.ADD_CONTACT,
                item
            )
        }
        // The view new feed link is shown only when isHasNewFeedApp is true; its click sends
        // VIEW_NEW_FEED.
        holder.itemView.findViewById<TextView>(R.id.tvViewNewFeed).visibility =
            if (item.isHasNewFeedApp) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvViewNewFeed).setOnClickListener {
            MISACommon.disableView(it)
            consumer?.invoke(
                ContactDetailHeaderEnum.VIEW_NEW_FEED,
                item
            )
        }
    }

    /**
     * Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_contact_detail_header, parent, false))
    }

}
