/*
 * Shows and edits the fields of one profile group in a list, in either a read mode or an edit
 * mode. In read mode the action button adds a second instance of this fragment in edit mode over
 * the same GroupConfig, and that instance reports back through consumer when it is destroyed. Each
 * control event from ProfileItemDetailAdapter goes to a handler that writes the new value into the
 * field object, marks it EDIT and refreshes the list; choosing a list value also clears dependent
 * child fields and rebuilds imported address text. Saving checks required fields and sends the
 * group to the presenter, and onSuccessSave then posts SaveDataProfileEvent and finishes the
 * activity. File uploads go through the presenter and land in the field held in uploadFile.
 */
package com.cyretro.c.amis.screen.main.applist.profile.detailprofile

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.FileUtility
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.EFileType
import com.cyretro.c.amis.data.entities.file.EFileTypeProfile
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.profile.ConfigDependent
import com.cyretro.c.amis.data.entities.profile.CustomConfig
import com.cyretro.c.amis.data.entities.profile.DependentDictionary
import com.cyretro.c.amis.data.entities.profile.EStateMaster
import com.cyretro.c.amis.data.entities.profile.ETypeControl
import com.cyretro.c.amis.data.entities.profile.ETypeControlProfile
import com.cyretro.c.amis.data.entities.profile.ETypeEditGroup
import com.cyretro.c.amis.data.entities.profile.GroupConfig
import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.c.amis.data.entities.profile.MasterData
import com.cyretro.c.amis.data.entities.profile.SaveDataProfileParam
import com.cyretro.c.amis.events.AddOrEditProfileEvent
import com.cyretro.c.amis.events.SaveDataProfileEvent
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.hide
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.applist.profile.CopyBottomSheet
import com.cyretro.c.amis.screen.main.applist.profile.adapter.ProfileItemDetailAdapter
import com.cyretro.c.amis.screen.main.applist.profile.dialog.ChooseListProfileDialog
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

class ProfileDetailFragment : BaseFragment<ProfileDetailPresenter>(),
    IProfileDetailContract.IProfileDetailView {

    /**
     * Created in initRvData; its data list is the working copy of the visible fields that every
     * handler below reads and mutates.
     */
    var adapterItem: ProfileItemDetailAdapter? = null
    /**
     * The group being shown. Its field objects are the same instances the adapter holds, so edits
     * made through the adapter also change this group's fields.
     */
    var profileItem: GroupConfig? = null
    var profileItemLocal: GroupConfig? = null
    /**
     * Field that the next upload result is written into; set by processChooseFile before any
     * picker opens and read later in onSuccessUploadFile.
     */
    var uploadFile: GroupFieldConfig? = null
    /**
     * Chooses between read mode and edit mode for both the toolbar buttons and the adapter; it
     * must be set before initView runs.
     */
    var isEdit = false
    /**
     * Called once from onDestroy with the presenter's save flag and the current group, whether or
     * not a save happened.
     */
    var consumer: ((isSaveSuccess: Boolean, profileItem: GroupConfig) -> Unit)? = null
    /**
     * All groups of the profile; processSameNativeAddress copies values from the
     * PermanentResidence group in it, and it is passed on to the edit instance.
     */
    var groupConfigList: ArrayList<GroupConfig>? = null
    /**
     * Read from the application layout config once, when the fragment is constructed, and used for
     * list dependencies in processChooseList and processParentField.
     */
    val dependentDictionary = AMISApplication.layoutConfig?.dependentDictionaries

    companion object {
        /**
         * Values are assigned straight onto the new instance's properties, so the caller must pass
         * every input here before the fragment is shown.
         */
        fun newInstance(
            profileItem: GroupConfig?,
            isEdit: Boolean = false,
            consumer: ((isSaveSuccess: Boolean, profileItem: GroupConfig) -> Unit)? = null,
            groupConfigList: ArrayList<GroupConfig>? = null
        ): ProfileDetailFragment {
            val fragment = ProfileDetailFragment()
            fragment.profileItem = profileItem
            fragment.profileItemLocal = profileItem
            fragment.isEdit = isEdit
            fragment.consumer = consumer
            fragment.groupConfigList = groupConfigList
            return fragment
        }
    }

    /**
     * Leaves by finishing the whole host activity, while the edit-mode Cancel button goes through
     * onBackPressed instead.
     */
    private val backListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            mActivity.finish()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Re-applies the same-address copy for a SameNativeAddress switch that is already on when the
     * data loads. The value is compared against true, 1 and 1.0 because it may arrive as a
     * boolean, an integer or a double.
     */
    private fun bindData() {
        try {
            adapterItem?.data?.forEach {
                if (it.fieldName == "SameNativeAddress") {
                    if (it.value == true || it.value == 1.0 || it.value == 1) {
                        processSameNativeAddress(it)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Fills the first read-only imported address field with the values of the fields
     * listed in its formula, joined by ", ".
     */
    private fun convertFieldImport(item: GroupFieldConfig) {
        try {
            // The item parameter is not read. The adapter data is scanned for the first field that
            // is both imported and read-only and whose name contains "Address", and only that
            // field is rebuilt; the return below stops after it.
            adapterItem?.data?.forEachIndexed { index, groupFieldConfig ->
                if (groupFieldConfig.IsImport == true && groupFieldConfig.isReadOnly == true) {
                    if (groupFieldConfig.fieldName?.contains("Address") == true) {
                        val customConfig = groupFieldConfig.customConfig?.let {
                            MISACommon.convertJsonToObject(it, CustomConfig::class.java)
                        }
                        // Stripping the formula markup leaves a comma-separated list of field
                        // names. For example, ${Street}+', '+${Ward} becomes Street, Ward, which
                        // splits into "Street" and " Ward"; trim in the loop removes the leading
                        // space.
                        val lstField = customConfig?.formulaConfig?.content?.replace("$", "")
                            ?.replace("{", "")?.replace("}", "")?.replace("+", "")
                            ?.replace("'", "")?.split(",")
                        val builder = StringBuilder()

                        lstField?.forEach {
                            val listData =
                                adapterItem?.data ?: mutableListOf<GroupFieldConfig>()
                            for (groupField in listData) {
                                if (groupField.fieldName == it.trim()) {
                                    // Fields whose name contains "ID" hold a key in value, so
                                    // their display text is used instead; all other fields
                                    // contribute their raw value. A null contributes an empty
                                    // segment, still followed by ", ".
                                    val textValue = if (groupField.fieldName?.contains("ID") == true) {
                                        groupField.valueText
                                    } else {
                                        groupField.value
                                    }
                                    builder.append((textValue ?: "").toString())
                                    builder.append(", ")
                                    break
                                }
                            }
                        }

                        // trim removes the trailing space and dropLast removes the trailing comma,
                        // so "12 Main, Ward 3, " becomes "12 Main, Ward 3". If no listed field
                        // matched, the builder is empty and the result is an empty string.
                        groupFieldConfig.value =
                            builder.toString().trim().dropLast(1)
                        groupFieldConfig.state = EStateMaster.EDIT.value


                        adapterItem?.notifyItemChanged(index)
                        return
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Only fields flagged IsUse are handed to the adapter. bindData must run after setData,
     * because it walks the adapter data and not the group.
     */
    private fun getData() {
        try {
            adapterItem?.apply {
                val listData = profileItem?.GroupFieldConfigs ?: mutableListOf()
                setData(ArrayList(listData.filter { it.IsUse == true }))
            }

            bindData()
            adapterItem?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Read mode shows the back button, and shows the action button only when the group's
     * TypeEditGroup is ALLOW. Edit mode shows Save and Cancel and hides both the back and action
     * buttons.
     */
    private fun initData() {
        try {
            view?.findViewById<TextView>(R.id.tvTitle)?.text = profileItem?.groupConfigName
            if (isEdit) {
                view?.findViewById<AppCompatTextView>(R.id.tvSave)?.visible()
                view?.findViewById<AppCompatImageView>(R.id.tvAction)?.gone()
                view?.findViewById<AppCompatTextView>(R.id.tvCancel)?.visible()
                view?.findViewById<AppCompatImageView>(R.id.ivBack)?.gone()
            } else {
                view?.findViewById<AppCompatTextView>(R.id.tvSave)?.gone()
                view?.findViewById<AppCompatTextView>(R.id.tvCancel)?.gone()
                view?.findViewById<AppCompatImageView>(R.id.ivBack)?.visible()
                if (profileItem?.TypeEditGroup == ETypeEditGroup.ALLOW.value) {
                    view?.findViewById<AppCompatImageView>(R.id.tvAction)?.visible()
                } else {
                    view?.findViewById<AppCompatImageView>(R.id.tvAction)?.hide()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val actionListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            processEditBottomSheet()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            view?.findViewById<AppCompatImageView>(R.id.ivBack)
                ?.setOnClickListener(backListener)
            view?.findViewById<AppCompatImageView>(R.id.tvAction)
                ?.setOnClickListener(actionListener)
            view?.findViewById<AppCompatTextView>(R.id.tvSave)?.onClick {
                processSaveProfile()
            }
            view?.findViewById<AppCompatTextView>(R.id.tvCancel)?.onClick {
                mActivity.onBackPressed()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRvData() {
        try {
            adapterItem = ProfileItemDetailAdapter(mActivity)
            adapterItem?.isEdit = isEdit
            // Dispatches adapter events by control type. DATETIME is split further by the field's
            // typeControl into the year, month-year or full-date picker, and a SWITCH named
            // SameNativeAddress takes the address-copy path instead of the general switch
            // handling.
            adapterItem?.consumer = { type, item ->
                if (type == ETypeControl.DATETIME.value) {
                    if (item.typeControl == ETypeControlProfile.Year.value) {
                        processChooseYear(item)
                    } else if (item.typeControl == ETypeControlProfile.MonthYear.value ||
                        item.typeControl == ETypeControlProfile.TextMonthYear.value
                    ) {
                        processChooseMonthYear(item)
                    } else {
                        processChooseDateTime(item)
                    }
                } else if (type == ETypeControl.LIST.value) {
                    processChooseList(item)
                } else if (type == ETypeControl.SWITCH.value) {
                    if (item.fieldName != "SameNativeAddress") {
                        processSwitchField(item)
                    } else {
                        processSameNativeAddress(item)
                    }
                } else if (type == ETypeControl.TEXT_CHANGE.value) {
                    processTextChangeField(item)
                } else if (type == ETypeControl.DELETE_FILE.value) {
                    processDeleteFile(item)
                } else if (type == ETypeControl.FILE.value) {
                    processChooseFile(item)
                } else if (type == ETypeControl.CLICK_ITEM.value) {
                    if (item.typeControl == ETypeControlProfile.Hyperlink.value) {
                        if ("${item.value}".contains("http://") || "${item.value}"
                                .contains("https://")
                        ) {
                            mActivity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW, Uri.parse("${item.value}")
                                )
                            )
                        } else {
                            showMessage(getString(R.string.error_link))
                        }
                    }
                }
            }
            // On long press, the text is first turned from HTML into plain text, then passed
            // through removeSpecialCharacter, and only then copied to the clipboard.
            adapterItem?.longClickConsumer = {
                CopyBottomSheet {
                    MISACommon.copyToClipboard(
                        mActivity,
                        MISACommon.removeSpecialCharacter(
                            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                        )
                    )
                    showMessage(getString(R.string.copy_success))
                }.show(childFragmentManager)
            }
            view?.findViewById<RecyclerView>(R.id.rvData)?.adapter = adapterItem
            view?.findViewById<RecyclerView>(R.id.rvData)?.layoutManager =
                LinearLayoutManager(
                    mActivity,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            // Must come after the adapter is created and attached, since getData fills and
            // notifies that adapter.
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processChooseDateTime(item: GroupFieldConfig) {
        try {
            // An empty field opens the picker at the current time; otherwise the stored string is
            // parsed by DateTimeUtil.
            val date = if (item.value == null) {
                DateTime.now().toDate()
            } else {
                DateTimeUtil.convertStringToDate("${item.value}")
            }
            // Day of month, month and year wheels are shown, with the hour and minute wheels
            // turned off. The chosen date is written back as a string through convertServerTime
            // with the pattern below.
            SingleDateAndTimePickerDialog.Builder(context)
                .bottomSheet()
                .curved()
                .defaultDate(date)
                .backgroundColor(ContextCompat.getColor(mActivity, R.color.background))
                .displayMinutes(false)
                .displayHours(false)
                .displayDays(false)
                .displayMonthNumbers(true)
                .displayMonth(true)
                .displayYears(true)
                .displayDaysOfMonth(true)
                .listener { date ->
                    item.value = DateTimeUtil.convertServerTime(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                    item.state = EStateMaster.EDIT.value
                    adapterItem?.notifyDataSetChanged()
                }
                .display()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun processChooseFile(item: GroupFieldConfig) {
        try {
            // Stored first so that onSuccessUploadFile knows which field receives the uploaded
            // file, whichever picker is used.
            uploadFile = item
            if (item.typeControl != ETypeControlProfile.UploadImage.value) {
                MISACommon.showChooseFileDialog(mActivity) { file, uri, fileModel ->
                    mPresenter.onUploadFileVaccine(fileModel)
                }
            } else {
                showChooseImage()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processChooseList(item: GroupFieldConfig) {
        try {
            // For each dictionary entry naming this field, the field it depends on is looked up in
            // the group and attached to the item, presumably for the dialog to use. A missing
            // field is replaced by an empty GroupFieldConfig, and because the list is recreated on
            // each match, the last matching entry wins.
            if (dependentDictionary != null) {
                for (data in dependentDictionary) {
                    if (data.fieldName == item.fieldName) {
                        item.groupFieldConfigDependent = arrayListOf()
                        item.groupFieldConfigDependent?.add(profileItem?.GroupFieldConfigs?.firstOrNull { it.fieldName == data.dependentField }
                            ?: GroupFieldConfig()
                        )
                    }
                }
            }

            // When a value is picked, the item takes the chosen value and text. The imported
            // address text is then rebuilt, child fields are cleared, and the whole list is
            // refreshed so that the cleared fields show it.
            ChooseListProfileDialog.newInstance({
                item.value = it.value
                item.valueText = it.valueText
                if (it.value == item.oldValue) {
                    it.state = EStateMaster.NONE.value
                } else {
                    it.state = EStateMaster.EDIT.value
                }
                convertFieldImport(item)
                processParentField(dependentDictionary, item)
                adapterItem?.notifyDataSetChanged()
            }, item).show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same flow as processChooseDateTime, but the day-of-month wheel is hidden and the result is
     * formatted with convertDateToString rather than convertServerTime.
     */
    private fun processChooseMonthYear(item: GroupFieldConfig) {
        try {
            val date = if (item.value == null) {
                DateTime.now().toDate()
            } else {
                DateTimeUtil.convertStringToDate("${item.value}")
            }
            SingleDateAndTimePickerDialog.Builder(context)
                .bottomSheet()
                .curved()
                .backgroundColor(ContextCompat.getColor(mActivity, R.color.background))
                .defaultDate(date)
                .displayMinutes(false)
                .displayHours(false)
                .displayDays(false)
                .displayMonth(true)
                .displayMonthNumbers(true)
                .displayYears(true)
                .displayDaysOfMonth(false)
                .listener { date ->
                    item.value = DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                    item.state = EStateMaster.EDIT.value
                    adapterItem?.notifyDataSetChanged()
                }
                .display()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processChooseYear(item: GroupFieldConfig) {
        try {
            val date = if (item.value == null) {
                DateTime.now().toDate()
            } else {
                val cal = Calendar.getInstance()
                // The stored year may come as a double such as 2021.0. Removing ".0" gives "2021",
                // and the indexed set call (year, month, day) places the default on April 4, 2021.
                // A value that is not numeric throws here, which is caught below, and no picker is
                // shown.
                cal["${item.value}".replace(".0", "").toInt(), Calendar.APRIL] = 4
                cal.time
            }
            SingleDateAndTimePickerDialog.Builder(context)
                .bottomSheet()
                .curved()
                .defaultDate(date)
                .backgroundColor(ContextCompat.getColor(mActivity, R.color.background))
                .displayMinutes(false)
                .displayHours(false)
                .displayDays(false)
                .displayMonth(false)
                .displayYears(true)
                .displayDaysOfMonth(false)
                .listener { date ->
                    item.value = DateTimeUtil.convertServerTime(date, "yyyy").toInt()
                    item.state = EStateMaster.EDIT.value
                    adapterItem?.notifyDataSetChanged()
                }
                .display()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Clears both the stored file reference and the list of uploaded files, and marks the field as
     * edited so that the empty value is sent on save.
     */
    private fun processDeleteFile(item: GroupFieldConfig) {
        try {
            item.valueText = null
            item.value = null
            item.state = EStateMaster.EDIT.value
            item.ListFileTemp = null
            adapterItem?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Flags this read-mode instance as editing, then adds an edit-mode copy over flRoot that
     * shares the same group. The callback runs from the copy's onDestroy; on success it takes the
     * returned group and posts AddOrEditProfileEvent. In every case the mode is reset and the list
     * redrawn, though the adapter's data is not reloaded.
     */
    private fun processEditBottomSheet() {
        try {
            isEdit = true
            adapterItem?.isEdit = isEdit
            navigator.addFragment(
                R.id.flRoot, newInstance(
                    profileItem = profileItem, isEdit = true, consumer = { isSuccess, data ->
                        if (isSuccess) {
                            profileItem = data
                            EventBus.getDefault().post(AddOrEditProfileEvent())
                        }
                        isEdit = false
                        adapterItem?.isEdit = isEdit
                        adapterItem?.notifyDataSetChanged()
                    }, groupConfigList = groupConfigList
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Clears the value and text of the field whose parent is the given field, then goes on down the chain.
     */
    private fun processParentField(
        dependentDictionary: ArrayList<DependentDictionary>?,
        groupFieldConfig: GroupFieldConfig
    ) {
        // For example, with ParentID entries making District depend on Province and Ward depend on
        // District, picking a Province clears District, and the recursive call then clears Ward.
        if (dependentDictionary != null) {
            try {
                // Only ParentID links are followed. Each step clears the child's value and text,
                // marks it edited and moves on to the grandchild, stopping at the first child
                // found at each level.
                for (data in dependentDictionary.filter { it.sourceField == "ParentID" }) {
                    if (groupFieldConfig.fieldName == data.dependentField) {
                        adapterItem?.data?.forEach {
                            if (it.fieldName == data.fieldName) {
                                it.valueText = null
                                it.value = null
                                it.state = EStateMaster.EDIT.value
                                processParentField(dependentDictionary, it)
                                return
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Each entry of sameNativeAddress pairs a source field in the PermanentResidence group
     * (fieldName1) with a target field in this list (fieldName2). Turning the switch on copies
     * value and text into each target and locks it read-only. If the source is missing, the target
     * becomes null, and with several PermanentResidence groups the last one wins.
     */
    private fun processSameNativeAddress(item: GroupFieldConfig) {
        try {
            if (item.fieldName == "SameNativeAddress") {
                if (item.value == true || item.value == 1 || item.value == 1.0) {
                    val lstSameAddress =
                        groupConfigList?.filter { it.groupConfigCode == "PermanentResidence" }
                    ProfileDetailActivity.sameNativeAddress.forEach { data ->
                        lstSameAddress?.forEach {
                            val currentData = it.GroupFieldConfigs?.firstOrNull { item -> item.fieldName == data.fieldName1 }
                            adapterItem?.data?.forEach { item ->
                                if (item.fieldName == data.fieldName2) {
                                    item.valueText = currentData?.valueText
                                    item.value = currentData?.value
                                    item.state = EStateMaster.EDIT.value
                                    item.isReadOnly = true
                                }
                            }
                        }
                    }
                } else {
                    // Turning the switch off only unlocks the target fields; the copied values
                    // stay in place.
                    ProfileDetailActivity.sameNativeAddress.forEach { data ->
                        adapterItem?.data?.forEach { item ->
                            if (item.fieldName == data.fieldName2) {
                                item.isReadOnly = false
                            }
                        }
                    }
                }
                adapterItem?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processSaveProfile() {
        try {
            // Stops at the first required field whose value is null or prints as an empty string,
            // shows a message naming its caption, and returns from the whole function without
            // saving.
            adapterItem?.data?.filter { it.isRequire() }?.forEach {
                if (it.value == null || "${it.value}".isEmpty()) {
                    showMessage(
                        getString(R.string.validate_profile_input, it.caption)
                    )
                    return
                }
            }
            // Replaces the group's field list with the adapter's list, so afterwards it holds only
            // the IsUse fields the adapter was given.
            profileItem?.GroupFieldConfigs = adapterItem?.data
            val lstGroupConfig = arrayListOf<GroupConfig>()
            profileItem?.apply {
                lstGroupConfig.add(this)
            }
            val masterData = AMISApplication.masterData
            // The master data is round-tripped through Gson into a new MasterData object, and the
            // request fields are read from that object rather than from the application's one.
            val json = Gson().toJsonTree(masterData).toString()
            val masterDataTemp = MISACommon.convertJsonToObject(json, MasterData::class.java)
            // Only this one group is sent, and the request is always marked as an EDIT.
            val saveDataProfileParam = SaveDataProfileParam(
                avatarID = masterDataTemp.avatarID,
                employeeCode = masterDataTemp.employeeCode,
                employeeID = masterDataTemp.employeeID,
                GroupConfigs = lstGroupConfig,
                firstName = masterDataTemp.firstName,
                fullName = masterDataTemp.fullName,
                jobPositionID = masterDataTemp.jobPositionID,
                jobPositionName = masterDataTemp.jobPositionName,
                lastName = masterDataTemp.lastName,
                organizationUnitID = masterDataTemp.organizationUnitID,
                organizationUnitName = masterDataTemp.organizationUnitName,
                state = EStateMaster.EDIT.value,
                tenantID = masterDataTemp.tenantID,
                userID = masterDataTemp.userID
            )
            mPresenter.onSaveProfile(saveDataProfileParam)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processSwitchField(item: GroupFieldConfig) {
        try {
            val layoutConfig = AMISApplication.layoutConfig
            // Switches with no dependentDatas entry leave every field untouched.
            val data =
                layoutConfig?.dependentDatas?.firstOrNull { it.fieldName == item.fieldName }
                    ?: return

            val type = object : TypeToken<ArrayList<ConfigDependent>>() {}.type
            val listFieldShow: ArrayList<ConfigDependent>? =
                MISACommon.convertJsonToList(data.config ?: "", type)

            adapterItem?.data?.forEach {
                // Elvis binds tighter than ==, so each field's name (or "FieldName" when it is
                // null) is compared with the matching config entry's name. Only fields named in
                // the config are changed, and fields with no name never are.
                if (listFieldShow?.firstOrNull { configDependent -> configDependent.fieldName == it.fieldName }
                        ?.fieldName == it.fieldName ?: "FieldName"
                ) {
                    // Dependent fields are read-only while the switch is off (false, 0 or 0.0) and
                    // editable for any other value.
                    it.isReadOnly = item.value == false || item.value == 0 || item.value == 0.0
                }
            }
            adapterItem?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Each text edit recomputes the imported address field, since a typed part of the address may
     * be one of its formula fields.
     */
    private fun processTextChangeField(item: GroupFieldConfig) {
        try {
            convertFieldImport(item)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showChooseImage() {
        // The picker opens only from inside the requestPermissionCameras callback, in single-image
        // mode.
        mActivity.requestPermissionCameras {
            val parentFragmentManager = parentFragmentManager

            ChooseImageDialogFragment.newInstance(
                images = arrayListOf(),
                typeSelect = EChooseImageType.SINGLE
            ).setDoneConsumer {
                // Only the first selected image is used. With an empty selection, a model with no
                // file and no name is still sent to the presenter.
                val fileModel = FileModel()
                it.firstOrNull()?.let { first -> fileModel.file = first.file }
                fileModel.fileName = it.firstOrNull()?.fileName
                fileModel.fileType = EFileType.IMAGE.code
                mPresenter.onUploadFileVaccine(fileModel)
            }
                .show(parentFragmentManager, null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_profile_detail
    }

    override fun getPresenter(): ProfileDetailPresenter {
        return ProfileDetailPresenter(this, CompositeDisposable())
    }

    /**
     * initRvData must come first, because it creates the adapter and loads the fields;
     * initListener and initData then wire up and set the toolbar views.
     */
    override fun initView(view: View) {
        profileItemLocal = profileItem
        initRvData()
        initListener()
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 100 and RESULT_OK are handled; every other result is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> {
                    val fileModel = FileModel()
                    data?.data?.let { uri ->
                        var file: File? = null
                        // A failure to copy the URI into a file is caught, leaving file null so
                        // that the code below falls back on the display name.
                        try {
                            file = FileUtility.getFileFromUri(mActivity, uri)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                        if (file != null) {
                            fileModel.file = file
                        }
                        // The display name from the URI is preferred when it has a dot in it;
                        // otherwise the local file's name is used, which is null when the copy
                        // failed.
                        if (FileUtility.getFileName(mActivity, uri).contains(".")) {
                            fileModel.fileName = FileUtility.getFileName(mActivity, uri)
                        } else {
                            fileModel.fileName = file?.name
                        }
                        // Image files also get a decoded bitmap attached, read from a fresh input
                        // stream that use closes afterwards; other files are marked as FILE.
                        if (FileUtility.isImageType(fileModel.fileName ?: "")) {
                            fileModel.fileType = EFileType.IMAGE.code
                            mActivity.contentResolver.openInputStream(uri)?.use { inputStream ->
                                fileModel.bitmapImage =
                                    BitmapFactory.decodeStream(inputStream)
                            }
                        } else {
                            fileModel.fileType = EFileType.FILE.code
                        }
                        mPresenter.onUploadFileVaccine(fileModel)
                    }
                }
            }
        }
    }

    /**
     * This is the point where the edit instance hands its result back to the read-mode instance's
     * callback set in processEditBottomSheet.
     */
    override fun onDestroy() {
        super.onDestroy()
        profileItem?.let { data ->
            consumer?.invoke(mPresenter.isSuccessSave, data)
        }
    }

    /**
     * Called by the presenter after a successful save. The adapter data is stored back into the
     * group, and for every edited field a selfService_Status of 2 in its custom config is cleared
     * and the config re-serialized. Only after that is the event posted and the activity closed.
     */
    override fun onSuccessSave() {
        try {
            profileItem?.GroupFieldConfigs = adapterItem?.data
            profileItem?.GroupFieldConfigs?.forEach {
                if (it.state == EStateMaster.EDIT.value) {
                    val customConfig = it.customConfig?.let { json ->
                        MISACommon.convertJsonToObject(json, CustomConfig::class.java)
                    }
                    if (customConfig?.selfService_Status == 2) {
                        customConfig.selfService_Status = null
                        it.customConfig = customConfig.toJson()
                    }
                }
            }
            EventBus.getDefault().post(SaveDataProfileEvent(profileItem))
            mActivity.finish()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Writes the result into the field held in uploadFile: fileID becomes the value, and the file
     * name becomes the display text.
     */
    override fun onSuccessUploadFile(data: DataUploadFileEntity?) {
        try {
            data?.let { file ->
                uploadFile?.value = file.fileID
                uploadFile?.valueText = file.fileName
                uploadFile?.state = EStateMaster.EDIT.value
                // Takes the text before the first dot, so "scan.final.pdf" gives "scan".
                file.attachmentTypeName = file.fileName?.split(".")?.firstOrNull()
                // These are substring checks that ignore case, not extension checks. Any name
                // containing "jpg" in any case counts as IMAGE.
                val type = if (file.fileName?.contains("png", ignoreCase = true) == true || file.fileName?.contains("jpg", ignoreCase = true) == true ||
                    file.fileName?.contains("jpeg", ignoreCase = true) == true
                ) {
                    EFileTypeProfile.IMAGE
                } else {
                    EFileTypeProfile.FILE
                }
                file.fileTypeStorage = type.code
                file.position = null
                file.state = null

                // A null or empty list is replaced with a new one before the file is added, so
                // repeated uploads to the same field pile up in ListFileTemp until
                // processDeleteFile clears it.
                if (uploadFile?.ListFileTemp.isNullOrEmpty()) {
                    uploadFile?.ListFileTemp = arrayListOf()
                }
                uploadFile?.ListFileTemp?.add(file)
                adapterItem?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
