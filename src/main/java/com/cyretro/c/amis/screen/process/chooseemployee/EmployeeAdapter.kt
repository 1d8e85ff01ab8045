/*
 * Binds ProcessEmployee rows showing a name, an email line, an avatar and a check icon. Clicks go
 * through mode: single mode hands the employee straight to its consumer. Multiple mode toggles
 * isSelected, unless the employee is locked by listChoose. onCreateViewHolder picks the avatar CDN
 * host from the cached environment URL, and onBindViewHolder reads it.
 */
package com.cyretro.c.amis.screen.process.chooseemployee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.CircleImageView
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class EmployeeAdapter(
    val listChoose: ArrayList<ProcessEmployee>,
    val list: ArrayList<ProcessEmployee>,
    var mode: EnumChooseEmployeeMode,
    var multipleModeOnClickConsumer: (ProcessEmployee) -> (Unit),
    var singleModeOnClickConsumer: (ProcessEmployee) -> (Unit)
) : RecyclerView.Adapter<EmployeeAdapter.ViewHolder>() {

    /**
     * tenantId and tenantCode are read once, when the adapter is built, and appear in every avatar
     * URL.
     */
    var tenantId = AppPreferences.cacheUser.tenantID
    var tenantCode = AppPreferences.cacheUser.tenantCode
    /**
     * This is empty until the first onCreateViewHolder call. It is then recomputed for every new
     * holder.
     */
    var cdnConfig = ""

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val employee = list[position]

            holder.itemView.onClick {
                if (mode == EnumChooseEmployeeMode.SINGLE_MODE) {
                    singleModeOnClickConsumer.invoke(employee)
                } else {
                    // Only listChoose entries whose isRemove is exactly false lock a row. A click
                    // on an employee whose userID matches one of them does nothing.
                    var listRemove = listChoose.filter { it.isRemove == false }.toList()
                    if (listRemove.isNotEmpty() && listRemove.any { it.userID == employee.userID }) {
                    } else {
                        // The flag is flipped on the shared object before the consumer is called,
                        // so the consumer sees the new state. notifyItemChanged redraws the check
                        // icon.
                        employee.isSelected = !employee.isSelected
                        notifyItemChanged(position)
                        multipleModeOnClickConsumer.invoke(employee)
                    }
                }
            }
            holder.itemView.findViewById<TextView>(R.id.tvName).text = employee.fullName
            // The first non-null value is shown, in this order: contactEmail, then officeEmail,
            // then email.
            holder.itemView.findViewById<TextView>(R.id.tvEmCode).text =
                employee.contactEmail ?: employee.officeEmail ?: employee.email
            Glide.with(holder.itemView.context).asBitmap()
                .load(
                    String.format(
                        "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=80&height=80",
                        cdnConfig, tenantId, tenantCode, employee.userID
                    )
                )
                .into(holder.itemView.findViewById<CircleImageView>(R.id.av))
            // The check icon is set on every bind so that recycled holders do not keep a stale
            // state.
            holder.itemView.findViewById<ImageView>(R.id.icCheck).visibility =
                when (this.mode) {
                    EnumChooseEmployeeMode.MULTIPLE_MODE -> View.VISIBLE
                    EnumChooseEmployeeMode.SINGLE_MODE -> View.GONE
                }
                holder.itemView.findViewById<ImageView>(R.id.icCheck).setImageResource(
                if (employee.isSelected) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var url = CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.vendor.example") ?: ""
        cdnConfig =
            when {
                url.contains("demo") -> "https://demo.cdn.vendor.example"
                url.contains("internal") -> "https://internal.cdn.vendor.example"
                url.contains("testapp.vendor.example") -> "https://testcdn.vendor.example"
                else -> "https://platform.cdn.vendor.example"
            }
        val generateView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_process_employee, parent, false)
        return ViewHolder(generateView)
    }
}
