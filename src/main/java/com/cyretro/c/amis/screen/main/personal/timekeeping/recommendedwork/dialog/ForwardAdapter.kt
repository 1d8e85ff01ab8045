/*
 * Shows each RecommendedWorkEntity in listItem as one row built from item_reject_employee. Each
 * row has an avatar drawn from the employee's name and ID, plus a first-name label.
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

class ForwardAdapter(val context: Context, val listItem: ArrayList<RecommendedWorkEntity>
) : RecyclerView.Adapter<ForwardAdapter.ViewHolder>() {


    // The count is read directly from listItem, so the owner must notify the adapter after
    // changing that list.
    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val itemData = listItem[position]

            // A null name falls back to an empty string for both the avatar text and the label.
            // The avatar is then passed through setAvatarCAndBFromId with employeeID.
            holder.itemView.ivAvatar.setTextAvatar(
                itemData.employeeName ?: "",
                ContextCompat.getColor(context, R.color.default_color_avatar)
            ).setAvatarCAndBFromId(itemData.employeeID)

            holder.itemView.tvUserName.text =
                MISACommon.getFirstName(itemData.employeeName ?: "")

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_reject_employee, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
