/*
 * Renders one process member row in a MultiTypeAdapter list: the avatar, the name, a position and
 * unit line, an optional cancel icon, and navigation to the member's profile. onCreateViewHolder
 * picks the avatar CDN host from the cached environment URL and stores it in cdnConfig.
 * onBindViewHolder later combines that host with the tenant values, which are read from the cached
 * user when the binder is built. This binder does not remove anything itself; tapping the cancel
 * icon only hands the item to the consumer supplied by the owner. The isClick flag decides whether
 * that icon can appear at all.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import kotlinx.android.synthetic.main.item_process_member.view.*
import java.util.Locale

class ProcessEmployeeDelegate(
    val isClick: Boolean = true,
    val consumer: (ProcessEmployee) -> Unit
) : ItemViewBinder<ProcessEmployee, ProcessEmployeeDelegate.Holder>() {

    /**
     * The holder carries no state; binding reaches the row's views through the synthetic
     * properties of itemView.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * All rows of this binder share this value. It stays empty until the first holder is created
     * and is rewritten each time a holder is created.
     */
    var cdnConfig: String = ""

    /**
     * These values are read once when the binder is constructed, so this instance does not see
     * later changes to the cached user.
     */
    var tenantId: String? = AppPreferences.cacheUser.tenantID

    var tenantCode: String? = AppPreferences.cacheUser.tenantCode

    override fun onBindViewHolder(holder: Holder, item: ProcessEmployee) {
        holder.apply {
            try {
                // For example, with tenantId t1, tenantCode c1 and userID u1, the path after the
                // CDN host becomes
                // /APIS/PlatformAPI/api/Avatar/t1/c1.jpg?avatarID=u1&width=80&height=80. Any null
                // argument is formatted as the text null.
                val urlPhoto =
                    String.format(
                        "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=80&height=80",
                        cdnConfig,
                        tenantId,
                        tenantCode,
                        item.userID
                    )
                Log.e("employee", item.toJson())
                itemView.apply {
                    // This takes the first non-null of the three emails, so an empty string still
                    // wins over a later address.
                    val fromEmail = item.email ?: item.officeEmail
                    ?: item.contactEmail
                    // Without a full name, the avatar shows the first two characters of the email
                    // in upper case, for example qa.team@… gives QA, on a light grey background
                    // with black text.
                    if (item.fullName == null) {
                        ivAvatar.setTextAvatar(
                            fromEmail?.take(2)?.toUpperCase(Locale.ROOT),
                            "#f0f2f5",
                            false
                        )
                        ivAvatar.tvTextAvatar.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.textBlack
                            )
                        )
                    } else {
                        ivAvatar.setAvatarFromUrl(urlPhoto)
                    }
                    tvFullName.text = item.fullName ?: fromEmail

                    // If both fields are set, this gives something like Developer - Sales; if only
                    // one is set, it gives that one. If neither is set, it yields the empty or
                    // null unit value, which hides the line below.
                    val strInfo =
                        if (item.jobPositionName.isNullOrEmpty()) item.organizationUnitName
                        else if (item.organizationUnitName.isNullOrEmpty()) item.jobPositionName else
                            String.format(
                                "%s - %s",
                                item.jobPositionName,
                                item.organizationUnitName
                            )
                    tvEmail.text = strInfo
                    tvEmail.visibility =
                        if (strInfo.isNullOrEmpty()) View.GONE else View.VISIBLE

                    // The name line is hidden only when there is neither a full name nor any
                    // email.
                    tvFullName.visibility =
                        if (item.fullName.isNullOrEmpty() && fromEmail.isNullOrEmpty()) View.GONE else View.VISIBLE

                    // A null isRemove counts as removable; only an explicit false, or isClick
                    // being false, hides the icon.
                    ivCancel.visibility = if (isClick && item.isRemove != false) View.VISIBLE else View.GONE

                    // A tap anywhere on the row is forwarded to the avatar, so the row and the
                    // avatar share the profile navigation.
                    this.onClick {
                        ivAvatar.performClick()
                    }

                    ivAvatar.onClick {
                        // The profile opens only for members with both a userID and a full name.
                        // The member is passed as a JSON-serialized UserInfoNewFeed under
                        // USER_OBJECT.
                        if (!item.userID.isNullOrEmpty() && !item.fullName.isNullOrEmpty()) {
                            context.startActivity(
                                Intent(context, AuthorProfileActivity::class.java).putExtra(
                                    AuthorProfileActivity.USER_OBJECT,
                                    Gson().toJson(
                                        UserInfoNewFeed(
                                            userID = item.userID,
                                            userName = item.userName,
                                            fullName = item.fullName,
                                            email = item.email,
                                            organizationUnitID = item.organizationUnitID,
                                            organizationUnitName = item.organizationUnitName,
                                            jobPositionName = item.jobPositionName
                                        )
                                    )
                                )
                            )
                        }
                    }

                    // This hands the item to the owner's callback, which decides what removing it
                    // means.
                    ivCancel.onClick {
                        consumer.invoke(item)
                    }

                }
            } catch (ex: Exception) {
                // Binding errors go to the shared handler, which can leave the row partly bound.
                MISACommon.handleException(ex)
            }
        }


    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // Pick the avatar CDN matching the configured environment
        val cacheCodeTenant = CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example") ?: ""
        // The branches are tested in order and the first match wins, so a URL containing both demo
        // and internal gets the demo host. The fallback passed to getString contains none of the
        // markers, so it lands in the else branch.
        cdnConfig = when {
            cacheCodeTenant.contains("demo") -> "https://demo-cdn.example"
            cacheCodeTenant.contains("internal") -> "https://internal-cdn.example"
            cacheCodeTenant.contains("test-app.example") -> "https://test-cdn.example"
            else -> "https://platform-cdn.example"
        }
        return Holder(
            inflater.inflate(
                R.layout.item_process_member,
                parent,
                false
            )
        )
    }
}
