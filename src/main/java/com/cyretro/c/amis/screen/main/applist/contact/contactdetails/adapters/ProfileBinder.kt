/*
 * Shows a single profile button row whose only job is to call clickConsumer when tapped. The bound
 * String item is never read, so any string value produces the same row.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import kotlinx.android.synthetic.main.item_profile_button.view.*

class ProfileBinder(val clickConsumer: () -> Unit) : ItemViewBinder<String, ProfileBinder.ViewHolder>() {
    // This nested holder takes the place of the package-level ViewHolder inside this binder.
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: String
    ) {
        holder.itemView.apply {
            // A fresh listener is attached on each bind, replacing the one left by any earlier
            // bind of a recycled view.
            tvViewDetailProfile.setOnClickListener {
                clickConsumer()
            }
        }
    }

    // Inflates item_profile_button with attachToRoot false and lets the list attach it.
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_profile_button, parent, false)
        return ViewHolder(root)
    }
}
