/*
 * Shows the chosen employees in a RecyclerView, each row with an avatar, a delete icon and a tap
 * action. Rows read from the list passed in, which setNewData refills in place. The delete icon
 * hands the row's employee to the consumer callback and does not remove it here. The CDN host used
 * in avatar URLs is chosen in onCreateViewHolder, which runs before any row is bound.
 */
package com.cyretro.c.amis.screen.process.chooseemployee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import kotlinx.android.synthetic.main.item_preview_process_employee.view.*
import java.util.Locale

/**
 * The list is kept by reference, so setNewData clearing and refilling it also changes the caller's
 * list.
 */
class SelectedAdapter(
    val list: ArrayList<ProcessEmployee>,
    val consumer: (pe: ProcessEmployee) -> Unit
) : RecyclerView.Adapter<SelectedAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    var tenantId = AppPreferences.cacheUser.tenantID
    var tenantCode = AppPreferences.cacheUser.tenantCode
    /**
     * Stays empty until onCreateViewHolder sets it, and avatar URLs are built from it at bind
     * time.
     */
    var cdnConfig = ""

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * A null argument leaves the list empty, and every row is redrawn.
     */
    fun setNewData(items: List<ProcessEmployee>?) {
        list.clear()
        val convertData = items ?: ArrayList()
        list.addAll(convertData)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val pe = list[position]
            holder.itemView.run {
                //Set Avatar
                if (pe.fullName == null) {
                    // Emails are tried in order: email, then officeEmail, then contactEmail. For
                    // example, "ab@x" gives the initials "AB", and if all three are null the
                    // initials are null.
                    val email = pe.email ?: pe.officeEmail ?: pe.contactEmail
                    val ep = email?.take(2)?.toUpperCase(Locale.ROOT)
                    av.setTextAvatar(ep, colorString = "#f0f2f5")
                    av.tvTextAvatar.setTextColor(
                        ContextCompat.getColor(
                            this.context,
                            R.color.textBlack
                        )
                    )
                } else {
                    val url =
                        "${cdnConfig}/APIS/PlatformAPI/api/Avatar/${tenantId}/${tenantCode}.jpg?avatarID=${pe.userID}&width=80&height=80"
                    av.setAvatarFromUrl(
                        url
                    )
                }

                // The icon shows when isRemove is true or null, and is hidden only when it is
                // false.
                imgDelete.isVisible = pe.isRemove != false
                imgDelete.setOnClickListener {
                    consumer.invoke(
                        pe
                    )
                }
                // The mail popup opens only for rows with no employeeCode and a non-empty email;
                // any other tap does nothing.
                holder.itemView.setOnClickListener {

                    if (pe.employeeCode.isNullOrEmpty()) {
                        if (!pe.email.isNullOrEmpty()) {
                            context?.let {
                                val mailTo = MailListPopup(
                                    it,
                                    pe.email ?: ""
                                )
                                mailTo.showAsDropDown(holder.itemView)
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // An exception is passed to handleException, which can leave the row partly bound.
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // If the key is missing, the default URL is used; a null result becomes an empty string
        // and so falls through to the last branch.
        val environmentUrl = CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example") ?: ""
        // The first matching check wins, so a URL containing both "demo" and "internal" gets the
        // demo CDN. This runs again for every new holder.
        cdnConfig = when {
            environmentUrl.contains("demo") -> {
                "https://democdn.example"
            }
            environmentUrl.contains("internal") -> {
                "https://internalcdn.example"
            }
            environmentUrl.contains("testapp.example") -> {
                "https://testcdn.example"
            }
            else -> {
                "https://platformcdn.example"
            }
        }
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_preview_process_employee,
                parent,
                false
            )
        )
    }
}
