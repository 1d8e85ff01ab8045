/*
 * Shows a confirmation dialog for leaving a group, adjusting its description, its choose-new-admin
 * row and the leave button's look to the person leaving. initView drives everything:
 * checkUserStatus picks the text and row visibility, then click handlers are wired, the
 * selected-member row is filled, and the button opacity is set in two passes. checkUserStatus
 * reads status from entity, while the click handler and button styling read status and privacy
 * from mUserLeaveOutInfo. Leaving is reported only through mListener, and selectedMember is read
 * once, when the view is set up.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail.leavegroupdialog

import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.group.UserGroup
import com.cyretro.c.amis.data.enums.EUserStatus
import com.cyretro.c.amis.data.model.GroupOverview
import kotlinx.android.synthetic.main.fragment_leave_group_for_admin.*
import kotlinx.android.synthetic.main.fragment_leave_group_for_admin.view.*

class LeaveGroupDialog : BaseDialogFragment {

    // Receives the leave confirmation. Being lateinit, it must be assigned before the leave button
    // is tapped: that click runs outside initView's try block, so an unset value throws there.
    lateinit var mListener: IOnOutGroupListener
    // The member picked as the new admin; while it is null, a last admin cannot finish leaving and
    // the button stays dimmed.
    var selectedMember: UserGroup? = null
    var entity: GroupOverview? = null
    // Invoked right after dismissing when the member row is tapped; when it is null, the tap only
    // closes the dialog.
    private val selectAdminConsumer: (() -> Unit)?
    var currentGroupMemberCount: Int? = null // Số thành viên còn lại trong nhóm
    var mUserLeaveOutInfo: GroupOverview? = null // Thông tin user đang  rời nhóm

    constructor (
        pSelectedMember: UserGroup? = null,
        pEntity: GroupOverview? = null,
        currentGroupMemberCount: Int? = null,
        pLeaveGroupMember: GroupOverview? = null,
        selectAdminConsumer: (() -> Unit)? = null) : super() {

        this.entity = pEntity
        this.currentGroupMemberCount = currentGroupMemberCount
        this.selectAdminConsumer = selectAdminConsumer
        this.selectedMember = pSelectedMember
        this.mUserLeaveOutInfo = pLeaveGroupMember
    }

    // No-argument form, which Android needs for recreating fragments. It leaves every field null,
    // so checkUserStatus takes the admin path, hides the picker row and shows the private-group
    // text.
    constructor() : this(null, null, null, null, null)

    /**
     * Description: Kiểm tra trạng thái của User
     */
    private fun checkUserStatus() {
        try {
            // With a count of 1 the leaver needs no successor, so the picker is hidden whatever
            // the status. Otherwise an active user goes one way, and every other status, including
            // a null entity, goes to the admin path.
            if (currentGroupMemberCount == 1) { // nếu có 1 mem còn lại
                tvChooseAdmin.visibility = View.GONE
                tvChooseMemberDes.visibility = View.GONE
                itemMember.visibility = View.GONE
                tvDes.text = getString(R.string.leave_group_description_is_last_admin)
            } else {
                if (entity?.user?.userStatus == EUserStatus.USER_ACTIVE.state) {
                    processWhenIsUserActive()
                } else processWhenIsUserAdmin()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processWhenIsUserActive() {
        try {
            tvChooseAdmin.visibility = View.GONE
            tvChooseMemberDes.visibility = View.GONE
            itemMember.visibility = View.GONE
            // A last admin who is only active gets the private-group text whatever the privacy.
            // Otherwise privacy 1 picks the public text, and any other value, including a null
            // group, picks the private one.
            if (entity?.isLastAdmin == true) {
                tvDes.text = getString(R.string.confirm_leave_group_is_private)
            } else {
                if (mUserLeaveOutInfo?.group?.groupPrivacy == 1) // nhóm công khai
                    tvDes.text = getString(R.string.confirm_leave_group_is_public)
                else tvDes.text = getString(R.string.confirm_leave_group_is_private)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun processWhenIsUserAdmin() {
        try {
            // Only a last admin sees the picker row, and tvDes keeps the layout's own text,
            // because the click handler requires a successor before such a user can leave.
            if (entity?.isLastAdmin == true) {
                tvChooseAdmin.visibility = View.VISIBLE
                tvChooseMemberDes.visibility = View.VISIBLE
                itemMember.visibility = View.VISIBLE
            } else {
                tvChooseAdmin.visibility = View.GONE
                tvChooseMemberDes.visibility = View.GONE
                itemMember.visibility = View.GONE
                tvDes.text = getString(R.string.confirm_leave_group_is_private)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Description: set màu cho  button rời nhóm
     */
    private fun setTextButtonColor() {
        // Gives the leave button the enabled look at full opacity; initView calls it to override
        // the dimming set by validateButtonOutGroup.
        tvOutGroup.setTextColor(mActivity.resources.getColor(R.color.white))
        tvOutGroup.setBackgroundResource(R.drawable.selector_button_red)
        tvOutGroup.alpha = 1f
    }

    private fun validateButtonOutGroup() {
        try {
            // Dims the button to 0.4 alpha whenever no member is chosen; initView later restores
            // full opacity for cases that need no successor.
            if (selectedMember != null) {
                tvOutGroup.setTextColor(mActivity.resources.getColor(R.color.white))
                tvOutGroup.setBackgroundResource(R.drawable.selector_button_red)
                tvOutGroup.alpha = 1f
            } else {
                tvOutGroup.setTextColor(mActivity.resources.getColor(R.color.white))
                tvOutGroup.setBackgroundResource(R.drawable.selector_button_red)
                tvOutGroup.alpha = 0.4f
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_leave_group_for_admin
    }

    override fun getLayoutWidth(): Int {
        // The dialog spans the screen width minus the _24sdp margin; context!! throws if this is
        // called while the fragment is detached.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    interface IOnOutGroupListener {
        fun onOutGroupListener()
    }

    override fun initView(view: View) {
        try {
            checkUserStatus()
            view.imgCancel.setOnClickListener { dismiss() }
            view.tvCancel.setOnClickListener { dismiss() }

            // Dismisses first, then hands control to selectAdminConsumer if one was given.
            view.itemMember.setOnClickListener {
                dismiss()
                selectAdminConsumer?.invoke()
            }
            tvOutGroup.setOnClickListener {
                MISACommon.disableView(it)
                // nếu chỉ còn lại 1 mem
                if (mUserLeaveOutInfo?.group?.userMembers == 1) {
                    // A one-member group lets the user leave at once. Otherwise both privacy
                    // branches apply the same rule: an active user leaves, a last admin leaves
                    // only once selectedMember is set, and any other user leaves. A last admin
                    // with no selection gets neither a dismiss nor a callback.
                    dismiss()
                    mListener.let { it.onOutGroupListener() }

                    // nếu nhóm đang để công khai
                } else {
                    if (mUserLeaveOutInfo?.group?.groupPrivacy == 1) {
                        if (mUserLeaveOutInfo?.user?.userStatus == EUserStatus.USER_ACTIVE.state) {
                            dismiss()
                            mListener.let { it.onOutGroupListener() }
                        } else {
                            // nếu user là admin cuối
                            if (entity?.isLastAdmin == true) {
                                if (selectedMember != null) {
                                    dismiss()
                                    mListener.let { it.onOutGroupListener() }
                                }
                            } else {
                                dismiss()
                                mListener.let { it.onOutGroupListener() }
                            }
                        }
                        // nếu nhóm đang để riêng tư
                    } else {
                        if (mUserLeaveOutInfo?.user?.userStatus == EUserStatus.USER_ACTIVE.state) {
                            dismiss()
                            mListener.let { it.onOutGroupListener() }
                        } else {
                            // nếu user là admin cuối
                            if (entity?.isLastAdmin == true) {
                                if (selectedMember != null) {
                                    dismiss()
                                    mListener.let { it.onOutGroupListener() }
                                }
                            } else {
                                dismiss()
                                mListener.let { it.onOutGroupListener() }
                            }
                        }
                    }
                }
            }

            // Shows the chosen member's avatar, name and unit. With no choice it shows a
            // placeholder image and puts the select-member prompt in the department field.
            if (selectedMember != null) {
                av.visibility = View.VISIBLE
                tvName.visibility = View.VISIBLE
                tvDepartment.visibility = View.VISIBLE
                img.visibility = View.GONE
                av.setAvatarFromId(selectedMember?.userID)
                tvName.text = selectedMember?.fullName
                tvDepartment.text = selectedMember?.organizationUnitName
            } else {
                tvName.visibility = View.GONE
                tvDepartment.visibility = View.VISIBLE
                av.visibility = View.GONE
                img.visibility = View.VISIBLE
                tvDepartment.text = getString(R.string.select_member)
            }

            validateButtonOutGroup()
            // Second styling pass: full opacity for a one-member group, for approval or active
            // users, and for users known not to be the last admin. A last admin, or a null
            // isLastAdmin, keeps the result of validateButtonOutGroup; for example, a last admin
            // with no selection stays at 0.4.
            if (mUserLeaveOutInfo?.group?.userMembers == 1) {
                setTextButtonColor()
            } else {
                if (mUserLeaveOutInfo?.group?.groupPrivacy == 2) { // khi nhóm đnag để riêng tư
                    if (mUserLeaveOutInfo?.user?.userStatus == EUserStatus.USER_APPROVAL.state
                        || mUserLeaveOutInfo?.user?.userStatus == EUserStatus.USER_ACTIVE.state) {
                        setTextButtonColor()

                    } else {
                        if (entity?.isLastAdmin == false) setTextButtonColor()
                    }
                } else {
                    if (mUserLeaveOutInfo?.user?.userStatus == EUserStatus.USER_APPROVAL.state
                        || mUserLeaveOutInfo?.user?.userStatus == EUserStatus.USER_ACTIVE.state) {
                        setTextButtonColor()
                    } else {
                        if (entity?.isLastAdmin == false) setTextButtonColor()
                    }
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
