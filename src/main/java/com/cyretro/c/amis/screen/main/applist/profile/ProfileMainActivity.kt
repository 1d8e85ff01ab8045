/*
 * Shows the signed-in employee's profile screen: name, code, avatar, and a list of visible profile
 * groups that can carry warning flags. initView registers with EventBus, locks the avatar row,
 * sets up the list and listeners, then asks the presenter for the employee's data. When that data
 * arrives, onSuccessGetEmployeeMySelf stores it in shared AMISApplication fields, flags groups and
 * fills the header. Picking a gallery or camera image builds a FileModel, previews it with Glide
 * and hands it to the presenter for upload, and onSuccessSave then hides the avatar warnings. An
 * AddOrEditProfileEvent triggers a fresh load, and onDestroy unregisters from the bus.
 */
package com.cyretro.c.amis.screen.main.applist.profile

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.c.amis.customview.image.CircleImageView
import com.cyretro.c.amis.data.entities.file.EFileType
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.profile.EGroupType
import com.cyretro.c.amis.data.entities.profile.GroupConfig
import com.cyretro.c.amis.data.entities.profile.LayoutConfigEntity
import com.cyretro.c.amis.data.entities.profile.SelfServiceData
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.AddOrEditProfileEvent
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.applist.profile.adapter.ProfileItemAdapter
import com.cyretro.c.amis.screen.main.applist.profile.detailprofile.ProfileDetailActivity
import com.cyretro.c.amis.screen.main.applist.profile.profilechild.ProfileChildFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseFile
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.EChooseFile
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProfileMainActivity : BaseActivity<ProfileMainPresenter>(), IProfileMainContract.IProfileMainView {

    /**
     * Created in initRvData; it is nullable, so onSuccessGetEmployeeMySelf skips setNewData if the
     * list was never set up.
     */
    var adapter: ProfileItemAdapter? = null

    private fun initListener() {
        try {
            findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(backListener)
            // The avatar row only reacts once onSuccessGetEmployeeMySelf has enabled it, because
            // initView disables it first.
            findViewById<RelativeLayout>(R.id.rlAvatar).onClick {
                openBottomSheet()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRvData() {
        try {
            // Each row tap passes the tapped GroupConfig to processClickItem.
            adapter = ProfileItemAdapter(this) {
                processClickItem(it)
            }
            findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /*
    * Bottom sheet choose file
    * */
    private fun openBottomSheet() {
        try {
            BottomSheetChooseFile.newInstance {
                // Only GALLERY and CAMERA do anything; any other choice just closes the sheet.
                when (it) {
                    EChooseFile.GALLERY -> {
                        // The gallery picker opens only inside requestPermissionCameras' callback,
                        // the same gate the camera path uses.
                        requestPermissionCameras {
                            ChooseImageDialogFragment.newInstance(ArrayList(), EChooseImageType.SINGLE)
                                .setDoneConsumer { files ->
                                    val fileModel = FileModel()
                                    // A fresh random name ending in .jpg is given whatever the
                                    // picked file is called, so repeated uploads get distinct
                                    // names.
                                    fileModel.fileName = "${UUID.randomUUID()}.jpg"
                                    // Only the first selected file is used; an empty selection
                                    // leaves path and file null rather than throwing.
                                    fileModel.path = files.firstOrNull()?.file?.absolutePath
                                    fileModel.fileType = EFileType.CAMERA_IMAGE.code
                                    fileModel.file = files.firstOrNull()?.file
                                    // The local file is previewed at once, before the presenter's
                                    // upload completes.
                                    Glide.with(this).load(fileModel.file)
                                        .into(findViewById<CircleImageView>(R.id.ivAvatarUser))
                                    mPresenter.onUploadFileVaccine(fileModel)
                                }.show(supportFragmentManager, null)
                        }
                    }
                    EChooseFile.CAMERA -> {
                        processOpenCamera()
                    }
                    else -> {
                    }
                }
            }.show(supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /*
    * Process click item
    * */
    private fun processClickItem(it: GroupConfig?) {
        try {
            // A leaf input group (INPUT type with no children) opens the detail screen; anything
            // else, including a null item, pushes a ProfileChildFragment into flRoot. For example,
            // an INPUT group with an empty child list goes to ProfileDetailActivity.
            if (it?.groupType == EGroupType.INPUT.value && it.ListGroupConfigChild.isNullOrEmpty()) {
                navigator.startActivity(
                    Intent(this, ProfileDetailActivity::class.java).putExtra("GroupConfigArray", MISACommon.convertObjectToJson(arrayListOf(it)))
                        .putExtra("GroupConfig", MISACommon.convertObjectToJson(it))
                )
            } else {
                navigator.addFragment(R.id.flRoot, ProfileChildFragment.newInstance(it))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /*
    * Process open camera
    * */
    private fun processOpenCamera() {
        try {
            requestPermissionCameras {
                // Kept in a field so the startForResult callback can read the same file after the
                // camera returns; the camera writes into it through EXTRA_OUTPUT.
                captureImageFile = MISACommon.getImageUrlPng()
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                val outputFileUri =
                    MISACommon.getUriFromFileProvider(this, captureImageFile!!)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
                startForResult.launch(cameraIntent)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView() {
        try {
            // EventBus throws if an already registered subscriber registers again, so the check
            // keeps a repeated initView from failing.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            // Stays disabled until onSuccessGetEmployeeMySelf reports whether avatar updates are
            // allowed.
            findViewById<RelativeLayout>(R.id.rlAvatar).isEnabled = false
            MISACommon.setFullStatusBarLight(this)
            initRvData()
            initListener()
            mPresenter.getEmployeeMySelf()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private var captureImageFile: File? = null

    private var backListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            navigator.finishActivity()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every attached fragment gets every result, whichever component started the request.
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /*
    * Open camera
    * */
    val startForResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val fileModel = FileModel()
            fileModel.fileName = "${UUID.randomUUID()}.jpg"
            fileModel.path = captureImageFile?.absolutePath
            fileModel.fileType = EFileType.CAMERA_IMAGE.code
            fileModel.file = captureImageFile
            Glide.with(this).load(fileModel.file)
                .into(findViewById<CircleImageView>(R.id.ivAvatarUser))
            mPresenter.onUploadFileVaccine(fileModel)
        }
    }

    /**
     * Called when a profile is added or edited elsewhere; it reloads the data so groups and
     * warnings reflect the change.
     */
    @Subscribe
    fun onAddOrEditProfileEvent(event: AddOrEditProfileEvent) {
        mPresenter.getEmployeeMySelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun getPresenter(): ProfileMainPresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return ProfileMainPresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_profile_main
    }

    override fun onFail(error: String?) {

    }

    /**
     * A top-level group is flagged when any of its child groups shares a groupConfigCode with a
     * selfServiceData entry of status 2. For example, an entry coded X marks every group that has
     * a child coded X; flags are only ever set here, never cleared.
     */
    override fun onSuccessGetEmployeeMySelf(layoutConfig: LayoutConfigEntity?, isAllowUpdateAvatar: Boolean?) {
        try {
            // Written to application-wide fields so other screens read the same layout and master
            // data.
            AMISApplication.masterData = layoutConfig?.masterData
            AMISApplication.layoutConfig = layoutConfig
            AMISApplication.selfServiceData?.filter {
                it.status == 2
            }?.forEach { data ->
                layoutConfig?.listGroupConfig?.forEach { config ->
                    if (config?.ListGroupConfigChild?.any { itChild ->
                            itChild?.groupConfigCode == data.groupConfigCode
                        } == true) {
                        config.isWarning = true
                    }
                }
            }
            // Only groups with isVisible true are listed; null entries drop out because their
            // isVisible check is not true.
            adapter?.setNewData(layoutConfig?.listGroupConfig?.filter {
                it?.isVisible == true
            })
            findViewById<TextView>(R.id.tvEmployee).text = AMISApplication.masterData?.get("FullName")?.asString
            findViewById<TextView>(R.id.tvCodeEmployee).text = AMISApplication.masterData?.get("EmployeeCode")?.asString
            // A null permission counts as not allowed, which keeps the row disabled and the edit
            // icon hidden.
            findViewById<RelativeLayout>(R.id.rlAvatar).isEnabled = isAllowUpdateAvatar == true
            findViewById<AppCompatImageView>(R.id.ivEdit).visibility = if (isAllowUpdateAvatar == true) View.VISIBLE else View.GONE
            // Processing avatar notification
            val groupConfig = AMISApplication.selfServiceData?.filter {
                it.status == 2
            }?.find {
                it.groupConfigCode == "AvatarGrCode"
            }
            val dataContactInfo = AMISApplication.selfServiceData?.filter {
                it.status == 2
            }?.find {
                it.fieldName == "AvatarID"
            }
            if (groupConfig == null && dataContactInfo == null) {
                findViewById<CardView>(R.id.ivAvatarWarning).gone()
                findViewById<AppCompatImageView>(R.id.ivWarning).gone()
            } else {
                findViewById<CardView>(R.id.ivAvatarWarning).visible()
                findViewById<AppCompatImageView>(R.id.ivWarning).visible()
            }
            // Load avatar image
            Glide.with(this).load(GlideUrl(MISACommon.getAvatarProfile(AMISApplication.masterData?.get("EmployeeID")?.asString,
                AMISApplication.masterData?.get("AvatarID")?.asString),
                LazyHeaders.Builder()
                    .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE"))
                    .build()))
                .into(findViewById<CircleImageView>(R.id.ivAvatarUser))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Only the avatar warnings are hidden; group warnings in the list stay until the next reload.
     */
    override fun onSuccessSave() {
        try {
            findViewById<CardView>(R.id.ivAvatarWarning).gone()
            findViewById<AppCompatImageView>(R.id.ivWarning).gone()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
