/*
 * Shows a form that either creates a new group or edits the one passed in through the arguments.
 * newInstance stores the group as JSON, and initView decodes it before wiring listeners and
 * pre-filling the form, because both steps read it. Four toggles form two exclusive pairs, privacy
 * and approval, and choosing private locks approval on. Saving turns the toggles into codes 1 or
 * 2, builds a Group and passes it to the presenter's createGroup. On success it calls the optional
 * consumer and leaves the screen.
 */
package com.cyretro.c.amis.screen.main.applist.group.creategroup

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.c.amis.data.model.GroupOverview
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.applist.group.creategroup.groupmanager.GroupManagerListFragment
import com.cyretro.c.amis.screen.main.applist.group.groupdetail.GroupDetailFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_create_group.*

/**
 * Day la man hinh tao Nhom
 *
 */
class CreateGroupFragment : BaseFragment<CreateGroupPresenter>(), IBaseView {

    companion object {
        /**
         * Argument key under which newInstance writes the group JSON and initView reads it back.
         */
        private const val GROUP_INFORMATION = "GROUP_INFORMATION"

        /**
         * The group goes in the arguments, so a screen that the system re-creates still edits it;
         * the consumer is held in a field only, and is null then.
         */
        fun newInstance(
            mGroupInformation: GroupOverview? = null,
            createGroupSuccessConsumer: (() -> Unit)?
        ): CreateGroupFragment {
            val args = Bundle()
            val fragment = CreateGroupFragment()
            fragment.arguments = args
            // initView decodes this string into mGroupInformation, which then decides between
            // create and edit mode.
            args.putString(GROUP_INFORMATION, MISACommon.convertObjectToJson(mGroupInformation))
            fragment.createGroupSuccessConsumer = createGroupSuccessConsumer
            return fragment
        }
    }

    /**
     * Variable in Fragment
     */
    var createGroupSuccessConsumer: (() -> Unit)? = null
    // Set once in initView from the arguments, then read by setDataSetting and by the save click.
    private var mGroupInformation: GroupOverview? = null


    // Each call builds a new presenter with its own CompositeDisposable.
    override fun getPresenter(): CreateGroupPresenter = CreateGroupPresenter(this, CompositeDisposable())

    override fun getLayoutId(): Int = R.layout.fragment_create_group

    /**
     * Khoi tao cac su kien trong man hinh
     */
    private fun initListener() {
        // Sets the save label's starting alpha. In edit mode, setDataSetting later fills the name
        // after the text watcher below is registered, so the watcher updates the alpha again.
        validateButtonSave()
        imgBack.setOnClickListener {
            navigator.popFragment()
        }
        // Each toggle consumer sets both members of its pair so that only one stays on. Public
        // also re-enables the approval pair and restores its full alpha.
        rbPublic.toggleChangeConsumer = ({
            rbPublic.setToggleStatus(true)
            rbPrivate.setToggleStatus(false)
            rbApprove.canToggle = true
            rbNoApprove.canToggle = true
            rbApprove.alpha = 1F
            rbNoApprove.alpha = 1F
        })
        // Private forces approval required, turns canToggle off on both approval toggles and dims
        // them to 0.4.
        rbPrivate.toggleChangeConsumer = ({
            rbPublic.setToggleStatus(false)
            rbPrivate.setToggleStatus(true)
            rbApprove.setToggleStatus(true)
            rbNoApprove.setToggleStatus(false)
            rbApprove.canToggle = false
            rbNoApprove.canToggle = false
            rbApprove.alpha = 0.4F
            rbNoApprove.alpha = 0.4F
        })
        // Approval pair: choosing "no approve" clears "approve". The next consumer does the
        // reverse.
        rbNoApprove.toggleChangeConsumer = ({
            rbNoApprove.setToggleStatus(true)
            rbApprove.setToggleStatus(false)
        })
        rbApprove.toggleChangeConsumer = ({
            rbNoApprove.setToggleStatus(false)
            rbApprove.setToggleStatus(true)
        })
        tvCancel.setOnClickListener {
            navigator.popFragment()
        }
        tvCreateGroup.setOnClickListener {
            // A null group means create mode (state 1, no id). Otherwise the existing group is
            // updated (state 2), keeping its id, cover, members, tenant and created fields.
            if (mGroupInformation == null) {
                // The save label is only dimmed, not disabled, so a click with a blank name falls
                // through here and does nothing.
                if (!tvGroupName.text.isNullOrEmptyOrBlankValue()) {
                    var groupName = tvGroupName.text.toString()
                    var groupDescription = tvGroupDes.text.toString()
                    // Public gives privacy 1 and anything else 2. Approval gives 1 when rbApprove
                    // is on, else 2. For example, choosing private yields privacy 2 and approval
                    // 1, because the private consumer forces rbApprove on.
                    var groupPublicType = if (rbPublic.toggleStatus) {
                        1
                    } else {
                        2
                    }
                    var groupApproveType = if (rbApprove.toggleStatus) {
                        1
                    } else {
                        2
                    }
                    // Create mode: the id is null, and the owner, email and organization unit come
                    // from the cached user. The unit ID is sent as a string.
                    val groupCreate = Group(
                        null,
                        groupName,
                        AppPreferences.cacheUser.userID,
                        AppPreferences.cacheUser.fullName,
                        AppPreferences.cacheUser.email,
                        AppPreferences.cacheUserDetail.organizationUnitID.toString(),
                        AppPreferences.cacheUserDetail.organizationUnitName,
                        groupDescription,
                        groupPublicType,
                        groupApproveType,
                        state = 1
                    )
                    // The success callback receives a value that is handed to GroupDetailFragment.
                    // This form is popped first and the detail screen is then added into
                    // R.id.container.
                    mPresenter.createGroup(groupCreate, {
                        createGroupSuccessConsumer?.invoke()
                        navigator.popFragment()
                        navigator.addFragment(
                            R.id.container,
                            GroupDetailFragment.newInstance(it) {}
                        )
                    })
                }
            } else {
                if (!tvGroupName.text.isNullOrEmptyOrBlankValue()) {
                    // Same name, description and code derivation as the create branch above.
                    var groupName = tvGroupName.text.toString()
                    var groupDescription = tvGroupDes.text.toString()
                    var groupPublicType = if (rbPublic.toggleStatus) {
                        1
                    } else {
                        2
                    }
                    var groupApproveType = if (rbApprove.toggleStatus) {
                        1
                    } else {
                        2
                    }
                    // Edit mode: the user ID and email still come from the cache, but the owner
                    // name and modifiedBy both take the full name stored in
                    // mGroupInformation.user.
                    val groupCreate = Group(
                        mGroupInformation?.group?.groupID,
                        groupName,
                        AppPreferences.cacheUser.userID,
                        mGroupInformation?.user?.fullName,
                        AppPreferences.cacheUser.email,
                        AppPreferences.cacheUserDetail.organizationUnitID.toString(),
                        AppPreferences.cacheUserDetail.organizationUnitName,
                        description = groupDescription,
                        groupPrivacy = groupPublicType,
                        groupApprovalType = groupApproveType,
                        coverImage = mGroupInformation?.group?.coverImage,
                        userMembers = mGroupInformation?.group?.userMembers,
                        tenantID = mGroupInformation?.group?.tenantID,
                        createdDate = mGroupInformation?.group?.createdDate,
                        createdBy = mGroupInformation?.group?.createdBy,
                        modifiedBy = mGroupInformation?.user?.fullName,
                        state = 2
                    )
                    // In edit mode the value passed to the callback is ignored; the screen only
                    // notifies and pops itself.
                    mPresenter.createGroup(groupCreate, { groupId ->
                        createGroupSuccessConsumer?.invoke()
                        navigator.popFragment()
                    })
                }
            }
        }
        // Re-runs validateButtonSave after every change to the name, including the setText in
        // setDataSetting.
        tvGroupName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validateButtonSave()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        tvViewException.setOnClickListener {
            MISACommon.disableView(it)
            // The manager list is added into frGroupManager inside this screen, not into the main
            // container.
            navigator.addFragment(R.id.frGroupManager, GroupManagerListFragment.newInstance())
        }
    }


    override fun initView(view: View) {
        try {
            // Requests the tenant settings 200 ms later, so the call runs after the form below has
            // been decoded, wired and filled.
            Handler().postDelayed({
                mPresenter.getTenantSetting()
            }, 200)
            // Must run before initListener and setDataSetting, since both branch on
            // mGroupInformation.
            mGroupInformation = MISACommon.convertJsonToObject(arguments?.getString(GROUP_INFORMATION), GroupOverview::class.java)
            initListener()
            setDataSetting()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Acts only in edit mode and mirrors the toggle consumers. Privacy 1 selects public; any other
    // value selects private. Approval type 2 then selects "no approve", and anything else selects
    // "approve". For example, privacy 2 with approval 2 first forces "approve" on, then switches
    // to "no approve", which stays shown while the pair is locked.
    private fun setDataSetting() {
        try {
            if (mGroupInformation != null) {
                tvCreateGroup.text = getString(R.string.save)
                tvGroupName.setText(mGroupInformation?.group?.groupName)
                tvGroupDes.setText(mGroupInformation?.group?.description)
                if (mGroupInformation?.group?.groupPrivacy == 1) {
                    rbPublic.setToggleStatus(true)
                    rbPrivate.setToggleStatus(false)
                    rbApprove.canToggle = true
                    rbNoApprove.canToggle = true
                    rbApprove.alpha = 1F
                    rbNoApprove.alpha = 1F
                } else {
                    rbPublic.setToggleStatus(false)
                    rbPrivate.setToggleStatus(true)
                    rbApprove.setToggleStatus(true)
                    rbNoApprove.setToggleStatus(false)
                    rbApprove.canToggle = false
                    rbNoApprove.canToggle = false
                    rbApprove.alpha = 0.4F
                    rbNoApprove.alpha = 0.4F
                }
                if (mGroupInformation?.group?.groupApprovalType == 2) {
                    rbNoApprove.setToggleStatus(true)
                    rbApprove.setToggleStatus(false)
                } else {
                    rbNoApprove.setToggleStatus(false)
                    rbApprove.setToggleStatus(true)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Only sets the alpha: 0.4 when the name is null, empty or blank, and 1 otherwise.
    private fun validateButtonSave() {
        if (tvGroupName.text.isNullOrEmptyOrBlankValue()) {
            tvCreateGroup.alpha = 0.4F
        } else {
            tvCreateGroup.alpha = 1F
        }
    }

}
