/*
 * Shows one employee's contact details in a list whose first row is a header with call, message,
 * save-to-phone and news-feed actions. initView reads the employee from the arguments, or falls
 * back to the cached signed-in user. It then sends presenter requests for the recent-contact
 * update, the tags, the display configuration and the connected apps, and their callbacks append
 * rows to the shared items list behind the MultiTypeAdapter. Display-config groups become a title
 * row followed by field rows, and a permitted HR profile adds a row under the header. Favourite
 * and tag changes go through the presenter, and the star or tag text is redrawn when they succeed.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.content.ContextCompat
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.DisplayGroupConfigEntity
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.contact.UpdateFavouriteParamEntity
import com.cyretro.c.amis.data.entities.contact.UpdateRecentContactParamEntity
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.EventChangeFavourite
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters.*
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.contactprofile.ContactProfileActivity
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.UpdateContactDialog
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_contact_info.*
import org.greenrobot.eventbus.EventBus

/**
 * A contact's detail: header with call, message and save-to-phone, the fields of the tenant's
 * display configuration, the HR profile when permitted, the favourite star and the contact's tags.
 * Started through AloneFragmentActivity with [newBundle]; without one it shows the signed-in user.
 */
class ContactDetailFragment : BaseFragment<ContactDetailPresenter>(), IContactDetailView {

    companion object {
        private const val EMPLOYEE = "EMPLOYEE"

        /**
         * The employee is serialised to JSON under EMPLOYEE and parsed back in initView, so the
         * detail screen works on a parsed copy rather than on the caller's object.
         */
        fun newBundle(employee: EmployeeEntity): Bundle =
            Bundle().apply { putString(EMPLOYEE, MISACommon.convertObjectToJson(employee)) }
    }

    /**
     * initView replaces this with the parsed argument; without an argument, only userID and
     * fullName are set on this empty entity.
     */
    private var employee = EmployeeEntity()
    /**
     * This mirrors the IsFavourite field of employee.originalData, and updateFavouriteSuccess
     * flips it and writes it back.
     */
    private var isFavourite = false
    /**
     * This is the adapter's backing list: initList puts the header at index 0, and the callbacks
     * below add rows after it in the order they arrive.
     */
    private val items = arrayListOf<Any>()
    private val adapter = MultiTypeAdapter()

    override fun getPresenter() = ContactDetailPresenter(this, CompositeDisposable())

    override fun getLayoutId() = R.layout.fragment_contact_info

    override fun initView(view: View) {
        try {
            val json = arguments?.getString(EMPLOYEE)
            if (json != null) employee = MISACommon.convertJsonToObject(json, EmployeeEntity::class.java)
            else AppPreferences.cacheUser.let {
                employee.userID = it.userID
                employee.fullName = it.fullName
            }
            // A missing originalData, a missing key or a JSON null all count as not favourite.
            isFavourite = employee.originalData?.get("IsFavourite")?.takeIf { !it.isJsonNull }?.asBoolean ?: false
            tvName.text = employee.fullName
            tvJobPosition.text = employee.jobPositionName
            // On the next line the avatar is looked up by convertID when it is present, and
            // otherwise by userID.
            ivAvatar.setTextAvatar(employee.fullName, ContextCompat.getColor(mActivity, R.color.default_color_avatar))
                .setAvatarFromId(employee.convertID ?: employee.userID, AMISApplication.mInstance.isContactConnectPlatform)
            bindFavourite()
            ivBack.setOnClickListener { mActivity.finish() }
            ivAvatar.setOnClickListener {
                startActivity(Intent(mActivity, AvatarFullScreenActivity::class.java).putExtra("USER_ID", employee.userID))
            }
            ivFavourite.setOnClickListener {
                MISACommon.disableView(it)
                // The request asks for the opposite of the current state, and isFavourite itself
                // changes only in updateFavouriteSuccess. When contactID is null, the tap sends
                // nothing.
                employee.contactID?.let { id -> mPresenter.updateFavourite(UpdateFavouriteParamEntity(!isFavourite, arrayListOf(id))) }
            }
            ivTag.setOnClickListener {
                MISACommon.disableView(it)
                chooseTags()
            }
            initList()
            // This records the contact as recently viewed, and it is skipped when contactID is
            // null.
            employee.contactID?.let { mPresenter.updateRecentContact(UpdateRecentContactParamEntity(it)) }
            mPresenter.getTagOfEmployee(employee)
            mPresenter.getDisplayConfig()
            // Profile permissions are requested only when this callback receives true.
            mPresenter.getEmployeeConnectedApp { haveProfile ->
                if (haveProfile) getPermissionProfile()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initList() {
        // CALL and MESSAGE use the header's mobile. ADD_CONTACT saves to the phone only when
        // UpdateContactDialog reports that it was not closed. VIEW_NEW_FEED opens this employee's
        // author profile.
        adapter.register(ContactDetailHeader::class.java, ContactDetailHeaderViewBinder { action, header ->
            when (action) {
                ContactDetailHeaderEnum.CALL -> MISACommon.processCall(mActivity, header.mobile)
                ContactDetailHeaderEnum.MESSAGE -> sendSms(header.mobile)
                ContactDetailHeaderEnum.ADD_CONTACT -> UpdateContactDialog { isClose ->
                    if (!isClose) saveToPhone()
                }.show(childFragmentManager, UpdateContactDialog::class.java.simpleName)
                ContactDetailHeaderEnum.VIEW_NEW_FEED -> startActivity(
                    Intent(mActivity, AuthorProfileActivity::class.java).putExtra(
                        AuthorProfileActivity.USER_OBJECT,
                        MISACommon.convertObjectToJson(UserInfoNewFeed(employee.userID, null, employee.fullName))
                    )
                )
            }
        })
        adapter.register(ItemTitleContactInfo::class.java, ContactDetailTitleViewBinder())
        adapter.register(ItemContactInfo::class.java, ContactDetailWithIconViewBinder(
            { MISACommon.copyToClipboard(mActivity, it) },
            { openContactInfo(it.contentType, it.content) },
            { sendSms(it.content) }
        ))
        adapter.register(ItemPersonalAndEmergencyInfo::class.java, ContactDetailNoIconViewBinder(
            { openContactInfo(it.contentType, it.content) },
            { MISACommon.copyToClipboard(mActivity, it) }
        ))
        // String is the type of the view-profile row and of no other row, and getPermissionProfile
        // relies on this to detect whether the row is already there.
        adapter.register(String::class.java, ProfileBinder { openProfile() })
        val user = AppPreferences.cacheUser
        // The last argument is true when the contact shown is the signed-in user.
        items.add(
            ContactDetailHeader(
                employee.employeeCode, employee.organizationUnitName, employee.mobile,
                AMISApplication.mInstance.isHasNewFeedApp, user.userID == employee.userID
            )
        )
        adapter.items = items
        rvData.layoutManager = LinearLayoutManager(mActivity)
        rvData.adapter = adapter
    }

    private fun openContactInfo(type: ContactDetailEnum?, content: String?) {
        // Null or empty content does nothing.
        if (content.isNullOrEmpty()) return
        try {
            when (type) {
                ContactDetailEnum.PHONE -> MISACommon.processCall(mActivity, content)
                ContactDetailEnum.EMAIL -> startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$content")))
                ContactDetailEnum.FACEBOOK, ContactDetailEnum.SKYPE, ContactDetailEnum.ZALO ->
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(if (content.startsWith("http")) content else "https://$content")))
                else -> MISACommon.copyToClipboard(mActivity, content)
            }
        } catch (e: Exception) {
            // This catch also receives the ActivityNotFoundException thrown when no installed app
            // handles the intent.
            MISACommon.handleException(e)
        }
    }

    private fun sendSms(phone: String?) {
        if (phone.isNullOrEmpty()) return
        try {
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone")))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun saveToPhone() {
        try {
            // The system contact editor opens pre-filled, and the e-mail falls back to the
            // personal address when officeEmail is null.
            startActivity(Intent(ContactsContract.Intents.Insert.ACTION).apply {
                type = ContactsContract.RawContacts.CONTENT_TYPE
                putExtra(ContactsContract.Intents.Insert.NAME, employee.fullName)
                putExtra(ContactsContract.Intents.Insert.PHONE, employee.mobile)
                putExtra(ContactsContract.Intents.Insert.EMAIL, employee.officeEmail ?: employee.email)
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The rights are salary history, accomplishment and incident, in the order openProfile passes
     * them on. All stay false until the permission callback fills them.
     */
    private var profilePermission = booleanArrayOf(false, false, false)

    private fun getPermissionProfile() {
        // An absent userID is sent as an empty string.
        mPresenter.getPermissionProfile(employee.userID ?: "") { canView, salaryHistory, accomplishment, incident ->
            if (!canView || items.any { it is String }) return@getPermissionProfile
            profilePermission = booleanArrayOf(salaryHistory, accomplishment, incident)
            // Index 1 puts the row directly under the header.
            items.add(1, getString(R.string.contact_view_profile))
            adapter.notifyItemInserted(1)
        }
    }

    private fun openProfile() {
        startActivity(
            Intent(mActivity, ContactProfileActivity::class.java)
                .putExtra("USER_ID", employee.userID)
                .putExtra("USER_NAME", employee.fullName)
                .putExtra("EmployeeSalaryHistory", profilePermission[0])
                .putExtra("Accomplishment", profilePermission[1])
                .putExtra("Incident", profilePermission[2])
        )
    }

    override fun getDisplayConfigSuccess(listDisplayConfig: ArrayList<DisplayGroupConfigEntity>?) {
        try {
            // Groups are ordered by sortOrder, with null counted as 0. Only the first title added
            // to items gets true as its second argument.
            listDisplayConfig?.sortedBy { it.sortOrder ?: 0 }?.forEach { group ->
                val title = ItemTitleContactInfo(group.groupConfigName, items.none { it is ItemTitleContactInfo })
                items.add(title)
                // The size is taken before the fields are converted; rows count toward it only if
                // onSuccessConvertDataConfigToItem appends them before convertDataConfigToItem
                // returns.
                val size = items.size
                group.GroupFieldConfigs?.forEach { mPresenter.convertDataConfigToItem(it, employee, group.groupConfigCode) }
                // A group none of whose fields has a value shows no title either.
                if (items.size == size) items.remove(title)
            }
            // A single full refresh follows the loop, because rows were added and removed without
            // notifications.
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessConvertDataConfigToItem(listItem: ArrayList<Any>) {
        // Rows are appended without a notification, and getDisplayConfigSuccess refreshes the
        // adapter after its loop.
        items.addAll(listItem)
    }

    override fun setTagForEmployeeDone() {
        hideDialogLoading()
        // The tags are read again, so tvTags shows what the server now holds.
        mPresenter.getTagOfEmployee(employee)
    }

    override fun getTagEmployeeDone(isSuccess: Boolean) {
        // isSuccess is not read. The text always shows the presenter's current tagList, a tag with
        // no name becomes an empty entry, and the line hides when the list is null or empty.
        tvTags.text = mPresenter.tagList?.joinToString(", ") { it.tagName ?: "" }
        tvTags.visibility = if (mPresenter.tagList.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun updateFavouriteSuccess() {
        // The flag flips only on success, matching the !isFavourite sent from the star's click
        // handler, and it is also written into originalData.
        isFavourite = !isFavourite
        employee.originalData?.addProperty("IsFavourite", isFavourite)
        bindFavourite()
        // ContactFragment subscribes to this event and reloads its list.
        EventBus.getDefault().post(EventChangeFavourite())
    }

    private fun bindFavourite() {
        ivFavourite.setImageResource(if (isFavourite) R.drawable.ic_tabbar_yeuthich_active else R.drawable.ic_tabbar_yeuthich)
    }

    /**
     * All the user's tags, the contact's own ticked; confirming sends the ticked set.
     */
    private fun chooseTags() {
        // Nothing is shown when the presenter passes null tags.
        mPresenter.getAllTag { allTags ->
            val tags = allTags ?: return@getAllTag
            val current = mPresenter.tagList.orEmpty().map { it.tagID }
            // Tags whose tagID is among the contact's current tags start ticked, and the dialog's
            // listener updates this array in place.
            val checked = BooleanArray(tags.size) { tags[it].tagID in current }
            AlertDialog.Builder(mActivity)
                .setTitle(R.string.tab_tag)
                .setMultiChoiceItems(tags.map { it.tagName ?: "" }.toTypedArray(), checked) { _, which, isChecked ->
                    checked[which] = isChecked
                }
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.agree) { _, _ ->
                    mPresenter.setTagForEmployee(employee, ArrayList<TagEntity>(tags.filterIndexed { i, _ -> checked[i] }))
                }
                .show()
        }
    }
}
