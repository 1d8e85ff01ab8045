/*
 * Parses the user passed in the intent and shows it at once. It then asks the presenter for the
 * user's details, cover image, contact record, organizations, profile permissions, posts and
 * emotions, and each reply comes back through a view callback that rebinds part of the screen.
 * Posts are paged by the last publish date, with isLoading and canLoadMore guarding the scroll
 * listener. A cover change goes through a picker or the camera, then the crop screen, after which
 * the cover is fetched again. Profile fields wait for the contact record: its arrival requests the
 * display config, whose fields are converted one by one and appended as text rows.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.contact.DisplayGroupConfigEntity
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.data.entities.profile.CoverImage
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.chat.util.ChatUtil
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters.ItemPersonalAndEmergencyInfo
import com.cyretro.c.amis.screen.main.applist.newfeed.VoteDetailBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.bottomsheet.BottomSheetProfileChooseOption
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.bottomsheet.ReportUserBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.dialog.DialogContactQRCode
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.screencrop.ProfileCropImageActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.detaildocuments.ViewDocumentActivity
import com.cyretro.c.amis.services.ServiceRetrofit
import com.milatro.messaging.User
import io.reactivex.disposables.CompositeDisposable
import java.io.File

/**
 * A colleague's profile: cover photo, avatar, name, job and department, call, SMS, chat and QR
 * actions, the profile fields the viewer may see, and the colleague's posts. On one's own profile
 * the cover photo can be chosen, taken, replaced or removed; on another's the user can be
 * reported. It is started with the user as JSON (UserInfoNewFeed) in USER_OBJECT.
 */
class AuthorProfileActivity : BaseActivity<IAuthorProfileContract.IAuthorProfilePresenter>(),
    IAuthorProfileContract.IAuthorProfileView {
    /**
     * The request codes tell onActivityResult where a result came from. The edit variants make the
     * crop screen treat the cover as an existing image.
     */
    companion object {
        const val USER_OBJECT = "USER_OBJECT"
        const val REQUEST_CAPTURE_EDIT = 334
        private const val REQUEST_PICK = 123
        private const val REQUEST_PICK_EDIT = 223
        private const val REQUEST_CAPTURE = 456
        private const val REQUEST_CROP = 987
    }

    /**
     * Starts as the copy parsed from the intent and is replaced when the server's copy arrives in
     * getUserNewFeedInfoDone.
     */
    var userContact: UserInfoNewFeed? = null
    /**
     * A null coverImageID here makes the option sheet open in its no-cover mode.
     */
    var mCoverImage: CoverImage? = null
    var adapter: NewsFeedAdapter? = null
    /**
     * When false, getDisplayConfigSuccess clears the profile fields and adds none.
     */
    var canViewProfile = true
    var employeeSalaryHistory = false
    var accomplishment = false
    var incident = false
    /**
     * Must be set before the display config is handled, otherwise no profile fields are built.
     */
    private var employee: EmployeeEntity? = null
    /**
     * The paging cursor sent with each next-page request; it is empty for the first page.
     */
    private var lastPublishDate = ""
    private var canLoadMore = false
    private var isLoading = false
    /**
     * Set when the camera is launched and read back in onActivityResult, because the camera writes
     * to this file instead of returning the image in the result intent.
     */
    private var currentPhotoPath: String? = null

    /**
     * True only when the profile's userID equals that of the cached signed-in user.
     */
    private val isMyProfile get() = userContact?.userID == AppPreferences.cacheUser.userID

    override fun getLayoutID(): Int = R.layout.activity_author_profile

    override fun getPresenter(): IAuthorProfileContract.IAuthorProfilePresenter =
        AuthorProfilePresenter(this, CompositeDisposable())

    override fun initView() {
        try {
            userContact = intent.getStringExtra(USER_OBJECT)?.let {
                MISACommon.convertJsonToObject(it, UserInfoNewFeed::class.java)
            }
            // A missing user falls back to an empty ID for every request below.
            val userID = userContact?.userID ?: ""
            // Binds the intent's copy first so the header is filled before any server reply.
            bindUser()
            findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
            findViewById<AvatarView>(R.id.avAvatar).setOnClickListener {
                startActivity(Intent(this, ViewAvatarActivity::class.java)
                    .putExtra(ViewAvatarActivity.AVATAR_URL, MISACommon.getLinkAvatar(userContact?.userID)))
            }
            findViewById<AppCompatImageView>(R.id.ivCall).setOnClickListener { CallOrSmsAction(true, this).invoke(userContact?.mobile ?: "") }
            findViewById<AppCompatImageView>(R.id.ivSms).setOnClickListener { CallOrSmsAction(false, this).invoke(userContact?.mobile ?: "") }
            findViewById<AppCompatImageView>(R.id.ivChat).setOnClickListener { openChat() }
            findViewById<AppCompatImageView>(R.id.ivQRCode).setOnClickListener {
                DialogContactQRCode().apply {
                    setUserNewFeed(userContact)
                    setUserContact(employee)
                    // Passes whatever organization list the presenter holds at the time of the
                    // tap.
                    setListAllOrganization((mPresenter as AuthorProfilePresenter).listOrganization)
                }.show(supportFragmentManager)
            }
            val ivReport = findViewById<AppCompatImageView>(R.id.ivReport)
            // Reporting is hidden on one's own profile, and cover editing is shown only there.
            ivReport.visibility = if (isMyProfile) View.GONE else View.VISIBLE
            ivReport.setOnClickListener {
                ReportUserBottomSheet(ReportUserAction(this)).show(supportFragmentManager, ReportUserBottomSheet::class.java.simpleName)
            }
            val ivEditCover = findViewById<AppCompatImageView>(R.id.ivEditCover)
            ivEditCover.visibility = if (isMyProfile) View.VISIBLE else View.GONE
            ivEditCover.setOnClickListener { showCoverOption() }
            adapter = NewsFeedAdapter(this, AuthorProfileItemListener(this), false, ViewFileAction(this))
            val rvData = findViewById<RecyclerView>(R.id.rvData)
            val layoutManager = LinearLayoutManager(this)
            rvData.layoutManager = layoutManager
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Requests more posts once the last visible row is within two of the end: with
                    // 20 items, reaching index 18 loads more. isLoading is set first and cleared
                    // by getListNewsFeedSuccess or getListNewFeedError.
                    if (canLoadMore && !isLoading && layoutManager.findLastVisibleItemPosition() >= (adapter?.itemCount ?: 0) - 2) {
                        isLoading = true
                        mPresenter.getListNewsFeed(lastPublishDate, true, userID, -1)
                    }
                }
            })
            // These requests are all started here, and their replies land in the view callbacks
            // below. The only ordering the code depends on is that getUserContactInfoDone triggers
            // getDisplayConfig.
            mPresenter.getUserNewFeedInfo(userID)
            mPresenter.getCoverImageProfile(userID)
            mPresenter.getUserContactInfo(userID)
            mPresenter.getAllOrganization()
            mPresenter.getPermissionProfile(userID, DisplayFlagsUpdateAction(this))
            // An empty date with isLoadMore false asks for the first page.
            mPresenter.getListNewsFeed("", false, userID, -1)
            mPresenter.getEmotionGroup(this)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun bindUser() {
        // With no user, the header keeps its layout defaults.
        val user = userContact ?: return
        findViewById<AvatarView>(R.id.avAvatar).setTextAvatar(user.fullName, null).setAvatarFromId(user.userID)
        findViewById<TextView>(R.id.tvName).text = user.fullName ?: ""
        findViewById<TextView>(R.id.tvJobPosition).text = user.jobPositionName ?: ""
        bindDepartmentName()
    }

    private fun openChat() {
        // Looks up the user's chat ID first. With none, the user is told they lack permission;
        // otherwise a conversation is created with that single user.
        mPresenter.getMilatroIdByUserId(userContact?.userID ?: "") { milatroID, _, _ ->
            if (milatroID.isNullOrEmpty()) showMessage(getString(R.string.not_permission))
            else ChatUtil.getInstance().createConversation(userContact?.fullName, listOf(User(milatroID)), false, OpenConversationCallback(this))
        }
    }

    private fun showCoverOption() {
        // Passes 1 when there is no cover yet and 2 when there is one, so the sheet can offer
        // replace and remove only in the second case.
        val option = BottomSheetProfileChooseOption.newInstance(if (mCoverImage?.coverImageID == null) 1 else 2)
        option.mChooseProfileOption = object : BottomSheetProfileChooseOption.IProfileChooseOption {
            override fun onChoosePicture() = OpenFolderChooseAction(this@AuthorProfileActivity).invoke()
            override fun onChooseCamera() = OpenCameraAction(this@AuthorProfileActivity).invoke()
            override fun onEditChoosePicture() = OpenFolderChooseAlternateAction(this@AuthorProfileActivity).invoke()
            override fun onEditChooseCamera() = OpenCameraEditAction(this@AuthorProfileActivity).invoke()
            override fun onDeleteProfileImage() {
                // Removal runs only after the user accepts this confirmation.
                val dialog = DialogMessage.newInstance(null, getString(R.string.feed_remove_cover_confirm))
                dialog.onClickAccept = RemoveProfileImageListener(this@AuthorProfileActivity)
                dialog.show(supportFragmentManager)
            }
        }
        option.show(supportFragmentManager, BottomSheetProfileChooseOption::class.java.simpleName)
    }

    fun openCameraFromDevice(requestCode: Int) {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The temp file is created in the app's own external pictures folder. The FileProvider
            // authority must match the provider the app declares, or getUriForFile throws. Any
            // such exception is handled and the camera does not open.
            val file = File.createTempFile("JPEG_" + System.currentTimeMillis(), ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES))
            currentPhotoPath = file.absolutePath
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.provider", file))
            startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun openFolderChooseImage(requestCode: Int) {
        // Lets the user pick any image; the chosen content URI comes back in data.
        startActivityForResult(Intent(Intent.ACTION_PICK).apply { type = "image/*" }, requestCode)
    }

    /** An attachment opens in the document screen, which shows and downloads it from the server. */
    fun viewDetailFile(file: FileAttachment) {
        // The same link is passed both as the viewing URL and as the download link.
        val link = "${ServiceRetrofit.baseUrl}/APIS/NewsfeedMobileAPI/api/download/file/" +
            "${AppPreferences.getString("TENANT_CODE", "test")}/31/${file.attachmentID}?temp=false"
        navigator.startActivity(Intent(this, ViewDocumentActivity::class.java)
            .putExtra(ViewDocumentActivity.LINK_URL, link)
            .putExtra("LINK_DOWNLOAD", link)
            .putExtra(ViewDocumentActivity.FILE_DETAIL, file))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result changes nothing.
        if (resultCode != Activity.RESULT_OK) return
        // A pick yields the returned content URI, and a capture yields a file URI built from
        // currentPhotoPath. A crop result only reloads the cover and yields null, so it never
        // starts another crop. For example, REQUEST_PICK_EDIT sends the picked URI to the crop
        // screen marked IMAGE_EXISTS, and that screen's OK result refetches the cover.
        val uri = when (requestCode) {
            REQUEST_PICK, REQUEST_PICK_EDIT -> data?.data?.toString()
            REQUEST_CAPTURE, REQUEST_CAPTURE_EDIT -> currentPhotoPath?.let { Uri.fromFile(File(it)).toString() }
            REQUEST_CROP -> {
                mPresenter.getCoverImageProfile(userContact?.userID)
                null
            }
            else -> null
        } ?: return
        val crop = Intent(this, ProfileCropImageActivity::class.java)
        crop.putExtra("PUTEXTRA_IMAGE_URI", uri)
        crop.putExtra("CHECK_EDIT_OR_NEW", if (requestCode == REQUEST_PICK || requestCode == REQUEST_CAPTURE) "IMAGE_NEW" else "IMAGE_EXISTS")
        startActivityForResult(crop, REQUEST_CROP)
    }

    // region view
    override fun getDisplayConfigSuccess(listDisplayConfig: ArrayList<DisplayGroupConfigEntity>?) {
        // Without the contact record it returns early and leaves the fields as they are.
        val employee = employee ?: return
        // Cleared before refilling so a repeated call does not duplicate rows.
        findViewById<LinearLayout>(R.id.lnProfileInfo).removeAllViews()
        if (!canViewProfile) return
        // Each field is converted separately, and each result is appended through
        // onSuccessConvertDataConfigToItem.
        listDisplayConfig?.forEach { group ->
            group.GroupFieldConfigs?.forEach { field -> mPresenter.convertDataConfigToItem(field, employee, group.groupConfigCode) }
        }
    }

    override fun getListNewFeedError() {
        // Clearing isLoading lets the next scroll retry. The no-post label appears only if nothing
        // is shown yet.
        isLoading = false
        if ((adapter?.itemCount ?: 0) == 0) findViewById<TextView>(R.id.tvNoPost).visibility = View.VISIBLE
    }

    override fun getUserNewFeedInfoDone(isSuccess: Boolean, user: UserInfoNewFeed?) {
        // On failure the intent's copy stays on screen.
        if (!isSuccess || user == null) return
        userContact = user
        bindUser()
    }

    override fun getUserContactInfoDone(isSuccess: Boolean, employee: EmployeeEntity?) {
        if (!isSuccess) return
        // Stores even a null record, in which case the following display-config reply adds no
        // fields.
        this.employee = employee
        (mPresenter as AuthorProfilePresenter).getDisplayConfig()
    }

    override fun bindDepartmentName() {
        // Turned into text to compare with the list's organization IDs. The name falls back from
        // the presenter's list to the user's own organizationUnitName, then to empty. Being part
        // of the view contract, this can be rerun once organizations load.
        val orgID = userContact?.organizationUnitID?.toString()
        val orgName = (mPresenter as? AuthorProfilePresenter)?.listOrganization
            ?.firstOrNull { it.organizationUnitID == orgID }?.organizationUnitName
        findViewById<TextView>(R.id.tvDepartment).text = orgName ?: userContact?.organizationUnitName ?: ""
    }

    override fun onGetPollAnswerSuccess(listPollAnswer: ArrayList<PollAnswer>?, description: String) {
        // A null answer list opens the sheet empty.
        VoteDetailBottomSheet(description, listPollAnswer ?: arrayListOf()).show(supportFragmentManager)
    }

    override fun getListNewsFeedSuccess(listData: ArrayList<IBaseNewsFeedItem>?, isLoadMore: Boolean, canLoadMore: Boolean,
                                        lastModifiedDate: String, adapterPosition: Int) {
        isLoading = false
        // The server decides whether more pages exist, and lastModifiedDate becomes the cursor for
        // the next request.
        this.canLoadMore = canLoadMore
        lastPublishDate = lastModifiedDate
        val adapter = adapter ?: return
        // A first page replaces the posts; a load-more appends them.
        if (!isLoadMore) adapter.data.clear()
        adapter.data.addAll(listData ?: arrayListOf())
        adapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.tvNoPost).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun onSuccessConvertDataConfigToItem(listItem: ArrayList<Any>) {
        val container = findViewById<LinearLayout>(R.id.lnProfileInfo)
        // Only ItemPersonalAndEmergencyInfo items become rows; any other type is ignored.
        listItem.filterIsInstance<ItemPersonalAndEmergencyInfo>().forEach {
            container.addView(TextView(this).apply {
                text = getString(R.string.feed_profile_field, it.title ?: "", it.content ?: "")
                setTextColor(resources.getColor(R.color.textBlack))
                // setPadding takes pixels, so this spacing does not scale with screen density.
                setPadding(0, 6, 0, 6)
            })
        }
    }

    override fun onVote(adapterPosition: Int) {
        // A negative position refreshes the whole list instead of one row.
        if (adapterPosition >= 0) adapter?.notifyItemChanged(adapterPosition) else adapter?.notifyDataSetChanged()
    }

    override fun onSuccessReportUser() {
        showMessage(getString(R.string.message_toast_report))
    }

    override fun getCoverImageProfile(data: CoverImage?) {
        mCoverImage = data
        val ivCover = findViewById<AppCompatImageView>(R.id.ivCover)
        // A null or empty ID shows the default cover. A failed load also falls back to it through
        // Glide's error image.
        if (data?.coverImageID.isNullOrEmpty()) ivCover.setImageResource(R.drawable.default_group_cover)
        else Glide.with(this).load(MISACommon.getLinkImage(this, data?.coverImageID)).error(R.drawable.default_group_cover).into(ivCover)
    }

    override fun getCoverImageProfileFailed() {
        // Reuses the null path: the default cover is shown and mCoverImage is cleared, so the next
        // option sheet opens in its no-cover mode.
        getCoverImageProfile(null)
    }

    override fun removeCoverImageSuccess() {
        getCoverImageProfile(null)
    }
    // endregion
}
