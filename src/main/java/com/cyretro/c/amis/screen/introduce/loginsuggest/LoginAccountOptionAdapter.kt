/*
 * Shows a list of User accounts as rows with the full name, the email or else the mobile number,
 * and a check mark on any entry whose isSelected is true. Rows bind from mData, which
 * BaseListAdapter holds. Clicking a row passes the user, its current position and the whole list
 * to OnItemClick, then redraws every row so the check marks follow whatever selection the listener
 * set.
 */
package com.cyretro.c.amis.screen.introduce.loginsuggest

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Filter

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.login.User

import kotlinx.android.synthetic.main.view_account.view.*

class LoginAccountOptionAdapter(
    context: Context, private val onItemClick: OnItemClick? = null
) : BaseListAdapter<User, LoginAccountOptionAdapter.ChooseAccountViewHolder>(context) {

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ChooseAccountViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = mInflater.inflate(R.layout.view_account, viewGroup, false)
        return ChooseAccountViewHolder(
            view,
            onItemClick
        )
    }

    override fun getFilter(): Filter {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun onBindViewHolder(holder: ChooseAccountViewHolder, position: Int) {
        try {
            // Any exception while binding, such as a position outside mData, goes to
            // handleException instead of leaving onBindViewHolder.
            holder.bindData(mData[position], position)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /****
     * Create Holder
     */
    inner class ChooseAccountViewHolder(view: View, private val onItemClick: OnItemClick?)
        : BaseViewHolder<User>(view) {

        override fun bindData(entity: User, position: Int) {
            try {
                val adapter: LoginAccountOptionAdapter = this@LoginAccountOptionAdapter
                itemView.apply {
                    tvName.text = entity.fullName ?: ""
                    // Falls back from email to mobile to an empty string, so a user with no email
                    // but a mobile shows the mobile.
                    tvUserName.text = entity.email ?: entity.mobile ?: ""
                    ivCheck.visibility = if (entity.isSelected) View.VISIBLE else View.GONE
                    setOnClickListener {
                        // adapterPosition is read when the click happens, so it gives the row's
                        // position at that moment rather than the one captured at bind time.
                        onItemClick?.onItemClick(
                            entity,
                            adapterPosition,
                            adapter.mData
                        )
                        // Redraws every row because the listener may clear isSelected on other
                        // entries; refreshing only the clicked row would leave the old check mark
                        // visible.
                        adapter.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    interface OnItemClick {
        fun onItemClick(item: User, position: Int, listUserLoginItem: List<User>)
    }
}
