/*
 * Binds ProcessEmployee items in a multitype RecyclerView list, giving each row an avatar, a name,
 * a position/unit line and an optional remove icon. onCreateViewHolder picks the avatar CDN host
 * from the cached environment URL and stores it in cdnConfig. onBindViewHolder then builds each
 * avatar URL from that host and the tenant values read from the cached user. Tapping the row
 * forwards to the avatar, whose click opens the author profile. Tapping the remove icon hands the
 * item to consumer.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ProcessEmployeeInvolvedDelegate (val consumer: (ProcessEmployee) -> Unit):
    ItemViewBinder<ProcessEmployee, ProcessEmployeeInvolvedDelegate.Holder>(){
    /**
     * Empty until onCreateViewHolder runs; binding depends on that call having happened first.
     */
    var cdnConfig: String = ""
    /**
     * While false, the remove icon stays hidden on every row, whatever isRemove says.
     */
    var isClick: Boolean = false
    /**
     * Read once when the delegate is constructed, so later changes to the cached user are not seen
     * here.
     */
    var tenantId: String? = AppPreferences.cacheUser.tenantID
    var tenantCode: String? = AppPreferences.cacheUser.tenantCode

    class Holder (itemView: View) :
        RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: Holder, item: ProcessEmployee) {
        try {
            val view = holder.itemView

            // For example, with tenantId "t1", tenantCode "c1" and userID "u9", the path ends in
            // "Avatar/t1/c1.jpg?avatarID=u9&width=80&height=80".
            val avatarUrlDemo = String.format(
                "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=80&height=80",
                cdnConfig, tenantId, tenantCode,
                item.userID
            )

            Log.e("employee", item.toJson())

            // Takes the first non-null of email, officeEmail and contactEmail, so an empty email
            // still wins over a later one.
            val firstChar = if (item.email == null)
                if (item.officeEmail == null) {
                    if (item.contactEmail == null) {
                        null
                    } else {
                        item.contactEmail
                    }
                } else {
                    item.officeEmail
                }
            else {
                item.email
            }

            // Without a full name, the avatar shows the first two characters of the fallback email
            // in upper case, for example "an.le@…" gives "AN".
            if(item.fullName == null){
                view.findViewById<AvatarView>(R.id.ivAvatar).apply {
                   setTextAvatar(firstChar?.take(2)?.uppercase(), "#f0f2f5", false)
                }
                view.findViewById<AvatarView>(R.id.ivAvatar).apply { tvTextAvatar.setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.textBlack
                    )
                ) }
            }else
                view.findViewById<AvatarView>(R.id.ivAvatar).setAvatarFromUrl(avatarUrlDemo)


            // When fullName is null, the fallback email serves as the displayed name.
            view.findViewById<AppCompatTextView>(R.id.tvFullName).text = item.fullName ?: firstChar

            // If the position is empty, the unit is shown alone; if the unit is empty, the
            // position is shown alone; if both are set, you get "Developer - Sales".
            val jobPosition = when{
                item.jobPositionName == null || item.jobPositionName?.isEmpty() == true -> item.organizationUnitName
                item.organizationUnitName.isNullOrEmpty() -> item.jobPositionName
                else -> {
                    String.format("%s - %s", item.jobPositionName,item.organizationUnitName)
                }
            }
            view.findViewById<AppCompatTextView>(R.id.tvEmail).apply {
                text = jobPosition
                // Hides the line when neither position nor unit gave any text.
                visibility = if(jobPosition == null || jobPosition.isEmpty()) {
                    View.GONE
                }    else
                    View.VISIBLE
            }

            view.findViewById<AppCompatTextView>(R.id.tvFullName).apply {
                // Hidden only when both the name and the fallback email are null or empty.
                visibility = if(item.fullName.isNullOrEmpty() && firstChar.isNullOrEmpty()){
                    View.GONE
                } else
                    View.VISIBLE
            }
            // A null isRemove counts as removable; only an explicit false hides the icon.
            view.findViewById<AppCompatImageView>(R.id.ivCancel).visibility =
                if(isClick && item.isRemove != false) View.VISIBLE else View.GONE

            // Lets the whole row share the avatar's profile navigation.
            view.onClick {
                view.findViewById<AvatarView>(R.id.ivAvatar).performClick()
            }

            view.findViewById<AvatarView>(R.id.ivAvatar).onClick {
                val userID = item.userID
                val userName = item.userName
                val fullName = item.fullName
                val jobPosition = item.jobPositionName
                val email = item.email
                val organizationUnitID = item.organizationUnitID
                val organizationUnitName = item.organizationUnitName

                // Opens the profile only when both userID and fullName are non-empty; otherwise
                // the tap does nothing. The user is passed as JSON under USER_OBJECT.
                if (userID != null && userID.isNotEmpty()) {
                    if (fullName != null && fullName.isNotEmpty()) {
                        view.context.startActivity(
                            Intent(view.context, AuthorProfileActivity::class.java)
                                .putExtra(
                                    AuthorProfileActivity.USER_OBJECT, Gson().toJson(
                                        UserInfoNewFeed(
                                            userID = userID,
                                            userName = userName,
                                            fullName = fullName,
                                            email = email,
                                            organizationUnitName = organizationUnitName,
                                            organizationUnitID = organizationUnitID,
                                            jobPositionName = jobPosition
                                        )
                                    )
                                )
                        )

                    }
                }
            }

            // The list owner decides what removing the item means.
            view.findViewById<AppCompatImageView>(R.id.ivCancel).onClick {
                consumer.invoke(item)
            }

        }catch (ex: Exception){
            // Views set before the failure keep their new values.
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // A null cached value becomes "", which matches no branch and falls through to the default
        // host.
        val apiBaseUrl = CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example") ?: ""
        // Pick the avatar CDN host matching the configured environment
        cdnConfig = when {
            // The first match wins, so a URL containing both "demo" and "corp" gets the demo host.
            apiBaseUrl.contains("demo") -> "https://demo.cdn.example"
            apiBaseUrl.contains("corp") -> "https://corp.cdn.example"
            apiBaseUrl.contains("testapp.example") -> "https://testcdn.example"
            else -> "https://platform.cdn.example"
        }
        // Not attached to parent here, because RecyclerView adds rows itself.
        val view = inflater.inflate(R.layout.item_process_member,parent,false)
        return Holder(view)
    }
}
