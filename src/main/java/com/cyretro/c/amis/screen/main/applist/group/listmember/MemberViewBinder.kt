/*
 * Binds one group member row: a row tap passes the member to clickConsumer and a tap on the option
 * icon passes it to optionConsumer. It also fills the avatar, name and department, and shows the
 * admin badge and option icon by status checks. groupOverview is a mutable var read on every bind,
 * so changing it affects only rows bound afterwards. Any exception during binding goes to
 * MISACommon.handleException instead of propagating.
 */
package com.cyretro.c.amis.screen.main.applist.group.listmember

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.group.UserGroup
import com.cyretro.c.amis.data.enums.EUserStatus
import com.cyretro.c.amis.data.model.GroupOverview
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import kotlinx.android.synthetic.main.item_member.view.*

class MemberViewBinder(
    var groupOverview: GroupOverview? = null,
    val clickConsumer: (userGroup: UserGroup) -> Unit,
    val optionConsumer: ((userGroup: UserGroup) -> Unit)? = null
) : ItemViewBinder<UserGroup, MemberViewBinder.ViewHolder>() {
    // Read once when the binder is built, so a later change to the cached user is not seen by this
    // binder.
    val mUserId: String? = AppPreferences.cacheUser.userID

    override fun onBindViewHolder(holder: ViewHolder, item: UserGroup) {
        try {
            with(holder.itemView) {
                setOnClickListener {
                    clickConsumer.invoke(item)
                }
                ivOption.setOnClickListener {
                    // If optionConsumer is null, the icon can still be visible but tapping it does
                    // nothing.
                    optionConsumer?.invoke(item)
                }
                ic.setAvatarFromId(item.userID)
                tvName.text = item.fullName
                tvDepartment.text = item.organizationUnitName
                icAdmin.visibility =
                    if (item.userStatus == EUserStatus.ADMIN.state) View.VISIBLE else View.GONE
                // Options are shown to group admins (outside MISA) or admin users, never on the current user's own row
                ivOption.visibility =
                    if ((groupOverview?.isAdminGroup == true && !MISACommon.isMisa())
                        || groupOverview?.user?.userStatus == EUserStatus.ADMIN.state
                    ) {
                        // When groupOverview is null, both conditions are false and the icon stays
                        // hidden; inside this branch, matching mUserId hides it on the viewer's
                        // own row.
                        if (item.userID == mUserId) View.GONE else View.VISIBLE
                    } else View.GONE
            }
        } catch (ex: Exception) {
            // A failure partway through leaves the row partly bound, for example with listeners
            // set but texts stale.
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // Passing parent with attachToRoot false gives correct layout params and leaves attaching
        // to RecyclerView.
        val root = inflater.inflate(R.layout.item_member, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
