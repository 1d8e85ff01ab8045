/*
 * Shows a list of employees in a RecyclerView, with one item_member row per employee. Each row
 * shows an avatar from the employee ID, a name, and a position/unit line.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registeredmember

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.shift.Employee
import kotlinx.android.synthetic.main.item_member.view.*

class RegisterMemberAdapter(val list: ArrayList<Employee>) :
    RecyclerView.Adapter<RegisterMemberAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_member, parent, false)
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = list[position]
            with(holder.itemView) {
                // The option icon in the row layout is hidden for every row here.
                this.ivOption.visibility = View.GONE
                this.ic.setAvatarCAndBFromId(item.employeeID)
                // The value is trimmed after the fallback is chosen, so a blank but non-null
                // employeeName still wins over fullName and shows as empty.
                this.tvName.text = item.employeeName?.trim() ?: item.fullName?.trim() ?: ""
                // When both values are present the text is joined with a dash, e.g. "Nurse-Ward
                // A". Otherwise the text is cleared first so a recycled row keeps no old text,
                // then whichever single value exists is shown.
                if (!item.jobPositionName.isNullOrEmpty() && !item.organizationUnitName.isNullOrEmpty()) {
                    this.tvDepartment.text = item.jobPositionName + "-" + item.organizationUnitName
                } else {
                    this.tvDepartment.text = ""
                    if (!item.jobPositionName.isNullOrEmpty()) {
                        this.tvDepartment.text = item.jobPositionName
                    }
                    if (!item.organizationUnitName.isNullOrEmpty()) {
                        this.tvDepartment.text = item.organizationUnitName
                    }
                }
            }
        } catch (e: Exception) {
            // Any binding error is reported, and the row keeps whatever was set before the
            // failure.
            MISACommon.handleException(e)
        }
    }
}
