/*
 * Binds a list of RecommendedWorkEntity to item_reject_employee rows, each showing an avatar and
 * the employee's first name. The adapter keeps the caller's list reference, so any change to that
 * list needs a notify call on the adapter before it shows.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity

import kotlinx.android.synthetic.main.item_reject_employee.view.*

import java.util.ArrayList

class RejectAdapter (
    val context: Context,
    val listItem: ArrayList<RecommendedWorkEntity>,
) :
    RecyclerView.Adapter<RejectAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return listItem.size
    }

    /**
     * The avatar gets its text from the full name with the default colour, then its colours from
     * employeeID. A null name becomes "" for both the avatar and the first name, and any exception
     * is passed to handleException instead of escaping the bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = listItem[position]
            holder.itemView.apply {
                ivAvatar.setTextAvatar(
                    item.employeeName ?: "",
                    ContextCompat.getColor(context, R.color.default_color_avatar)
                )
                    .setAvatarCAndBFromId(item.employeeID)
                tvUserName.text = MISACommon.getFirstName(item.employeeName ?: "")
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with attachToRoot false, because RecyclerView attaches each row itself.
        return ViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_reject_employee, parent, false)
        )
    }

    /**
     * Holds no view references of its own; the bind code reaches the row's views through synthetic
     * properties on itemView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
