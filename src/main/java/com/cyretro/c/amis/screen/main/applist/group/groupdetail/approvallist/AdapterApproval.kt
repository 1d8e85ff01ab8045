/*
 * Binds a RecyclerView of group users, each with an avatar, a name and a job/unit line. In single
 * mode each row shows Accept and Reject buttons that report the user through the listener.
 * Otherwise a tap on the row toggles the user's isSelected flag, reports it through onItemSelected
 * and redraws that row with a checked or unchecked icon. Changing isSingleMode or replacing list
 * does not notify the adapter, so the caller must trigger a rebind for rows already on screen to
 * change.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail.approvallist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.group.UserGroup
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue

class AdapterApproval(var list: ArrayList<UserGroup>, val listener: IOnClickAcceptOrReject) : RecyclerView.Adapter<AdapterApproval.ViewHolder>() {

    //if true - show button
    //else show checkbox
    var isSingleMode: Boolean = true
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Listeners are set again on every bind, so a recycled view always acts on the item it
     * currently shows.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = list[position]
            holder.itemView.run {
                setOnClickListener {
                    // In single mode a row tap does nothing, and only the buttons act.
                    if(!isSingleMode) {
                        // The flag is flipped on the shared UserGroup itself, so the selection
                        // survives scrolling and rebinding.
                        item.isSelected = !item.isSelected
                        listener.onItemSelected(item)
                        notifyItemChanged(position)
                    }
                }
                findViewById<AvatarView>(R.id.ic).setAvatarFromId(item.userID)
                findViewById<TextView>(R.id.tvName).text= item.fullName
                // A literal "null" string counts as missing too. For example, job "Engineer" with
                // unit "Sales" gives "Engineer - Sales", while "null" with unit "Sales" gives just
                // "Sales".
                if(item.jobPositionName.isNullOrEmptyOrBlankValue() || item.jobPositionName == "null"){
                    findViewById<TextView>(R.id.tvDepartment).text = item.organizationUnitName
                } else {
                    findViewById<TextView>(R.id.tvDepartment).text = StringBuilder("").append(item.jobPositionName).append(" - ").append(item.organizationUnitName)
                }
                // These listeners are set in both modes, but the buttons are only visible in
                // single mode.
                findViewById<TextView>(R.id.tvApprovalAccept).setOnClickListener {
                    MISACommon.disableView(it)
                    listener.setOnClickAccept(item)
                }

                findViewById<TextView>(R.id.tvApprovalReject).setOnClickListener {
                    MISACommon.disableView(it)
                    listener.setOnClickReject(item)
                }
                if(isSingleMode) {
                    findViewById<ImageView>(R.id.img).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.lnButton).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.lnButton).visibility = View.GONE
                    findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
                    // The icon mirrors isSelected, which the row tap above toggles.
                    if(item.isSelected) {
                        findViewById<ImageView>(R.id.img).setImageResource(R.drawable.ic_checked)
                    } else {
                        findViewById<ImageView>(R.id.img).setImageResource(R.drawable.ic_uncheck)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_approve_member, parent, false))
    }
    /**
     * Callbacks for the accept and reject buttons and for selection toggles in multi-select mode.
     */
    interface IOnClickAcceptOrReject {
        fun setOnClickAccept(entity: UserGroup)
        fun setOnClickReject(entity: UserGroup)
        fun onItemSelected(entity: UserGroup)
    }
}
