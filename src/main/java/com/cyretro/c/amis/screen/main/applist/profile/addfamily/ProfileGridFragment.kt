/*
 * Shows one profile group as a list of fields and turns the user's edits into a save request.
 * initView first runs mapData, which fills each field's value and valueText from the record in
 * jsonObject, or clears them for a new record, and prepares jsonObjectParam; it then builds either
 * a flat list or a list of child groups. Each control reports through a consumer lambda that opens
 * a picker or dialog, stores the result on the field and mirrors it into jsonObjectParam through
 * mapParam. processSaveProfile validates, stamps a State and wraps the group for the presenter;
 * onDestroy returns the group and the save flag to consumer.
 */
package com.cyretro.c.amis.screen.main.applist.profile.addfamily

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.FileUtility
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.c.amis.data.entities.DataCustom
import com.cyretro.c.amis.data.entities.EReviewStatus
import com.cyretro.c.amis.data.entities.PerformanceReview
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.EFileType
import com.cyretro.c.amis.data.entities.file.EFileTypeProfile
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.profile.ConfigDependent
import com.cyretro.c.amis.data.entities.profile.CustomConfig
import com.cyretro.c.amis.data.entities.profile.DataGroupConfig
import com.cyretro.c.amis.data.entities.profile.EStateMaster
import com.cyretro.c.amis.data.entities.profile.ETypeControl
import com.cyretro.c.amis.data.entities.profile.ETypeControlProfile
import com.cyretro.c.amis.data.entities.profile.ETypeEditGroup
import com.cyretro.c.amis.data.entities.profile.GroupConfig
import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.c.amis.data.entities.profile.MasterData
import com.cyretro.c.amis.data.entities.profile.SaveDataProfileParam
import com.cyretro.c.amis.data.enums.profile.EInsuranceDeclarationCode
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.hide
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.string
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.applist.profile.adapter.ProfileItemDetailAdapter
import com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder.AddProfileGridViewHolder
import com.cyretro.c.amis.screen.main.applist.profile.bottomsheet.OptionDetailProfileBottomSheet
import com.cyretro.c.amis.screen.main.applist.profile.detailprofile.ProfileDetailActivity
import com.cyretro.c.amis.screen.main.applist.profile.dialog.ChooseListProfileDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import java.io.File
import java.util.Calendar
import org.joda.time.DateTime

/**
 * View side of IProfileGridContact: the presenter calls back onSuccessSave and
 * onSuccessUploadFile. All setup runs from initView, and the public fields below are assigned
 * through newInstance before the view is created.
 */
class ProfileGridFragment : BaseFragment<ProfileGridPresenter>(), IProfileGridContact.IProfileGridView {

    /**
     * The group being shown. Its field configs are changed in place by mapData, the pickers and
     * processDataCustom, and this same object is handed back to consumer in onDestroy.
     */
    var groupConfig: GroupConfig? = null
    /**
     * When true, controls start editable and the toolbar shows Save and Cancel instead of back and
     * the action icon. processEditProfileBottomSheet also sets it to true.
     */
    var isAdd: Boolean? = null
    /**
     * The existing record being viewed. Null means a new record, which makes mapData clear every
     * field instead of reading values from it.
     */
    var jsonObject: JsonObject? = null
    /**
     * EStateMaster value that decides what Save does (add, edit or delete). The action sheet
     * overwrites it with EDIT or DELETE, and the pickers copy it onto each field they change.
     */
    var state: Int? = null
    /**
     * Called once from onDestroy with the presenter's save flag and the group, so the opener can
     * react to the result.
     */
    var consumer: ((isChanged: Boolean, groupConfig: GroupConfig?) -> Unit)? = null
    /**
     * Delegate for the MultiTypeAdapter used in child-group mode. initRecyclerView sets its isEdit
     * and consumer before registering it.
     */
    val holder = AddProfileGridViewHolder()
    /**
     * Dependency entries from the application's layout config, read when the fragment is
     * constructed. If that config is absent this is null, and processChooseList then attaches no
     * dependents.
     */
    val dependentDictionary =
        AMISApplication.layoutConfig?.dependentDictionaries
    /**
     * Copy of state taken in initView and passed to the action bottom sheet, so later changes to
     * state do not change what the sheet was built with.
     */
    var stateMore: Int = EStateMaster.NONE.value
    /**
     * The field waiting for a chosen or uploaded file. processChooseFile sets it, and both the
     * image chooser callback and onSuccessUploadFile write into it, so there is one pending file
     * target at a time.
     */
    var uploadFile: GroupFieldConfig? = null
    /**
     * Selects the adapter that every refresh and lookup uses: true means adapter holding child
     * groups, false means adapterItem holding a flat field list.
     */
    var isListGroupConfigChild = true
    var adapter = MultiTypeAdapter()
    var adapterItem: ProfileItemDetailAdapter? = null
    /**
     * The JSON object that Save submits. mapParam writes each edited field into it, and for an
     * existing record mapData points it at the matching entry of dataGroupConfig.
     */
    var jsonObjectParam: JsonObject? = null
    /**
     * Only its state is written in this class.
     */
    var dataGroupConfig: DataGroupConfig? = DataGroupConfig()
    /**
     * Position of the record in groupConfig.dataGroupConfig. Only processDataCustom reads it, and
     * a null value skips that step.
     */
    var index: Int? = null


    /**
     * Order matters here: mapData must fill field values before either adapter is built, because
     * both list builders show those values and run processSwitchField on them. An exception is
     * passed to the common handler and the remaining steps are skipped.
     */
    override fun initView(view: View) {
        try {
            stateMore = state ?: EStateMaster.NONE.value
            dataGroupConfig?.state = state
            mapData()
            // A group with no child groups is shown as one flat field list; otherwise each child
            // group gets its own item in the multi-type list.
            if (groupConfig?.ListGroupConfigChild.isNullOrEmpty()) {
                isListGroupConfigChild = false
                initRvData()
            } else {
                isListGroupConfigChild = true
                initRecyclerView()
            }
            // initData and initListener look up views through requireView, so they only work once
            // the layout has been inflated.
            initData()
            initListener()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): ProfileGridPresenter =
        ProfileGridPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int =
        R.layout.fragment_profile_detail

    /**
     * get data
     */
    private fun getData() {
        // Chooses the fields the flat list shows. Every branch keeps only fields whose IsUse is
        // true, and the adapter is redrawn at the end.
        try {
            var listGroupFieldConfig = arrayListOf<GroupFieldConfig>()
            // For insurance progress, EInsuranceDeclarationCode supplies the field names and their
            // order, keyed by the record's declaration type code and its SalaryByCoefficient flag.
            // A missing code is passed as an empty string and a missing flag as null. Names with
            // no matching config are skipped, so the shown order follows the returned list, not
            // the config.
            if (groupConfig?.groupConfigCode == "InsuranceParticipationProgress") {
                var code = jsonObject?.get("SocialInsuranceDeclarationTypeCode")?.string() ?: ""
                var isWage = jsonObject?.get("SalaryByCoefficient")?.asBoolean
                val listCode = EInsuranceDeclarationCode.getSocialInsuranceDeclaration(code, isWage)
                listCode.forEach {
                    val itemCall = groupConfig?.GroupFieldConfigs ?: arrayListOf()

                    itemCall.find { item ->
                        item.fieldName == it
                    }?.let {
                        listGroupFieldConfig.add(it)
                    }

                }
                adapterItem?.setData(
                    arrayListOf<GroupFieldConfig>().apply {
                        addAll(listGroupFieldConfig.filter { it.IsUse == true })
                    })

            } else if (groupConfig?.groupConfigCode == "Attachment") {
                // Attachment fields are sorted in place by displayField, so the group's own list
                // also changes order.
                groupConfig?.GroupFieldConfigs?.sortBy {
                    it.displayField
                }
                adapterItem?.setData(
                    groupConfig?.GroupFieldConfigs?.filter { it.IsUse == true } as ArrayList<GroupFieldConfig>)
            } else if (groupConfig?.groupConfigCode == "PerformanceReview") {
                // Performance reviews also show the coloured status strip above the list.
                requireView().findViewById<RelativeLayout>(R.id.rlStatus).visibility = View.VISIBLE
                setStatus()
                adapterItem?.setData(
                    groupConfig?.GroupFieldConfigs?.filter { it.IsUse == true } as ArrayList<GroupFieldConfig>)
            } else {
                adapterItem?.setData(
                    groupConfig?.GroupFieldConfigs?.filter { it.IsUse == true } as ArrayList<GroupFieldConfig>)
            }
            adapterItem?.notifyDataSetChanged()

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * set status for reviewperformance
     */
    private fun setStatus() {
        try {
            // Parses the whole record into PerformanceReview and colours the strip by
            // approveLevel: green for exceeds, blue for meets and red for does not meet
            // expectations. Any other level leaves the strip with its layout defaults while it
            // stays visible.
            val review = MISACommon.convertJsonToObject(jsonObject.toString(), PerformanceReview::class.java)
            if (review.approveLevel == EReviewStatus.EXCEED_EXPECTATIONS.code) {
                requireView().findViewById<RelativeLayout>(R.id.rlStatus).setBackgroundColor(mActivity.getColor(R.color.color_green_background))
                requireView().findViewById<TextView>(R.id.textStatus).text = review.approveLevelText
                requireView().findViewById<TextView>(R.id.textStatus).setTextColor(mActivity.getColor(R.color.text_green_background))
            } else if (review.approveLevel == EReviewStatus.MEET_EXPECTATIONS.code) {
                requireView().findViewById<RelativeLayout>(R.id.rlStatus).setBackgroundColor(mActivity.getColor(R.color.color_blue_background))
                requireView().findViewById<TextView>(R.id.textStatus).text = review.approveLevelText
                requireView().findViewById<TextView>(R.id.textStatus).setTextColor(mActivity.getColor(R.color.blue_button))
            } else if (review.approveLevel == EReviewStatus.NOT_MEET_EXPECTATIONS.code) {
                requireView().findViewById<RelativeLayout>(R.id.rlStatus).setBackgroundColor(mActivity.getColor(R.color.color_red_background))
                requireView().findViewById<TextView>(R.id.textStatus).text = review.approveLevelText
                requireView().findViewById<TextView>(R.id.textStatus).setTextColor(mActivity.getColor(R.color.color_text_decline))
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }


    /**
     * init data fragment
     */
    private fun initData() {
        try {
            // Sets the title and the toolbar buttons from the group's edit rule and isAdd.
            requireView().findViewById<TextView>(R.id.tvTitle).text = groupConfig?.groupConfigName
            // Groups marked NOT_ALLOW or NOT_SETTING are read-only and show only back. Otherwise a
            // new or edited group shows Save and Cancel, and a viewed one shows back plus the
            // action icon, the latter only when TypeEditGroup is ALLOW.
            if (groupConfig?.TypeEditGroup == ETypeEditGroup.NOT_ALLOW.value || groupConfig?.TypeEditGroup == ETypeEditGroup.NOT_SETTING.value) {
                requireView().findViewById<AppCompatImageView>(R.id.ivBack).visible()
                requireView().findViewById<AppCompatTextView>(R.id.tvSave).gone()
                requireView().findViewById<AppCompatImageView>(R.id.tvAction).hide()
                requireView().findViewById<AppCompatTextView>(R.id.tvCancel).gone()
            } else {
                if (isAdd == true) { //nếu là group mới => set gone btn action
                    requireView().findViewById<AppCompatTextView>(R.id.tvSave).visible()
                    requireView().findViewById<AppCompatImageView>(R.id.tvAction).gone()
                    requireView().findViewById<AppCompatTextView>(R.id.tvCancel).visible()
                    requireView().findViewById<AppCompatImageView>(R.id.ivBack).gone()
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tvSave).gone()
                    if (groupConfig?.TypeEditGroup == ETypeEditGroup.ALLOW.value) {
                        requireView().findViewById<AppCompatImageView>(R.id.tvAction).visible()
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.tvAction).gone()
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.tvCancel).gone()
                    requireView().findViewById<AppCompatImageView>(R.id.ivBack).visible()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * init listener
     */
    private fun initListener() {
        try {
            //lưu hồ sơ
            requireView().findViewById<AppCompatTextView>(R.id.tvSave).onClick {
                processSaveProfile()
            }

            requireView().findViewById<AppCompatTextView>(R.id.tvCancel).onClick {
                mActivity.onBackPressed()
            }

            // Cancel always pops through onBackPressed; back finishes the whole activity when
            // hosted in ProfileDetailActivity and pops otherwise.
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
                if (mActivity is ProfileDetailActivity) {
                    mActivity.finish()
                } else {
                    mActivity.onBackPressed()
                }
            }

            requireView().findViewById<AppCompatImageView>(R.id.tvAction).setOnClickListener(actionListener)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Opens the bottom sheet of actions. The sheet reports 1 for edit and 2 for delete; other
     * values do nothing. Delete only sets state here, and the removal is sent when the confirm
     * dialog calls processSaveProfile with state DELETE.
     */
    private var actionListener: View.OnClickListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            // fragmentManager is null when the fragment is not attached, and then no sheet is
            // shown.
            fragmentManager?.let { fragmentManager ->
                OptionDetailProfileBottomSheet(stateMore, groupConfig) { iType ->
                    if (iType == 1) { // edit
                        state = EStateMaster.EDIT.value
                        processEditProfileBottomSheet()
                    } else if (iType == 2) { //delete
                        state = EStateMaster.DELETE.value
                        openDialogConfirm()
                    }
                }.show(fragmentManager, OptionDetailProfileBottomSheet::class.java.simpleName)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * init dialog xác nhận xóa
     */
    private fun openDialogConfirm() {
        try {
            // Confirming reuses the save path: with state DELETE, processSaveProfile appends
            // jsonObjectParam marked DELETE and sends the group. Dismissing sends nothing.
            DialogConfirm.newInstance(
                getString(R.string.delete),
                getString(R.string.confirm_delete_profile, groupConfig?.groupConfigName ?: ""),
                getString(R.string.delete),
                {
                    processSaveProfile()
                }
            ).show(parentFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * init Rv
     */
    private fun initRvData() {
        try {
            // Builds the flat-list adapter. Its consumer dispatches each control event by
            // ETypeControl: date events open a year, month-year or full-date picker by the field's
            // typeControl; list events open the chooser; file events choose, delete or upload; a
            // hyperlink click opens item.value with ACTION_VIEW.
            adapterItem = ProfileItemDetailAdapter(mActivity)
            // Controls are editable only for add and edit instances.
            adapterItem?.isEdit = isAdd == true
            adapterItem?.consumer = { type, item ->
                if (type == ETypeControl.DATETIME.value) {
                    when (item.typeControl) {
                        ETypeControlProfile.Year.value -> {
                            processChooseYear(item)
                        }

                        ETypeControlProfile.MonthYear.value, ETypeControlProfile.TextMonthYear.value -> {
                            processChooseMonthYear(item)
                        }

                        else -> {
                            //format datetime
                            processChooseDateTime(item)
                        }
                    }
                } else if (type == ETypeControl.LIST.value) {
                    processChooseList(item)
                } else if (type == ETypeControl.SWITCH.value) {
                    processSwitchField(item)
                    // A switch first updates the read-only flags of its dependent fields and then
                    // goes into the param. Text changes only recompute imported address fields,
                    // while plain text events only copy the field into the param.
                    mapParam(item)
                } else if (type == ETypeControl.TEXT_CHANGE.value) {
                    processTextChangeField(item)
                } else if (type == ETypeControl.TEXT.value) {
                    mapParam(item)
                } else if (type == ETypeControl.DELETE_FILE.value) {
                    processDeleteFile(item)
                } else if (type == ETypeControl.FILE.value) {
                    processChooseFile(item)
                } else if (type == ETypeControl.CLICK_ITEM.value) {
                    if (item.typeControl == ETypeControlProfile.Hyperlink.value) {
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("${item.value}"))
                        mActivity.startActivity(browserIntent)
                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapterItem
            val linearLayoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = linearLayoutManager
            // When the list's bottom edge moves up, for example when the soft keyboard opens and
            // shrinks the view, the list scrolls toward its end after 100 ms.
            requireView().findViewById<RecyclerView>(R.id.rvData).addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                if (bottom < oldBottom) {
                    requireView().findViewById<RecyclerView>(R.id.rvData).postDelayed({
                        requireView().findViewById<RecyclerView>(R.id.rvData).smoothScrollToPosition(
                            requireView().findViewById<RecyclerView>(R.id.rvData).adapter?.itemCount ?: -1
                        )
                    }, 100)
                }
            }
            // processDataCustom must run before getData because it appends rows to
            // GroupFieldConfigs that getData then filters into the adapter. The checkbox pass runs
            // last because processSwitchField reads adapterItem.data.
            processDataCustom()
            getData()
            groupConfig?.GroupFieldConfigs?.filter {
                it.typeControl == ETypeControlProfile.Checkbox.value
            }?.forEach { e ->
                processSwitchField(e)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * init dữ liệu đối với thừng tin có data-custom(chien dich, nhiem vu)
     */
    private fun processDataCustom() {
        // Runs only when the common helper's flag check is true, some record has a DataCustom
        // entry, the group is PlanningPhase and index is set. The record at index holds DataCustom
        // as a JSON string of extra fields. A non-empty list adds: a title row with typeDataCustom
        // 0, a OneRow field per entry other than the accomplishment and incident fields, a title
        // row with typeDataCustom 1, then those two. Example: entries A, Field_Custom_Incident, B
        // give title 0, A, B, title 1, Incident.
        try {
            if (MISACommon.isMisa()) {
                if (groupConfig?.dataGroupConfig?.any {
                        it.get("DataCustom") != null
                    } == true) {
                    if (groupConfig?.groupConfigCode == "PlanningPhase") {
                        index?.let { index ->
                            groupConfig?.dataGroupConfig?.get(index)?.get("DataCustom")?.let {
                                val dataCustom = MISACommon.convertJsonToList<DataCustom>(
                                    it.asString,
                                    object : TypeToken<ArrayList<DataCustom>>() {
                                    }.type
                                )
                                if (!dataCustom.isNullOrEmpty()) {
                                    groupConfig?.GroupFieldConfigs?.add(
                                        GroupFieldConfig(
                                            typeControl = ETypeControlProfile.TittleDataCustom.value,
                                            typeDataCustom = 0,
                                            isVisible = true,
                                            IsUse = true
                                        )
                                    )
                                    dataCustom?.forEach {
                                        if (it.fieldName != "Field_Custom_Accomplishment" && it.fieldName != "Field_Custom_Incident") {
                                            groupConfig?.GroupFieldConfigs?.add(
                                                GroupFieldConfig(
                                                    fieldName = it.fieldName,
                                                    displayField = it.displayField,
                                                    caption = it.displayField,
                                                    value = it.value,
                                                    typeControl = ETypeControlProfile.OneRow.value,
                                                    isVisible = true,
                                                    IsUse = true
                                                )
                                            )
                                        }

                                    }
                                    groupConfig?.GroupFieldConfigs?.add(
                                        GroupFieldConfig(
                                            typeControl = ETypeControlProfile.TittleDataCustom.value,
                                            typeDataCustom = 1,
                                            isVisible = true,
                                            IsUse = true
                                        )
                                    )
                                    dataCustom?.forEach {
                                        if (it.fieldName == "Field_Custom_Accomplishment" || it.fieldName == "Field_Custom_Incident") {
                                            groupConfig?.GroupFieldConfigs?.add(
                                                GroupFieldConfig(
                                                    fieldName = it.fieldName,
                                                    displayField = it.displayField,
                                                    caption = it.displayField,
                                                    value = it.value,
                                                    typeControl = ETypeControlProfile.OneRow.value,
                                                    isVisible = true,
                                                    IsUse = true
                                                )
                                            )
                                        }

                                    }
                                }

                            }
                            // ReasonStopPlanID is used and shown only while PlanningStatusID's
                            // value is the string "5", and hidden otherwise; this runs even when
                            // the record at index has no DataCustom. first throws if either field
                            // is missing, and the catch then ends the method.
                            if (groupConfig?.GroupFieldConfigs?.first { it.fieldName == "PlanningStatusID" }?.value == "5") { // dừng
                                groupConfig?.GroupFieldConfigs?.first { it.fieldName == "ReasonStopPlanID" }?.IsUse =
                                    true
                                groupConfig?.GroupFieldConfigs?.first { it.fieldName == "ReasonStopPlanID" }?.isVisible =
                                    true
                            } else {
                                groupConfig?.GroupFieldConfigs?.first { it.fieldName == "ReasonStopPlanID" }?.IsUse =
                                    false
                                groupConfig?.GroupFieldConfigs?.first { it.fieldName == "ReasonStopPlanID" }?.isVisible =
                                    false
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * edit bottomsheet
     */
    private fun processEditProfileBottomSheet() {
        // Switches to editing by stacking a new ProfileGridFragment over flRoot for the same group
        // and record, with state EDIT and isAdd true. When that child reports a change, this
        // fragment adopts the returned group, sets the presenter's isSuccessSave and calls
        // onBackPressed, so its own onDestroy later reports success to its consumer.
        try {
            // These assignments change this fragment's own edit flags as well, not only the
            // child's.
            isAdd = true
            holder.isEdit = true
            if (groupConfig?.groupConfigCode == "InsuranceParticipationProgress") {
                groupConfig?.GroupFieldConfigs?.sortedBy {
                    it.sortOrder
                }
            }
            navigator.addFragment(
                R.id.flRoot,
                newInstance(
                    groupConfig,
                    true,
                    jsonObject,
                    EStateMaster.EDIT.value,
                    { isChanged, groupConfig ->
                        if (isChanged) {
                            this.groupConfig = groupConfig
                            mPresenter.isSuccessSave = isChanged
                            mActivity.onBackPressed()
                        }
                    }
                )
            )
            dataGroupConfig?.state = EStateMaster.EDIT.value
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * xử lý khi nhấn nút "lưu"
     */
    private fun processSaveProfile() {
        // Builds and sends the save request: copy the adapter's data back into groupConfig,
        // validate when adding or editing, then stamp jsonObjectParam with a State and place it in
        // UpdatedDataGroupConfig. The return statements inside the forEach lambdas return from
        // this whole method, so a failed check shows a message and sends nothing.
        try {
            //nếu là group list con
            if (isListGroupConfigChild) {
                // Child-group mode copies the adapter's item list back. Every required field in
                // every child must have a non-null value, and the first missing one names its
                // caption in the message.
                groupConfig?.ListGroupConfigChild = adapter.items as ArrayList<GroupConfig>?
                // validate
                if (state == EStateMaster.EDIT.value || state == EStateMaster.ADD.value) {
                    groupConfig?.ListGroupConfigChild?.forEach {
                        it.GroupFieldConfigs?.filter { item -> item.isRequire() }?.forEach { item ->
                            if (item.value == null) {
                                showMessage(
                                    getString(
                                        R.string.validate_profile_input,
                                        item.caption
                                    )
                                )
                                return
                            }
                        }
                    }
                }
            } else {//group ngòa
                // Flat mode takes adapterItem.data as the group's field list, then checks required
                // fields the same way.
                groupConfig?.GroupFieldConfigs = adapterItem?.data
                if (state == EStateMaster.EDIT.value || state == EStateMaster.ADD.value) {
                    groupConfig?.GroupFieldConfigs?.filter { item -> item.isRequire() }?.forEach { item ->
                        if (item.value == null) {
                            showMessage(getString(R.string.validate_profile_input, item.caption))
                            return
                        }
                    }

                    // Duplicate vaccination check: each existing record without an isSelect key is
                    // compared with the param, and a record with the same VaccinationDate by day
                    // (both formatted as yyyyMMdd) plus the same VaccineTypeID, PreventionID and
                    // InjectionID blocks the save. Records that have isSelect are skipped; a
                    // record lacking one of the compared keys throws and the catch ends the save.
                    if (groupConfig?.groupConfigCode == "VaccinationInfo") {
                        groupConfig?.dataGroupConfig?.forEach {
                            if (it.get("isSelect") == null) {
                                if (DateTimeUtil.convertDateTime(
                                        it.get("VaccinationDate").asString,
                                        "yyyyMMdd"
                                    ) == DateTimeUtil.convertDateTime(
                                        jsonObjectParam?.get("VaccinationDate")?.asString ?: "",
                                        "yyyyMMdd"
                                    )
                                    && it.get("VaccineTypeID").asString == jsonObjectParam?.get("VaccineTypeID")?.asString && it.get(
                                        "PreventionID"
                                    ).asString
                                    == jsonObjectParam?.get("PreventionID")?.asString
                                    && it.get("InjectionID").asString == jsonObjectParam?.get("InjectionID")?.asString
                                ) {
                                    showMessage(getString(R.string.validate_vaccine))
                                    return
                                }
                            }

                        }
                    }
                }
            }
            // Add: the update list is replaced by a single entry, the param, marked State 1 and
            // carrying the EmployeeID parsed from the application master data. If that master data
            // is absent, parsing throws and nothing is sent.
            if (state == EStateMaster.ADD.value) { // them moi
                groupConfig?.UpdatedDataGroupConfig = arrayListOf()
                jsonObjectParam?.addProperty("State", 1)
                jsonObjectParam?.addProperty(
                    "EmployeeID",
                    AMISApplication.masterData?.get("EmployeeID").toString().toInt()
                )
                jsonObjectParam?.let {
                    groupConfig?.UpdatedDataGroupConfig?.add(it)
                }
            } else if (state == EStateMaster.EDIT.value) {
                // Edit: missing lists are created first; State starts as ADD and is then refined
                // from the original record.
                if (groupConfig?.UpdatedDataGroupConfig == null) {
                    groupConfig?.UpdatedDataGroupConfig =
                        arrayListOf()
                }
                if (groupConfig?.dataGroupConfig == null) {
                    groupConfig?.dataGroupConfig =
                        arrayListOf()
                }

                jsonObjectParam?.addProperty("State", EStateMaster.ADD.value)
                jsonObjectParam?.addProperty(
                    "EmployeeID",
                    AMISApplication.masterData?.get("EmployeeID").toString().toInt()
                )
                // With a CustomConfig object on the record: if its selfService_Status is not EDIT,
                // a record whose own State is NONE gives EDIT and any other gives ADD; if it is
                // EDIT the param is EDIT. A record without a CustomConfig object keeps ADD.
                // Example: selfService_Status not EDIT and record State NONE give param State
                // EDIT.
                jsonObject?.let {
                    if (jsonObject?.get("CustomConfig") is JsonObject) {
                        val gson = Gson()
                        val customConfig = MISACommon.convertJsonToObject(
                            gson.toJsonTree(jsonObject?.get("CustomConfig")).toString(),
                            CustomConfig::class.java
                        )
                        if (customConfig.selfService_Status != EStateMaster.EDIT.value) {
                            if ((jsonObject?.get("State") as JsonPrimitive).asInt == EStateMaster.NONE.value) {
                                jsonObjectParam?.addProperty("State", EStateMaster.EDIT.value)
                            } else {
                                jsonObjectParam?.addProperty("State", EStateMaster.ADD.value)
                            }
                        } else {
                            jsonObjectParam?.addProperty("State", EStateMaster.EDIT.value)
                        }
                    } else {
                        jsonObjectParam?.addProperty("State", EStateMaster.ADD.value)
                    }
                }

                // Edit always sends exactly one update, replacing any earlier entries.
                groupConfig?.UpdatedDataGroupConfig?.clear()
                jsonObjectParam?.let {
                    groupConfig?.UpdatedDataGroupConfig?.add(it)
                }
            } else if (state == EStateMaster.DELETE.value) {
                // Delete appends to the list rather than replacing it, and only creates a new list
                // when the current one is null or empty.
                jsonObjectParam?.addProperty("State", EStateMaster.DELETE.value)
                if (groupConfig?.UpdatedDataGroupConfig.isNullOrEmpty()) {
                    groupConfig?.UpdatedDataGroupConfig =
                        arrayListOf()
                }
                jsonObjectParam?.let {
                    groupConfig?.UpdatedDataGroupConfig?.add(it)
                }
            }
            // The request always carries this single group and a top-level state of EDIT, whatever
            // the group action. Identity fields come from the application master data, turned into
            // a JSON tree and parsed into MasterData.
            val listGroupConfig = arrayListOf<GroupConfig>().apply {
                if (groupConfig != null) {
                    this.add(groupConfig!!)
                }
            }
            val masterData = Gson().toJsonTree(AMISApplication.masterData).toString()
            val data = MISACommon.convertJsonToObject(masterData, MasterData::class.java)
            val saveDataProfileParam = SaveDataProfileParam(
                avatarID = data.avatarID,
                employeeCode = data.employeeCode,
                employeeID = data.employeeID,
                GroupConfigs = listGroupConfig,
                firstName = data.firstName,
                fullName = data.fullName,
                jobPositionID = data.jobPositionID,
                jobPositionName = data.jobPositionName,
                lastName = data.lastName,
                organizationUnitID = data.organizationUnitID,
                organizationUnitName = data.organizationUnitName,
                state = EStateMaster.EDIT.value,
                tenantID = data.tenantID,
                userID = data.userID
            )
            mPresenter.onSaveProfile(saveDataProfileParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * init recycler
     */
    private fun initRecyclerView() {
        // Child-group mode: holder becomes the MultiTypeAdapter delegate with almost the same
        // control dispatch as the flat list, with two differences: a text event also stamps the
        // fragment's state on the field and sets IsChanged, and only MonthYear, not TextMonthYear,
        // gets the month-year picker. After binding, every checkbox in every child runs
        // processSwitchField so dependent fields start with matching read-only flags.
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context)
            holder.isEdit = isAdd == true
            holder.consumer = { type, item ->
                if (type == ETypeControl.DATETIME.value) {
                    when (item.typeControl) {
                        ETypeControlProfile.Year.value -> {
                            processChooseYear(item)
                        }

                        ETypeControlProfile.MonthYear.value -> {
                            processChooseMonthYear(item)
                        }

                        else -> {
                            processChooseDateTime(item)
                        }
                    }
                } else if (type == ETypeControl.LIST.value) {
                    processChooseList(item)
                } else if (type == ETypeControl.TEXT.value) {
                    item.state = state
                    mapParam(item)
                    item.IsChanged = true
                } else if (type == ETypeControl.SWITCH.value) {
                    processSwitchField(item)
                    mapParam(item)
                } else if (type == ETypeControl.TEXT_CHANGE.value) {
                    processTextChangeField(item)
                } else if (type == ETypeControl.DELETE_FILE.value) {
                    processDeleteFile(item)
                } else if (type == ETypeControl.FILE.value) {
                    processChooseFile(item)
                } else if (type == ETypeControl.CLICK_ITEM.value) {
                    if (item.typeControl == ETypeControlProfile.Hyperlink.value) {
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("${item.value}"))
                        mActivity.startActivity(browserIntent)
                    }

                }
            }
            adapter.register(holder)
            // An empty list is used when there are no children, so the adapter is never given
            // null.
            adapter.items = groupConfig?.ListGroupConfigChild ?: arrayListOf<GroupConfig>()
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            groupConfig?.ListGroupConfigChild?.forEach {
                it.GroupFieldConfigs?.filter {
                    it.typeControl == ETypeControlProfile.Checkbox.value
                }?.forEach { e ->
                    processSwitchField(e)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * xóa file đã đính kèm
     */
    private fun processDeleteFile(item: GroupFieldConfig) {
        // Clears the field's value, text and pending files and marks it EDIT, then redraws the
        // adapter in use. jsonObjectParam is left as it was here.
        try {
            item.valueText = null
            item.value = null
            item.ListFileTemp = null
            item.state = EStateMaster.EDIT.value
            if (isListGroupConfigChild) {
                adapter.notifyDataSetChanged()
            } else {
                adapterItem?.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * xử lý chọn file
     */
    private fun processChooseFile(item: GroupFieldConfig) {
        // Records the target field in uploadFile, then chooses by control type: UploadImage opens
        // the image chooser, anything else opens the common file dialog, whose choice goes to the
        // presenter's upload. The upload result returns through onSuccessUploadFile, which fills
        // uploadFile.
        try {
            uploadFile = item
            if (item.typeControl == ETypeControlProfile.UploadImage.value) {
                showChooseImage()
            } else {
                MISACommon.showChooseFileDialog(mActivity) { _, _, fileModel ->
                    mPresenter.onUploadFileVaccine(fileModel)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * chọn ảnh
     */
    private fun showChooseImage() {
        // Runs only after camera permission is granted. Only the first chosen file is used, and an
        // empty selection does nothing. The file is recorded as a DataUploadFileEntity with id 0
        // and save true, appended to the field's ListFileTemp, the field is marked ADD and
        // mirrored into the param.
        mActivity.requestPermissionCameras {
            ChooseImageDialogFragment.newInstance(
                arrayListOf(),
                EChooseImageType.SINGLE
            ).setDoneConsumer { files ->
                val it = files.firstOrNull() ?: return@setDoneConsumer
                //nếu là kiểu chọn ảnh
                //gán ảnh vừa chọn vào list ảnh
                val dataUploadFile = DataUploadFileEntity()
                dataUploadFile.id = 0
                var fileTypeStorage = EFileTypeProfile.FILE
                // The type comes from substrings of the path: a path containing png, jpg or jpeg
                // in any case counts as IMAGE, and anything else stays FILE, including the pdf
                // branch. fileTypeText is set to the IMAGE title in every case.
                if (it.path?.contains("png", ignoreCase = true) == true || it.path?.contains("jpg", ignoreCase = true) == true
                    || it.path?.contains("jpeg", ignoreCase = true) == true
                ) {
                    fileTypeStorage = EFileTypeProfile.IMAGE
                } else if (it.path?.contains("pdf") == true) {
                    fileTypeStorage = EFileTypeProfile.FILE
                }
                dataUploadFile.fileName = it.fileName
                dataUploadFile.fileTypeStorage = fileTypeStorage.code
                dataUploadFile.fileTypeText = EFileTypeProfile.IMAGE.getTitle()
                dataUploadFile.save = true
                if (uploadFile?.ListFileTemp.isNullOrEmpty()) {
                    uploadFile?.ListFileTemp = arrayListOf()
                }
                uploadFile?.ListFileTemp?.add(dataUploadFile)
                uploadFile?.state = EStateMaster.ADD.value
                mapParam(uploadFile)
                if (isListGroupConfigChild) {
                    adapter.notifyDataSetChanged()
                } else {
                    adapterItem?.notifyDataSetChanged()
                }
            }.show(parentFragmentManager, null)
        }
    }


    /**
     * chọn năm
     */
    private fun processChooseYear(item: GroupFieldConfig) {
        // Year-only picker. With no stored value it starts at the current time. The picked date is
        // stored back as an Int year, for example 2021, which mapParam then writes as a JSON
        // number.
        try {
            val defaultDate = if (item.value == null) {
                DateTime.now().toDate() //set time local
            } else {
                val cal: Calendar = Calendar.getInstance()
                // The indexed set is Calendar.set(year, month, day), so a stored 2019 opens the
                // picker on 15 May 2019. A value that is not an integer throws, the catch reports
                // it and no picker opens.
                cal[item.value.toString().toInt(), Calendar.MAY] = 15
                cal.time //set time text
            }
            SingleDateAndTimePickerDialog.Builder(context)
                .bottomSheet()
                .curved()
                .defaultDate(defaultDate)
                .backgroundColor(ContextCompat.getColor(mActivity, R.color.background))
                .displayMinutes(false)
                .displayHours(false)
                .displayDays(false)
                .displayMonth(false)
                .displayYears(true)
                .displayDaysOfMonth(false)
                .listener { date ->
                    item.value = DateTimeUtil.convertServerTime(date, "yyyy").toInt()
                    item.state = state
                    mapParam(item)
                    if (isListGroupConfigChild) {
                        adapter.notifyDataSetChanged()
                    } else {
                        adapterItem?.notifyDataSetChanged()
                    }
                }
                .display()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * chọn tháng năm
     */
    private fun processChooseMonthYear(item: GroupFieldConfig) {
        // Month and year picker with numeric months. It starts from the stored date string, or now
        // when the field is empty, and stores the choice as a timestamp string in the
        // yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ pattern, which mapParam writes as a JSON string.
        try {
            val defaultDate = if (item.value == null) {
                DateTime.now().toDate() //set time local
            } else {
                DateTimeUtil.convertStringToDate(item.value.toString()) //set time text
            }
            SingleDateAndTimePickerDialog.Builder(context)
                .bottomSheet()
                .curved()
                .backgroundColor(ContextCompat.getColor(mActivity, R.color.background))
                .defaultDate(defaultDate)
                .displayMinutes(false)
                .displayHours(false)
                .displayDays(false)
                .displayMonthNumbers(true)
                .displayMonth(true)
                .displayYears(true)
                .displayDaysOfMonth(false)
                .listener { date ->
                    item.value = DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                    item.state = state
                    mapParam(item)
                    if (isListGroupConfigChild) {
                        adapter.notifyDataSetChanged()
                    } else {
                        adapterItem?.notifyDataSetChanged()
                    }
                }
                .display()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * chon hon ngay thang
     */
    private fun processChooseDateTime(item: GroupFieldConfig) {
        // Day, month and year picker. It follows the month-year flow, but formats the chosen date
        // with convertServerTime using the same pattern. In every picker the listener stamps the
        // fragment's state on the field, calls mapParam and redraws the adapter in use.
        try {
            val defaultDate = if (item.value == null) {
                DateTime.now().toDate() //set time local
            } else {
                DateTimeUtil.convertStringToDate(item.value.toString()) //set time text
            }
            SingleDateAndTimePickerDialog.Builder(context)
                .bottomSheet()
                .curved()
                .defaultDate(defaultDate)
                .backgroundColor(ContextCompat.getColor(mActivity, R.color.background))
                .displayMinutes(false)
                .displayHours(false)
                .displayDays(false)
                .displayMonth(true)
                .displayYears(true)
                .displayDaysOfMonth(true)
                .listener { date ->
                    item.value = DateTimeUtil.convertServerTime(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                    item.state = state
                    mapParam(item)
                    if (isListGroupConfigChild) {
                        adapter.notifyDataSetChanged()
                    } else {
                        adapterItem?.notifyDataSetChanged()
                    }
                }
                .display()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * chon ban ghi tu list
     */
    private fun processChooseList(item: GroupFieldConfig) {
        // Before the chooser opens, each dependency entry whose fieldName equals this field gives
        // it a new one-element groupFieldConfigDependent list: the field named by dependentField
        // in the child group with the same GroupConfigID, or an empty GroupFieldConfig if none is
        // found, as in flat mode where there are no children. If several entries match, the last
        // one wins. On a choice, the field is stamped with state, mirrored into the param and
        // redrawn.
        try {
            dependentDictionary?.forEach {
                if (it.fieldName == item.fieldName) {
                    item.groupFieldConfigDependent = arrayListOf<GroupFieldConfig>()
                    item.groupFieldConfigDependent?.add(
                        groupConfig?.ListGroupConfigChild?.firstOrNull { child ->
                            child.GroupConfigID == item.GroupConfigID
                        }?.GroupFieldConfigs?.firstOrNull { field ->
                            field.fieldName == it.dependentField
                        } ?: GroupFieldConfig()
                    )
                }
            }
            ChooseListProfileDialog.newInstance({
                item.state = state
                mapParam(item)
                if (isListGroupConfigChild) {
                    adapter.notifyDataSetChanged()
                } else {
                    adapterItem?.notifyDataSetChanged()
                }
            }, item)
                .show(parentFragmentManager)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * xử lý chuyển việt item khi mở rộng item
     */
    private fun mapData() {
        // Prepares field values and the param before any adapter exists. For a new record the
        // param gets State ADD, and every field, flat or in each child, is cleared and written to
        // the param as JSON null, so the param lists all fields. For an existing record, values
        // come from the record by fieldName and texts by displayField, and the param is not filled
        // field by field.
        try {
            if (jsonObject == null) {
                jsonObjectParam = JsonObject()
                jsonObjectParam?.addProperty(
                    "State",
                    EStateMaster.ADD.value
                )
                //them moi
                if (groupConfig?.ListGroupConfigChild.isNullOrEmpty()) {
                    groupConfig?.GroupFieldConfigs?.forEach { item ->
                        item.value = null
                        item.valueText = null
                        mapParam(item)
                    }
                } else {
                    groupConfig?.ListGroupConfigChild?.forEach {
                        it.GroupFieldConfigs?.forEach { item ->
                            item.value = null
                            item.valueText = null
                            mapParam(item)
                        }
                    }
                }
            } else {
                if (jsonObjectParam == null) {
                    jsonObjectParam = JsonObject()
                }

                // JsonObject equality compares members, so the dataGroupConfig entry with the same
                // content as jsonObject becomes the param, and later mapParam calls edit that list
                // entry itself. If no entry matches, the param stays as it was, an empty
                // JsonObject on the first run.
                groupConfig?.dataGroupConfig?.forEach {
                    if (it == jsonObject) {
                        jsonObjectParam = it
                    }
                }


                if (groupConfig?.ListGroupConfigChild.isNullOrEmpty()) {
                    groupConfig?.GroupFieldConfigs?.forEach { item ->
                        item.value = jsonObject?.get(item.fieldName)?.string()
                        item.valueText = jsonObject?.get(item.displayField)?.string()
                    }
                } else {
                    groupConfig?.ListGroupConfigChild?.forEach {
                        it.GroupFieldConfigs?.forEach { item ->
                            item.value = jsonObject?.get(item.fieldName)?.string()
                            item.valueText = jsonObject?.get(item.displayField)?.string()
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * xử lý chuyển dữ liệu đã thay đổi sang param khi lưu record
     */
    fun mapParam(item: GroupFieldConfig?) {
        try {
            if (item?.value == null) {
                jsonObjectParam?.add(
                    item?.fieldName ?: "",
                    JsonNull.INSTANCE
                )
            } else {
                when (item.value) {
                    is String
                    -> {
                        jsonObjectParam?.addProperty(item.fieldName ?: "FieldName", item.value.toString())
                    }

                    is Int -> {
                        jsonObjectParam?.addProperty(item.fieldName ?: "FieldName", item.value.toString().toInt())
                    }

                    is Double -> {
                        jsonObjectParam?.addProperty(item.fieldName ?: "FieldName", item.value.toString().toDouble())
                    }

                    is Float -> {
                        jsonObjectParam?.addProperty(item.fieldName ?: "FieldName", item.value.toString().toFloat())
                    }

                    is Boolean -> {
                        jsonObjectParam?.addProperty(
                            item.fieldName ?: "FieldName",
                            item.value.toString().toBoolean()
                        )
                    }

                    else -> {
                        // Any other value is cast to JsonPrimitive; numbers are written through
                        // toInt, so 3 stays 3, while 2.5 throws, the catch reports it and
                        // displayField is not written. Non-numeric primitives are written as their
                        // string form.
                        if ((item.value as JsonPrimitive).isNumber) {
                            jsonObjectParam?.addProperty(item.fieldName ?: "FieldName", item.value.toString().toInt())
                        } else {
                            jsonObjectParam?.addProperty(item.fieldName ?: "FieldName", item.value.toString())
                        }
                    }
                }
                jsonObjectParam?.addProperty(
                    item.displayField ?: "DisplayField",
                    item.valueText.toString()
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * hien thi textfield khi active switch true
     */
    private fun processSwitchField(item: GroupFieldConfig) {
        // Applies a switch's on/off value to the fields it governs. The dependency config for this
        // field name is a JSON list of ConfigDependent; a field named in that list becomes
        // read-only when the switch value is false, 0 or 0.0 (in child mode also null), and
        // editable otherwise. Fields not in the list are untouched, and with no dependency entry
        // nothing happens. Example: a switch set to false with a list naming Note makes Note
        // read-only.
        try {
            var listDependent = AMISApplication.layoutConfig?.dependentDatas?.firstOrNull {
                it.fieldName == item.fieldName
            }
            listDependent ?: return
            val list = (MISACommon.convertJsonToList<ConfigDependent>(
                listDependent.config ?: "",
                object : TypeToken<ArrayList<ConfigDependent>>() {}.type
            ))
            if (groupConfig?.ListGroupConfigChild.isNullOrEmpty()) {
                adapterItem?.data?.forEach {
                    // This is true only when a list entry carries this field's name, so a field
                    // without a name never matches.
                    val isReadOnly = list?.find { item ->
                        item.fieldName == it.fieldName
                    }?.fieldName == (it.fieldName ?: "FieldName")
                    if (isReadOnly) {
                        it.isReadOnly = (item.value == false || item.value == 0 || item.value == 0.0)
                    }
                }
                adapterItem?.notifyDataSetChanged()
            } else {
                (adapter.items as ArrayList<GroupConfig>).forEach {
                    it.GroupFieldConfigs?.forEach { field ->
                        val isReadOnly = list?.find { item ->
                            item.fieldName == field.fieldName
                        }?.fieldName == (field.fieldName ?: "FieldName")
                        if (isReadOnly) {
                            field.isReadOnly =
                                (item.value == false || item.value == 0 || item.value == 0.0 || item.value == null)
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * xử lý thay đổi giá trị text => rồi cập nhật lên input tương ứng
     */
    private fun processTextChangeField(item: GroupFieldConfig) {
        // A text change only re-runs the address composition in convertFieldImport.
        try {
            convertFieldImport(item)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * xử lý textfild do import
     */
    private fun convertFieldImport(item: GroupFieldConfig) {
        // Recomposes each imported, read-only field whose name contains Address from the fields
        // named in its formula. The formula content from customConfig has dollar signs, braces,
        // plus signs and quotes removed and is split on commas into names; each name takes the
        // first matching field's valueText if that name contains ID, otherwise its value, and
        // parts are joined with a comma and a space.
        try {
            var listData = arrayListOf<GroupFieldConfig>()
            if (isListGroupConfigChild) {
                (adapter.items as ArrayList<GroupConfig>).forEach {
                    listData.addAll(it.GroupFieldConfigs ?: arrayListOf())
                }
            } else {
                listData = adapterItem?.data ?: arrayListOf()
            }
            listData.forEach {
                if (it.IsImport == true && it.isReadOnly == true) {
                    if (it.fieldName?.contains("Address") == true) {
                        val setupFormula = it.customConfig?.let { config ->
                            MISACommon.convertJsonToObject(
                                config,
                                CustomConfig::class.java
                            )
                        }?.formulaConfig
                        val setupFormulaContent = setupFormula?.content?.replace("$", "")
                            ?.replace("{", "")
                            ?.replace("}", "")
                            ?.replace("+", "")
                            ?.replace("'", "")
                            ?.split(",")
                        val valueToSet = StringBuilder()
                        setupFormulaContent?.forEach { field ->
                            for (groupFieldConfig in listData) {
                                if (groupFieldConfig.fieldName?.equals(field.trim()) == true) {
                                    val data =
                                        if (groupFieldConfig.fieldName?.contains("ID") == true) {
                                            groupFieldConfig.valueText ?: ""
                                        } else {
                                            groupFieldConfig.value ?: ""
                                        }
                                    valueToSet.append(data.toString())
                                    valueToSet.append(", ")
                                    break
                                }
                            }
                        }
                        // Example: content ${Street}+', '+${WardID} strips to Street, WardID; if
                        // Street's value is A and WardID's valueText is B, the builder holds "A,
                        // B, ", trim gives "A, B," and dropLast(1) gives "A, B". With no matches
                        // the result is an empty string. Only the model changes; the param and
                        // screen are not updated here.
                        it.value = valueToSet.toString().trim().dropLast(1)
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * send data to consumers when view destroy
     */
    override fun onDestroy() {
        // Before the group is handed back, fields flagged isAdd are removed from its
        // GroupFieldConfigs. consumer then receives whatever the presenter's isSuccessSave holds,
        // which processEditProfileBottomSheet sets after a child reports a change.
        super.onDestroy()
        groupConfig?.GroupFieldConfigs?.removeIf {
            it.isAdd == true
        }
        consumer?.invoke(mPresenter.isSuccessSave, groupConfig)
    }

    /**
     * handle success save
     */
    override fun onSuccessSave() {
        // A completed save pops this screen; consumer is called later from onDestroy.
        try {
            mActivity.onBackPressed()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * xử lý file được chọn
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK with request code 100 is handled: the picked URI becomes a FileModel sent
        // to the presenter's upload. Its name is the provider's name when that contains a dot,
        // otherwise the copied file's name, and image names also get a decoded bitmap. If copying
        // the URI to a File fails, the error is reported and the upload still goes ahead without a
        // File.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> {
                    val file = FileModel()
                    val uri = data?.data
                    uri?.let {
                        var mFile: File? = null
                        try {
                            mFile = FileUtility.getFileFromUri(mActivity, uri)
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                        if (mFile != null) {
                            file.file = mFile
                        }
                        file.fileName = if (FileUtility.getFileName(mActivity, uri).contains(".")) {
                            FileUtility.getFileName(mActivity, uri)
                        } else {
                            mFile?.name
                        }
                        if (FileUtility.isImageType(file.fileName ?: "")) {
                            file.fileType = EFileType.IMAGE.code
                            val inputStream = mActivity.contentResolver.openInputStream(uri)
                            file.bitmapImage = inputStream?.use { stream -> BitmapFactory.decodeStream(stream) }
                        } else {
                            file.fileType = EFileType.FILE.code
                        }
                        mPresenter.onUploadFileVaccine(file)
                    }
                }
            }

        }

    }

    /**
     * handle success upload file
     */
    override fun onSuccessUploadFile(file: DataUploadFileEntity?) {
        // Attaches the uploaded file to the pending field: value becomes the server fileID,
        // valueText the name, and the field is marked EDIT. Position and state are cleared before
        // the entity is appended to ListFileTemp; the field is then mirrored to the param and
        // redrawn. A null result does nothing.
        file?.let {
            try {
                uploadFile?.value = file.fileID
                uploadFile?.valueText = file.fileName
                uploadFile?.state = EStateMaster.EDIT.value
                // The part before the first dot, so scan.final.pdf gives scan. Image types are
                // then judged by name substrings, as in the image chooser.
                file.attachmentTypeName = file.fileName?.split(".")?.firstOrNull()
                file.fileTypeStorage = if (file.fileName?.contains("png", ignoreCase = true) == true || file.fileName?.contains("jpg", ignoreCase = true) == true
                    || file.fileName?.contains("jpeg", ignoreCase = true) == true
                ) {
                    EFileTypeProfile.IMAGE.code
                } else {
                    EFileTypeProfile.FILE.code
                }

                file.position = null
                file.state = null
                if (uploadFile?.ListFileTemp.isNullOrEmpty()) {
                    uploadFile?.ListFileTemp = arrayListOf()
                }
                uploadFile?.ListFileTemp?.add(file)
                mapParam(uploadFile)
                if (isListGroupConfigChild) {
                    adapter.notifyDataSetChanged()
                } else {
                    adapterItem?.notifyDataSetChanged()
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }


    companion object {
        /**
         * The setter path for the fragment's inputs. Fields are assigned before the fragment is
         * attached, so initView sees them. index defaults to null, which skips the DataCustom
         * rows.
         */
        fun newInstance(
            groupConfig: GroupConfig?,
            isAdd: Boolean,
            jsonObject: JsonObject?,
            state: Int?,
            consumer: ((success: Boolean, groupConfig: GroupConfig?) -> Unit)?,
            index: Int? = null
        ) = ProfileGridFragment().apply {
            this.groupConfig = groupConfig
            this.isAdd = isAdd
            this.jsonObject = jsonObject
            this.state = state
            this.consumer = consumer
            this.index = index
        }
    }


}
