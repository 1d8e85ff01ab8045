/*
 * Shows a list of responsible people as RecyclerView rows, each with an avatar, name and email,
 * and reports a tapped row's person to clickConsumer. The adapter reads the list it was given and
 * holds no copy, so its count and rows follow that list. Each bind resets the row's text,
 * visibility and click listener, so a recycled row shows only the current person's data.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.room.locationdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.roombooking.ResponsibilityPerson
import com.cyretro.c.amis.screen.chat.common.MISACommon
import kotlinx.android.synthetic.main.item_responsibility_person.view.*

class ResponsibilityPersonAdapter(private val listResponsibilityPerson:ArrayList<ResponsibilityPerson>,
                                  val clickConsumer: ((responsibilityPerson: ResponsibilityPerson?) -> Unit)
): RecyclerView.Adapter<ResponsibilityPersonAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return listResponsibilityPerson.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val person = listResponsibilityPerson[position]
        holder.itemView.apply {
            // The avatar first gets initials from fullName on the default avatar colour, then the
            // chained call loads an image by userID.
            ivAvatar.setTextAvatar(person.fullName, ContextCompat.getColor(context, R.color.default_color_avatar))
                .setAvatarFromId(person.userID)
            tvFullName.text = person.fullName
            // The field named tvEmCode shows the email, not a code.
            tvEmCode.text = person.email
            // An empty or null name hides its line instead of leaving a blank row.
            tvFullName.visibility = if(person.fullName.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Replaced on every bind, so the listener captures the person now at this position
            // rather than a stale one.
            setOnClickListener {
                // The tapped view goes to MISACommon.disableView before the callback runs.
                MISACommon.disableView(it)
                clickConsumer.invoke(person)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_responsibility_person, parent, false)
        return ViewHolder(view)
    }
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

}
