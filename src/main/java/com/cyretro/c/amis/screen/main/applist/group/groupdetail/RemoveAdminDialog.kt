/*
 * Shows a dialog about removing the admin role from a group user, with a row for choosing a
 * replacement admin and Agree/Cancel buttons. newInstance stores both users as JSON in the
 * arguments and keeps the two callbacks in fields. initView reads the users back, fills the
 * description and the member row, and wires the buttons. Tapping the member row closes the dialog
 * and hands control to selectAdminConsumer. Agree calls newAdminConsumer with the chosen user, and
 * only does so once newAdmin is set.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.chinalwb.are.android.inner.Html
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.group.UserGroup

class RemoveAdminDialog : BaseDialogFragment() {
    /**
     * Filled in initView from the arguments, so reading it before initView runs throws.
     */
    lateinit var userForRemove: UserGroup
    var newAdminConsumer: ((UserGroup) -> Unit)? = null
    var selectAdminConsumer: (() -> Unit)? = null
    /**
     * A null value means no replacement has been chosen yet. It decides both how the member row
     * looks and whether Agree does anything.
     */
    var newAdmin: UserGroup? = null
    companion object {
        private const val USER_FOR_REMOVE = "USER_FOR_REMOVE"
        private const val NEW_ADMIN = "NEW_ADMIN"

        /**
         * The users go in the arguments, so a dialog that the system re-creates still shows them;
         * the consumers are held in fields only, and are null then.
         */
        fun newInstance(removeUser: UserGroup, newAdmin: UserGroup?, newAdminConsumer:((UserGroup)->Unit)?, selectAdminConsumer:(()->Unit)?): RemoveAdminDialog =  RemoveAdminDialog().apply {
            arguments = Bundle().apply {
                putString(USER_FOR_REMOVE, MISACommon.convertObjectToJson(removeUser))
                putString(NEW_ADMIN, MISACommon.convertObjectToJson(newAdmin))
            }
            this.newAdminConsumer = newAdminConsumer
            this.selectAdminConsumer = selectAdminConsumer
        }
    }
    override fun getLayoutId(): Int = R.layout.fragment_remove_admin

    /**
     * Screen width minus the _24sdp dimension. For example, a 1080 px screen and a 72 px dimension
     * give 1008 px. context!! throws if the dialog is not attached.
     */
    override fun getLayoutWidth(): Int = MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._24sdp)

    override fun initView(view: View) {
        try {
            // If parsing fails here, the catch below handles it and the rest of the view stays
            // unbound.
            userForRemove = MISACommon.convertJsonToObject(arguments?.getString(USER_FOR_REMOVE), UserGroup::class.java)
            newAdmin = MISACommon.convertJsonToObject(arguments?.getString(NEW_ADMIN), UserGroup::class.java)
            val tvDes = requireView().findViewById<TextView>(R.id.tvDes)
            // The name is HTML-escaped before it goes into the HTML-formatted string, so
            // characters such as < or & show as text. A null name becomes empty.
            tvDes.text = Html.fromHtml(getString(R.string.member_is_last_admin, TextUtils.htmlEncode(userForRemove.fullName ?: "")))
            // With no replacement, the row shows the select-member prompt and the plain image, and
            // hides the avatar and department.
            if(newAdmin == null) {
                requireView().findViewById<TextView>(R.id.tvName).text = getString(R.string.select_member)
                requireView().findViewById<TextView>(R.id.tvDepartment).visibility = View.GONE
                requireView().findViewById<AvatarView>(R.id.av).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.img).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvDepartment).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvName).text = newAdmin?.fullName
                requireView().findViewById<TextView>(R.id.tvDepartment).text = newAdmin?.organizationUnitName
                requireView().findViewById<AvatarView>(R.id.av).visibility = View.VISIBLE
                requireView().findViewById<AvatarView>(R.id.av).setAvatarFromId(newAdmin?.userID)
                requireView().findViewById<AppCompatImageView>(R.id.img).visibility = View.GONE
            }
            // Dismisses first, then lets the caller run its own member picker.
            requireView().findViewById<View>(R.id.itemMember).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                selectAdminConsumer?.invoke()
            }
            // Agree is dimmed to 40% when there is no replacement, but it stays clickable.
            requireView().findViewById<TextView>(R.id.tvAgree).setAlpha(if(newAdmin!= null) 1f else 0.4f)
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
            }

            requireView().findViewById<TextView>(R.id.tvAgree).setOnClickListener {
                MISACommon.disableView(it)
                // Without a replacement the tap has no further effect.
                if(newAdmin != null) {
                    dismiss()
                    newAdminConsumer?.invoke(newAdmin!!)
                }
            }
        } catch (e: Exception) {
            // Any failure while binding goes here instead of crashing the dialog.
            MISACommon.handleException(e)
        }
    }
}
