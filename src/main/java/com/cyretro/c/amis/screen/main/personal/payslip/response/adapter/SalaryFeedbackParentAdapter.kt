/*
 * Binds one salary feedback comment into item_feedback_salary for a MultiTypeAdapter list. Each
 * row shows the author, the text, a time-ago label and the current payroll user's avatar in the
 * reply row. A top-level comment (no feedBackParentID) builds a nested RecyclerView whose rows are
 * bound by a new instance of this same binder, so replies reuse this layout one level down. Set
 * isConfirm and both callbacks before rows bind, because each nested binder copies isConfirm at
 * bind time and forwards its callbacks back up to this one.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.response.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.salary.SalaryFeedback
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

class SalaryFeedbackParentAdapter :
    ItemViewBinder<SalaryFeedback, SalaryFeedbackParentAdapter.Holder>() {
    /**
     * Called with the comment being answered; nested rows pass their thread's root comment
     * instead, so a reply always attaches to the top-level item.
     */
    var consumerReply: ((SalaryFeedback) -> Unit)? = null
    var consumerLongClick: ((SalaryFeedback) -> Unit)? = null
    /**
     * When true, the reply link and reply row are hidden on every row; copied into each nested
     * binder when its parent row binds.
     */
    var isConfirm: Boolean = false
    /**
     * Read once when the binder is created and used only by the long-click author check; the bind
     * code below reads its own local from the payroll cache.
     */
    var user = AppPreferences.cacheUserCAndB?.userInfo
    override fun onBindViewHolder(holder: Holder, item: SalaryFeedback) {
        try {
            // Starts true and is captured by this row's long-click listener, so it is decided
            // again on every bind.
            var isLongClick = true
            val binding = holder.itemView
            binding.findViewById<LinearLayout>(R.id.lnChildrenComment).visibility =
                if (item.childSalaryFeedBacks.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Shadows the field: the avatar and the already-replied check both use the payroll
            // cache user.
            val user = AppPreferences.cacheUserCAndBPayroll?.userInfo
            binding.findViewById<AvatarView>(R.id.avAvatarUser).setTextAvatar(
                user?.employeeName ?: user?.fullName, ContextCompat.getColor(
                    binding.context, R.color.default_color_avatar
                )
            ).setAvatarSalaryFromId(user?.employeeID)
            (binding.findViewById(R.id.tvViewMoreComment) as TextView).visibility = View.GONE
            binding.findViewById<AvatarView>(R.id.avAvatar)
                .setTextAvatar(
                    item.employeeName, ContextCompat.getColor(
                        binding.context, R.color.default_color_avatar
                    )
                ).setAvatarSalaryFromId(item.employeeID)
            binding.findViewById<LinearLayout>(R.id.lnReplyChildComment).visibility =
                if (isConfirm) View.GONE else View.VISIBLE
            binding.findViewById<TextView>(R.id.tvReply).visibility =
                if (isConfirm) View.GONE else View.VISIBLE
            // Either the full name followed by the employee code in parentheses, or the employee
            // name with the full name as fallback.
            binding.findViewById<TextView>(R.id.tvCommentUserName).text = if (MISACommon.isMisa()) {
                item.fullName + " " + "(${item.employeeCode})"
            } else {
                item.employeeName ?: item.fullName
            }
            binding.findViewById<TextView>(R.id.tvContent).text = item.contentFeedback
            binding.findViewById<TextView>(R.id.tvCommentTime).text =
                DateTimeUtil.getTimeAgoLabel(
                    binding.context, item.createdDate, isTimeForComment = false
                )
            binding.findViewById<RecyclerView>(R.id.rvChildrenComment).visibility =
                if (item.childSalaryFeedBacks.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Only root comments get a nested list; a reply row takes the else branch and hides
            // both the list and its reply row.
            if (item.feedBackParentID == null) {
                val layoutManager1 = LinearLayoutManager(binding.context)
                binding.findViewById<RecyclerView>(R.id.rvChildrenComment).layoutManager =
                    layoutManager1
                binding.findViewById<RecyclerView>(R.id.rvChildrenComment).setHasFixedSize(true)
                val adapter = SalaryFeedbackParentAdapter()
                // Each row gets its own child adapter, so a thread shows only its own replies.
                val childAdapter = MultiTypeAdapter()
                childAdapter.register(SalaryFeedback::class.java, adapter)
                adapter.isConfirm = this.isConfirm
                // Ignores the child argument and reports the parent item, so answering a reply
                // continues the same thread.
                adapter.consumerReply = {
                    this.consumerReply?.invoke(item)
                }
                // Passes the child through unchanged so the receiver sees which reply was
                // long-pressed.
                adapter.consumerLongClick = {
                    this.consumerLongClick?.invoke(it)
                }
                // A null child list becomes empty, so the nested adapter never holds null.
                childAdapter.items = item.childSalaryFeedBacks ?: arrayListOf()
                if (item.childSalaryFeedBacks.isNullOrEmpty()) {
                    // isLongClick belongs to this row, and only its own long click reads it.
                    isLongClick = true
                } else {
                    // Disable long click once the current user has replied in this thread
                    if (item.childSalaryFeedBacks!!.any { it.employeeID == user?.employeeID }) {
                        isLongClick = false
                    }
                }
                binding.findViewById<RecyclerView>(R.id.rvChildrenComment).adapter = childAdapter
                binding.findViewById<RecyclerView>(R.id.rvChildrenComment).setHasFixedSize(true)
            } else {
                binding.findViewById<RecyclerView>(R.id.rvChildrenComment).visibility = View.GONE
                binding.findViewById<LinearLayout>(R.id.lnReplyChildComment).visibility = View.GONE
            }
            holder.itemView.findViewById<TextView>(R.id.tvReply).setOnClickListener {
                consumerReply?.invoke(item)
            }
            // Fires the callback only when the item's author matches the field's user and
            // isLongClick survived the reply check; returning false leaves the event unconsumed.
            holder.itemView.setOnLongClickListener {
                if (this.user?.employeeID == item.employeeID) {
                    if (isLongClick) {
                        consumerLongClick?.invoke(item)
                    }
                }
                false
            }
            // Tapping the reply row does the same as the reply link.
            holder.itemView.findViewById<LinearLayout>(R.id.lnReplyChildComment).setOnClickListener {
                consumerReply?.invoke(item)
            }
        } catch (e: Exception) {
            // Any failure while binding goes to the common handler, leaving the row only partly
            // bound instead of crashing the list.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        val view = inflater.inflate(R.layout.item_feedback_salary, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
