/*
 * Drives the screen for starting a new process execution. It loads a process template, either the
 * latest version or an earlier execution to copy, and evaluates the rules that show, hide or
 * prefill form fields as the user edits them. It then validates required fields, asks the server
 * for the next step, uploads attachments and submits the execution. The loaders store the template
 * in data and append its inputs and steps to mListInput and listStepVersionOri, the rule methods
 * edit the form list in place and record touched fields in mListDisplaySetting, and getNextStep
 * keeps its reply in responseNextStep. saveProcess reads all of this state and sends null template
 * IDs and names if no load has succeeded yet.
 */
package com.cyretro.c.amis.screen.process.addprocess

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.param.ERunType
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.c.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.c.amis.data.entities.process.checkuserinorg.CheckUserInOrgResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.Detail
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.detailprocess.SubCodeEnum
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.toDateTime
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.CompositeDisposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Implements the add-process presenter contract on top of BasePresenter. Each request goes through
 * model?.async, so nothing is sent while model is null, and results reach the view through its
 * callback methods. Exceptions raised while preparing or starting a request go to the shared
 * exception handler instead of reaching the caller.
 */
class AddProcessPresenter(view: IAddProcessContact.IAddProcessView, disposable: CompositeDisposable) :
    BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(view, disposable),
    IAddProcessContact.IAddProcessPresenter {
    /**
     * Template being filled in. processVersionLatest replaces it with the server reply, and
     * getDataDuplicate builds it field by field. automationStepChecking overwrites its
     * listStepVersion, validateSend reads its steps and version ID, and saveProcess reads its IDs
     * and names; while it is null, all of those resolve to null.
     */
    var data: DataLayoutAddProcessEntity? = null

    /**
     * Reply of the last successful getNextStep. It is stored before the view hears of it, and
     * saveProcess later hands it to ProcessCommon.getListInputLayoutAdd. A failed request leaves
     * the previous reply in place.
     */
    var responseNextStep: ResponseNextStep? = null

    /**
     * Passed with the action data to ProcessCommon.processTriggerEmail when saving. This class
     * reads it but never assigns it: getTakeListTriggerEmail gives its reply only to the view. The
     * value present here is therefore whatever other code has put into this public property.
     */
    var responseTriggerSendEmail: TriggerSendMailModel? = null

    /**
     * Input configs of the loaded version. processVersionLatest appends them with addAll and
     * nothing here clears them, so each successful load adds its inputs after any already present.
     * getDataDuplicate does not fill this list. saveProcess passes it on when building the
     * submitted data.
     */
    var mListInput = arrayListOf<InputConfig>()

    /**
     * Fields touched by show/hide or value rules. changeShowLayout and changeValueLayout remove
     * any entry with the same inputCode before adding the current form object. Through those two
     * paths the list therefore holds at most one entry per inputCode. saveProcess passes it to
     * ProcessCommon.getListInputLayoutAdd.
     */
    var mListDisplaySetting = arrayListOf<InputConfig>()

    /**
     * Suggested executors sent with the execution. saveProcess turns an empty list into null with
     * ifEmpty, so the request carries either null or a non-empty list.
     */
    var listSuggestExecutor = ArrayList<StepSuggestExecutor>()

    /**
     * Step list as the template first delivered it, appended on each successful load.
     * automationStepChecking replaces data.listStepVersion with the server's answer. Steps in that
     * answer that lack a version ID or name take them from the entry here with the same
     * processStepID.
     */
    private val listStepVersionOri = arrayListOf<StepExecution>()

    var executors = ArrayList<ProcessEmployee>()

    /**
     * Sets isShow and isDisplay to check on every form field named in the setting's
     * listFieldDisplay, matching by inputCode and taking only the first match. Each such field is
     * then recorded in mListDisplaySetting. Example: a listFieldDisplay naming A and B with check
     * false hides both fields and leaves the current A and B objects in mListDisplaySetting. A
     * listed code with no form field still has its old entry removed, and nothing is added for it.
     */
    private fun changeShowLayout(
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        check: Boolean
    ) {
        // A null setting changes nothing and leaves mListDisplaySetting as it was.
        displayFieldSettingEntity ?: return
        displayFieldSettingEntity.listFieldDisplay?.forEach { display ->
            listFormLayout?.firstOrNull { it.inputCode == display.inputCode }?.isShow = check
            listFormLayout?.firstOrNull { it.inputCode == display.inputCode }?.isDisplay = check
            // Removing first and then adding the current form object keeps one entry per inputCode
            // and drops any object left over from an earlier form list.
            mListDisplaySetting.removeIf { it.inputCode == display.inputCode }
            listFormLayout?.firstOrNull { it.inputCode == display.inputCode }
                ?.let { mListDisplaySetting.add(it) }
        }
    }

    // Resets the selected input's options and value to the items chosen in the display field setting.
    private fun changeValueLayout(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        check: Boolean
    ) {
        // A failed rule returns here, so the target field's options and value keep whatever they
        // held before.
        if (!check)return
        // The target is the first form field whose inputCode equals the setting's inputCodeSelect,
        // and every lookup below repeats that search. All checkBox flags are cleared first so that
        // an option absent from the selection does not stay marked.
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }
            ?.dataTypeSetting?.listOption?.forEach { option ->
                option.checkBox = false
            }
        // An option is marked when its optionID appears in listDataValueSelectItem. Example:
        // options 1, 2 and 3 with selected items [2] leave only option 2 marked.
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }
            ?.dataTypeSetting?.listOption?.forEach { option ->
                option.checkBox =
                    displayFieldSettingEntity?.listDataValueSelectItem?.firstOrNull { it.optionID == option.optionID } != null
            }
        // The old listDataConfig is emptied in place before it is replaced, so any other holder of
        // that same list object also sees it empty.
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }
            ?.inputValue?.listDataConfig?.clear()
        // A target without an InputValue gets a new one, so the assignments below have an object
        // to write into. If there is no target at all, each chain stops at null and nothing is
        // written.
        if (listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.inputValue == null) {
            listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.inputValue =
                InputValue()
        }
        // Fresh lists replace the old ones. listData stays empty, and only listDataConfig receives
        // the chosen options further down.
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.inputValue?.listDataConfig =
            ArrayList()
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.inputValue?.listData =
            ArrayList<Any>()
        // The value takes its select type and its display type from the field's own
        // dataTypeSetting.
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.inputValue?.inputConfigSelect =
            listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.dataTypeSetting?.typeSelect
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.inputValue?.typeShowValueSelect =
            listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.dataTypeSetting?.displayValueSelectType
        // Only options marked by the step above are added to listDataConfig. Example: with option
        // 2 marked, listDataConfig ends as [option 2].
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.dataTypeSetting?.listOption?.filter { it.checkBox == true }?.forEach { option ->
            listFormLayout.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.inputValue?.listDataConfig?.add(
                option
            )
        }
        // Same replace-then-add step as in changeShowLayout, keyed by the target's inputCode.
        mListDisplaySetting.removeIf { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }
        listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }
            ?.let { mListDisplaySetting.add(it) }
    }

    /**
     * Kiểm tra điều kiện Mẫu quy trình vào từng bước
     */
    override fun automationStepChecking(body: ParamGetNextStep?) {
        try {
            // The caller's body is changed in place: its inputData is replaced by
            // ProcessCommon.getListData's result before the request is built.
            body?.inputData = body?.inputData?.let { ProcessCommon.getListData(it) }
            model?.async(
                this, apiService.automationStepChecking(body),
                object : ICallbackResponse<ArrayList<StepExecution>> {
                    override fun onSuccess(response: ArrayList<StepExecution>?) {
                        // Steps in the reply may lack a version ID or name. Each gap is filled
                        // from listStepVersionOri by processStepID and stays null when no original
                        // step has that ID.
                        response?.forEach { step ->
                            if (step.processStepVersionID == null) {
                                step.processStepVersionID =
                                    listStepVersionOri.find { it.processStepID == step.processStepID }?.processStepVersionID
                            }
                            if (step.processStepName == null) {
                                step.processStepName =
                                    listStepVersionOri.find { it.processStepID == step.processStepID }?.processStepName
                            }
                        }
                        // The whole step list is replaced, and a null reply becomes an empty list.
                        // While data is still null, the reply is discarded.
                        data?.listStepVersion = response ?: arrayListOf()

                    }

                    // Failures are ignored: data keeps its previous steps and the view gets no
                    // callback.
                    override fun onFail(error: String?) {

                    }
                })
        } catch (e: Exception) {
            // Exceptions raised while preparing or starting the request are passed to the shared
            // handler instead of reaching the caller.
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm Kiểm tra bộ phận đang xin tạo đơn có nằm trong khả năng áp dụng của quy trình hay không
     */
    override fun checkUserInOrg(param: CheckUserInOrgParam?) {
        try {
            model?.async(
                this, apiService.checkUserInOrg(param),
                object : ICallbackResponse<ArrayList<CheckUserInOrgResponse>> {
                    override fun onSuccess(response: ArrayList<CheckUserInOrgResponse>?) {
                        // The reply is passed to the view unchanged, null included.
                        view.onSuccessCheckUserInOrg(response)
                    }

                    // A failed check is not reported; the view gets no callback at all.
                    override fun onFail(error: String?) {

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Supplies the model whose async method carries every request made by this presenter.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Giải mã ảnh, thu nhỏ cho tới khi cạnh dưới 1024px và xoay theo thông tin EXIF
     */
    fun decodeFile(filePath: String?): Bitmap? {
        // The sample size only ever doubles, so it is always a power of two, which inSampleSize
        // handles exactly.
        var scale = 1
        // A null path throws NullPointerException here. Only IOException is caught, so the null
        // case reaches the caller; uploadFile wraps its call in a catch for any Exception.
        val orientation: Int = try {
            ExifInterface(filePath!!).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        } catch (e: IOException) {
            e.printStackTrace()
            // On a read error the orientation falls back to a value that matches none of the three
            // rotation cases below, so the bitmap is returned unrotated.
            10
        }
        val boundsOptions = BitmapFactory.Options()
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so the size
        // can be checked before the full decode.
        boundsOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, boundsOptions)
        var width = boundsOptions.outWidth
        var height = boundsOptions.outHeight
        // Halves both sides until each is below 1024. Example: 4000 by 3000 becomes 2000 by 1500
        // and then 1000 by 750, giving scale 4. A side of exactly 1024 is still halved. If the
        // file could not be read, the sizes are negative and the loop does not run.
        while (width >= 1024 || height >= 1024) {
            width /= 2
            height /= 2
            scale *= 2
        }
        val decodeOptions = BitmapFactory.Options()
        // Decoding with this sample size yields about width/scale by height/scale pixels, which
        // keeps memory below that of a full-size decode.
        decodeOptions.inSampleSize = scale
        val bitmap = BitmapFactory.decodeFile(filePath, decodeOptions)
        // Only the three plain rotations are applied, using Glide's TransformationUtils. Mirrored,
        // transposed and normal orientations return the decoded bitmap as it is.
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_180 -> TransformationUtils.rotateImage(bitmap, 180)
            ExifInterface.ORIENTATION_ROTATE_90 -> TransformationUtils.rotateImage(bitmap, 90)
            ExifInterface.ORIENTATION_ROTATE_270 -> TransformationUtils.rotateImage(bitmap, 270)
            else -> bitmap
        }
    }

    /**
     * Loads an earlier execution by id and turns it into a new template so the form opens
     * prefilled. The reply's process version supplies the layout, and its people involved become
     * the related people. Its executed values are written into the matching inputs, and chosen
     * options are checked again. The view then receives the result through
     * onSuccessProcessVersionLatest, the same callback as a fresh load. Unlike
     * processVersionLatest, this method does not add anything to mListInput.
     */
    override fun getDataDuplicate(id: String?) {
        try {
            this.model?.async(this@AddProcessPresenter, apiService.getDataDuplicate(id), object : ICallbackResponse<DetailProcessResponse> {
                override fun onSuccess(response: DetailProcessResponse?) {
                    // The arguments are positional, so their order must follow the entity's
                    // constructor. The nulls mark fields that are not carried over from the
                    // earlier version.
                    data = DataLayoutAddProcessEntity(
                            response?.processVersion?.createdBy,
                            response?.processVersion?.createdDate,
                            response?.processVersion?.description,
                            response?.processVersion?.displayFieldSetting,
                            response?.processVersion?.editVersion,
                            null,
                            response?.processVersion?.inputConfig,
                            null,
                            response?.processVersion?.isAllowEditingTitle,
                            null,
                            response?.processVersion?.isShowAllInputConfigFromFirstStep,
                            null,
                            null,
                            null,
                            response?.processVersion?.listStepVersion,
                            null,
                            null,
                            null,
                            null,
                            null,
                            response?.processVersion?.processVersionID,
                            null,
                            response?.processVersion?.processGroupName,
                            response?.processVersion?.isTriggerSendMail,
                            response?.processVersion?.processID,
                            response?.processVersion?.processName,
                            response?.processVersion?.processVersionID,
                            null,
                            null, response?.processVersion?.tenantID, response?.processVersion?.titleTemplate
                    )
                    // A fresh list makes peopleRelateList non-null even when the reply has no
                    // people involved.
                    data?.peopleRelateList = ArrayList()
                    response?.peopleInvolved?.let { data?.peopleRelateList?.addAll(it) }
                    // Copy the executed input values back into the layout and re-check the chosen options
                    response?.processExecution?.data?.forEach { process ->
                        var inputValue =
                                data?.inputConfig?.firstOrNull { it?.inputCode == process.inputCode }
                        // Each executed value is written into the input with the same inputCode.
                        // An executed value with no matching input is skipped.
                        inputValue?.inputValue = process.inputValue
                        // Only ValueSelect and SubTasks fields get their option check marks
                        // restored; other types keep just the copied value.
                        if (process.dataType == EDataTypeProcess.ValueSelect.value || process.dataType == EDataTypeProcess.SubTasks.value) {
                            if (process.inputValue?.listData != null) {
                                // listData has no fixed element type, so it is written to JSON and
                                // read back as a list of Option to reach each optionID.
                                val stringJson = process.inputValue?.listData?.toJson()
                                if (!stringJson.isNullOrEmpty()) {
                                    val listItems: ArrayList<Option>? =
                                            MISACommon.convertJsonToList(
                                                    stringJson,
                                                    object : TypeToken<ArrayList<Option>>() {}.type
                                            )
                                    // Each saved option checks the option with the same optionID
                                    // in that input's listOption. Saved IDs with no such option
                                    // are ignored, and options that were not saved keep their
                                    // current state.
                                    listItems?.forEach { item ->
                                        val optionSelectedItem =
                                                data?.inputConfig?.firstOrNull { it?.inputCode == process.inputCode }?.dataTypeSetting?.listOption?.firstOrNull { it?.optionID == item.optionID }
                                        optionSelectedItem?.isChecked = true
                                    }
                                }
                            }
                        }
                    }
                    data?.recentData = response?.processVersion?.recentData
                    // Appending the loaded steps keeps the originals that automationStepChecking
                    // later uses to fill gaps in its reply.
                    data?.listStepVersion?.let {
                        listStepVersionOri.addAll(it)
                    }
                    view.onSuccessProcessVersionLatest(data)
                }

                // On failure, the message is shown if there is one and the loading dialog is
                // hidden before the view is told the copy could not be loaded.
                override fun onFail(error: String?) {
                    error?.let { view.showMessage(it) }
                    view.hideDialogLoading()
                    view.onFailDataDuplicate()
                }

                // This hides the dialog shown in onStart. onFail also hides it, so on failure the
                // hide call runs twice.
                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns the live list, not a copy, so anything a caller adds or removes changes the lookup
     * that automationStepChecking uses.
     */
    fun getListStepVersionOri(): ArrayList<StepExecution> {
        return listStepVersionOri
    }

    /**
     * Asks the server which step follows and what it needs, showing a loading dialog meanwhile.
     * The reply is saved before the view callback runs, so a save started from that callback
     * already sees it.
     */
    override fun getNextStep(body: ParamGetNextStep?) {
        try {
            model?.async(this@AddProcessPresenter, apiService.getNextStep(body), object : ICallbackResponse<ResponseNextStep> {
                override fun onSuccess(response: ResponseNextStep?) {
                    responseNextStep = response
                    view.onSuccessNexStep(response)
                }

                // A failure leaves responseNextStep as it was and tells the view nothing.
                override fun onFail(error: String?) {
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Fetches trigger-mail settings for the given save parameters and passes them to the view
     * without storing them. The loading dialog is hidden both on success and in onFinish.
     */
    override fun getTakeListTriggerEmail(body: ParamAddProcess) {
        try {
            this.model?.async(this@AddProcessPresenter, apiService.getTakeListTriggerEmail(body), object : ICallbackResponse<TriggerSendMailModel?> {
                override fun onSuccess(response: TriggerSendMailModel?) {
                    view.onSuccessTakeListTriggerEmail(response)
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    // Failures show the server's message when one is given.
                    error?.let { view.showMessage(it) }
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Reports whether the user has entered anything. It returns true as soon as one field has a
     * non-null inputValue, even an empty one, and false for a null or empty list.
     */
    fun isEnterFormLayout(mData: ArrayList<InputConfig>?): Boolean {
        mData?.forEach {
            if (it.inputValue != null) {
                return true
            }
        }
        return false
    }

    /**
     * Hàm xử lý khi thay đổi giá trị trường này trường khác có ấn hiện hay không ấn hiện hay không
     * inputConfig là trường này
     * displayFieldSettingEntity là trường được ấn hiện so với trường này
     * listFormLayout là layout add process
     */
    override fun processConditionChangeValue(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        checkCondition: Boolean,
        consumer: (ArrayList<InputConfig>) -> Unit
    ) {
        try {
            // The rule's target is the first form field whose inputCode equals inputCodeSelect;
            // this is the field that receives the option changes.
            val check = listFormLayout?.firstOrNull {
                it.inputCode.equals(displayFieldSettingEntity?.inputCodeSelect)
            }
            // Both the target and the rule are logged as JSON at error level each time a rule is
            // evaluated.
            Log.e("vao_day_nay", check?.toJson() ?: "")
            Log.e("displayFieldSettingEntity", displayFieldSettingEntity?.toJson() ?: "")
            // Every target option is marked first. changeValueLayout resets the marks only when
            // its check is true, so a false outcome leaves all target options marked.
            check?.dataTypeSetting?.listOption?.forEach {
                it.checkBox = true
            }
            //nếu là trường dùng chung theo option trước hết lấy được option đã được chọn của trường này
            //so sánh các condition

            if (check?.dataTypeSetting?.listOption.isNullOrEmpty().not()) {
                // Counts, over the source's checked options, how many rule values carry the same
                // optionID. Example: checked options 1 and 2 against rule values [2, 3] give 1. A
                // rule value listed twice is counted twice.
                var countGetExistOption = 0
                inputConfig?.dataTypeSetting?.listOption?.filter { option ->
                    return@filter option.isChecked
                }?.onEach {

                    displayFieldSettingEntity?.value?.listData?.onEach { option ->
                        countGetExistOption += if (it.optionID == option.optionID) 1 else 0
                    }
                }
                //kiểm tra xem trong load dữ liệu ấn hiện có phải là đang check khoảng cách option k

                if (checkCondition) {
                    changeValueLayout(inputConfig, displayFieldSettingEntity, listFormLayout, true)
                } else {
                    when (displayFieldSettingEntity?.operator) {
                        //= thì là phải nhận đủ số phần tử trong danh sách value (option khởi tạo ban đầu) và size value không nhỏ hơn size đã chọn
                        "=" -> {
                            // Equal holds when every rule value is among the checked options and
                            // the checked count does not exceed the rule's size. Example: rule [2,
                            // 3] with options 2 and 3 checked gives count 2, and 2 >= 2 holds.
                            // With 1, 2 and 3 checked, 2 >= 3 fails.
                            val checkCondition = if (countGetExistOption == displayFieldSettingEntity?.value?.listData?.size) {
                                val sizeSelect =
                                    displayFieldSettingEntity?.value?.listData?.size ?: 0
                                val sizeDefault =
                                    inputConfig?.dataTypeSetting?.listOption?.filter {
                                        it.isChecked
                                    }?.size ?: 0
                                sizeSelect >= sizeDefault
                            } else {
                                false
                            }
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                checkCondition
                            )
                        }
                        //1 phần thì luôn hiển thị
                        "OfParts" -> {
                            // OfParts always applies the value change.
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                true
                            )
                        }
                        //contain thì chỉ cần có là xong
                        "contains" -> {
                            // Contains holds when every rule value is among the checked options
                            // and at least one option is checked. The elvis binds tighter than the
                            // comparison, so the expression reads (size ?: 0) > 0.
                            val checkCondition = if (countGetExistOption == displayFieldSettingEntity?.value?.listData?.size) {
                                inputConfig?.dataTypeSetting?.listOption?.filter {
                                    it.isChecked
                                }?.size
                                    ?: 0 > 0
                            } else {
                                false
                            }
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                checkCondition
                            )
                        }
                        else -> {
                            // Any other operator holds when at least one rule value is missing
                            // from the checked options while something is checked. Example: rule
                            // [2, 3] with only option 2 checked gives count 1, not 2, so the rule
                            // holds.
                            val checkCondition = if (countGetExistOption != displayFieldSettingEntity?.value?.listData?.size) {
                                inputConfig?.dataTypeSetting?.listOption?.filter {
                                    it.isChecked
                                }?.size
                                    ?: 0 > 0
                            } else {
                                false
                            }
                            changeValueLayout(inputConfig, displayFieldSettingEntity, listFormLayout, checkCondition)
                        }
                    }
                }

            } else {


                // Without target options, the source's type decides. A type not listed here
                // changes nothing, yet the consumer still runs.
                when (inputConfig?.dataType) {

                    EDataTypeProcess.Date.value, EDataTypeProcess.DateTime.value -> {
                        // Both sides are parsed by toDateTime into milliseconds. In each operator
                        // below, a true comparison applies the value change; otherwise the
                        // caller's checkCondition decides, so a caller-forced true always wins.
                        val numberCheck =
                            inputConfig?.inputValue?.valueInput.toString().toDateTime()?.time
                        val from = displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                        when (displayFieldSettingEntity?.operator) {
                            ">" -> {
                                // For the ordered operators, an unparsable date compares as if it
                                // were time 0.
                                val checkCondition =
                                    if ((numberCheck ?: 0) > (from ?: 0)) true else {
                                        checkCondition
                                    }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "<" -> {
                                val checkCondition =
                                    if ((numberCheck ?: 0) < (from ?: 0)) true else {
                                        checkCondition
                                    }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "=" -> {
                                // Equality compares the nullable millisecond values, so two
                                // unparsable dates count as equal.
                                val checkCondition =
                                    if (numberCheck == from) true else {
                                        checkCondition
                                    }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "<>" -> {
                                val checkCondition =
                                    if (numberCheck != from) true else {
                                        checkCondition
                                    }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            ">=" -> {
                                val checkCondition =
                                    if ((numberCheck ?: 0) >= (from ?: 0)) true else {
                                        checkCondition
                                    }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "<=" -> {
                                val checkCondition =
                                    if ((numberCheck ?: 0) <= (from ?: 0)) true else {
                                        checkCondition
                                    }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            else -> {
                                // Range: the source must lie after toValue and before fromValue,
                                // both strictly. Example: toValue 1 March, fromValue 31 March and
                                // a source of 15 March give true; a source of 31 March gives
                                // false.
                                val checkCondition = if ((numberCheck ?: 0) > (displayFieldSettingEntity?.value?.toValue?.toDateTime()?.time
                                            ?: 0)
                                ) {
                                    if ((numberCheck ?: 0) < (from ?: 0)) true else {
                                        checkCondition
                                    }
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                        }
                    }
                    EDataTypeProcess.Employee.value -> {
                        // The chosen employees are read by round-tripping listData through JSON
                        // into ProcessEmployee objects.
                        val valueCheck = inputConfig?.inputValue
                        val listData = valueCheck?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<ProcessEmployee>(it, object :
                                TypeToken<ArrayList<ProcessEmployee>>() {}.type)
                        }
                        val listItem = listData ?: arrayListOf()
                        // With no chosen employee the method returns here, which also skips the
                        // consumer call at the end.
                        if (listItem.isEmpty()) return
                        val listSrcRequire = displayFieldSettingEntity?.value?.listData
                        // Counts rule entries whose userID is among the chosen employees. Example:
                        // rule [u1, u2] with chosen [u2, u5] gives 1.
                        val indexGetExist = listSrcRequire?.count {
                            listItem.any { processEmployee ->
                                processEmployee.userID == it.userID
                            }
                        } ?: 0
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // Equal needs every rule employee chosen and no extras. Example:
                                // rule [u1, u2] with chosen [u1, u2] holds; chosen [u1, u2, u3]
                                // fails on the size.
                                val checkCondition = if (listSrcRequire?.size == indexGetExist && listSrcRequire?.size == listItem.size) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "contains" -> {
                                // Contains needs every rule employee among the chosen ones, with
                                // extras allowed. The chosen list has already been checked to be
                                // non-empty.
                                val checkCondition = if ((listSrcRequire?.size != indexGetExist || listItem.isEmpty()).not()) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            else -> {
                                // Other operators need both a rule employee that is missing and a
                                // chosen count that differs from the rule's size. Example: rule
                                // [u1, u2] with chosen [u3] holds; chosen [u3, u4] fails because
                                // the sizes match.
                                val checkCondition = if (listSrcRequire?.size != indexGetExist && listSrcRequire?.size != listItem.size) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                        }
                    }
                    // Job positions follow the same counting and operator rules as employees,
                    // keyed by jobPositionID. A missing listData returns before any work is done.
                    EDataTypeProcess.JobPosition.value -> {
                        val valueCheck =
                            inputConfig?.inputValue?.listData?.toJson() ?: return
                        val list: ArrayList<JobPositionEntity>? =
                            MISACommon.convertJsonToList(valueCheck, object :
                                TypeToken<ArrayList<JobPositionEntity>>() {}.type)
                        val listItem = list ?: arrayListOf()
                        if (listItem.isEmpty()) return
                        val listSrcRequire = displayFieldSettingEntity?.value?.listData
                        val indexGetExist = listSrcRequire?.count {
                            listItem.any { jobPositionEntity ->
                                jobPositionEntity.jobPositionID == it.jobPositionID
                            }
                        } ?: 0
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                val checkCondition = if (listSrcRequire?.size == indexGetExist && listSrcRequire?.size == listItem.size) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "contains" -> {
                                val checkCondition = if ((listSrcRequire?.size != indexGetExist || listItem.isEmpty()).not()) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            else -> {
                                val checkCondition = if (listSrcRequire?.size != indexGetExist && listSrcRequire?.size != listItem.size) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                        }
                    }
                    // Organizations follow the same rules again, keyed by organizationUnitID. A
                    // missing inputValue or listData returns without calling the consumer.
                    EDataTypeProcess.Organization.value -> {
                        val valueCheck =
                            inputConfig?.inputValue ?: return
                        if (valueCheck.listData == null) return
                        val list: ArrayList<OrganizationEntity>? =
                            valueCheck.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(it, object :
                                    TypeToken<ArrayList<OrganizationEntity>>() {}.type)
                            }
                        val listItem = list ?: arrayListOf()
                        if (listItem.isEmpty()) return
                        val listSrcRequire = displayFieldSettingEntity?.value?.listData
                        val indexGetExist = listSrcRequire?.count {
                            listItem.any { organizationEntity ->
                                organizationEntity.organizationUnitID == it.organizationUnitID
                            }
                        } ?: 0
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                val checkCondition = if (listSrcRequire?.size == indexGetExist && listSrcRequire?.size == listItem.size) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "contains" -> {
                                val checkCondition = if ((listSrcRequire?.size != indexGetExist || listItem.isEmpty()).not()) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            else -> {
                                val checkCondition = if (listSrcRequire?.size != indexGetExist && listSrcRequire?.size != listItem.size) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                        }
                    }
                    EDataTypeProcess.Number.value, EDataTypeProcess.Decimal.value -> {
                        when (displayFieldSettingEntity?.operator) {
                            "<>" -> {
                                // Equal and not-equal compare against the nullable fromValue, so a
                                // missing fromValue makes not-equal true and makes equal fall back
                                // to checkCondition. The ordered operators read a missing
                                // fromValue as 0.0.
                                val checkCondition = if (inputConfig?.inputValue?.valueInput.toString()
                                        .toDouble() != displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                ) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            ">" -> {
                                val checkCondition = if (inputConfig?.inputValue?.valueInput.toString()
                                        .toDouble() > (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                ) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "<" -> {
                                val checkCondition = if (inputConfig?.inputValue?.valueInput.toString()
                                        .toDouble() < (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                ) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "=" -> {
                                val checkCondition = if (inputConfig?.inputValue?.valueInput.toString()
                                        .toDouble() == displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                ) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            ">=" -> {
                                val checkCondition = if (inputConfig?.inputValue?.valueInput.toString()
                                        .toDouble() >= (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                ) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            "<=" -> {
                                val checkCondition = if (inputConfig?.inputValue?.valueInput.toString()
                                        .toDouble() <= (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                ) {
                                    true
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                            else -> {
                                // Range: the source must exceed toValue and stay below fromValue.
                                // Example: toValue 10, fromValue 20 and source 15 apply the
                                // change; a source of 20 does not.
                                val checkCondition = if (inputConfig?.inputValue?.valueInput.toString()
                                        .toDouble() > (displayFieldSettingEntity?.value?.toValue?.toDouble()
                                        ?: 0.0)
                                ) {
                                    if (inputConfig?.inputValue?.valueInput.toString()
                                            .toDouble() < (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                            ?: 0.0)
                                    ) {
                                        true
                                    } else {
                                        checkCondition
                                    }
                                } else {
                                    checkCondition
                                }
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    checkCondition
                                )
                            }
                        }
                    }
                }



            }
            // The same list instance, edited in place, goes to the consumer. Early returns and
            // exceptions skip this call.
            listFormLayout?.let { consumer.invoke(it) }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Description : Xử lý condition tạo event show/hide view
     */
    override fun processConditionHide(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (listFormLayout: ArrayList<InputConfig>) -> Unit
    ) {
        try {
            // Number of rule entries matched by the source's selection. The list-type branches
            // share it, and the option branch resets it.
            var countCheck = 0
            // A source without options is compared by its value; a source with options goes to the
            // option branch below.
            if (inputConfig?.dataTypeSetting?.listOption.isNullOrEmpty()) {
                // With no value there is nothing to compare, so the method returns before calling
                // the consumer.
                if (inputConfig?.inputValue == null) {
                    return
                }
                if (inputConfig?.inputValue?.listData == null) {
                    return
                }
                // A dataType outside these cases leaves every field unchanged. This branch updates
                // listFormLayout in place, then hands it to consumer.
                when (inputConfig?.dataType) {
                    EDataTypeProcess.Number.value, EDataTypeProcess.Decimal.value -> {
                        // Parsing throws for a null value or non-numeric text, which ends the call
                        // through the catch without a consumer call.
                        val sourceDataValue = inputConfig?.inputValue?.valueInput.toString().toDouble()

                        // fromValue is parsed the same way, so a rule without fromValue also ends
                        // in the catch.
                        val filterValueFrom = displayFieldSettingEntity?.value?.fromValue.toString().toDouble()

                        // toValue is parsed only when the final branch reads it, so a rule without
                        // toValue still works for the other operators.
                        val filterValueTo by lazy { displayFieldSettingEntity?.value?.toValue.toString().toDouble() }

                        // The flag passed on is the show flag, so each branch passes the negation
                        // of the rule: a rule that holds hides the listed fields. Example: equal
                        // with fromValue 5 and source 5 passes false, which hides them.
                        when (displayFieldSettingEntity?.operator) {
                            "=", "contains" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    filterValueFrom != sourceDataValue
                                )
                            }
                            "<>" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    filterValueFrom == sourceDataValue
                                )
                            }
                            ">" -> {
                                // Greater hides the fields when the source exceeds fromValue.
                                // Example: fromValue 10 and source 12 give 10 >= 12, which is
                                // false, so the fields are hidden; a source of 8 shows them.
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    filterValueFrom >= sourceDataValue
                                )
                            }
                            ">=" -> {
                                // Greater-or-equal hides the fields when the source is at least
                                // fromValue, since the expression reduces to fromValue > source.
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    !(filterValueFrom < sourceDataValue || filterValueFrom == sourceDataValue)
                                )
                            }
                            "<" -> {
                                // Less hides the fields when the source is below fromValue,
                                // because fromValue <= source is false exactly then.
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    filterValueFrom <= sourceDataValue
                                )
                            }
                            "<=" -> {
                                // Less-or-equal hides the fields when the source is at most
                                // fromValue, since the expression reduces to fromValue < source.
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    !(filterValueFrom > sourceDataValue || filterValueFrom == sourceDataValue)
                                )
                            }
                            else -> {
                                // Range hides the fields when toValue < source < fromValue.
                                // Example: toValue 10, fromValue 20 and source 15 hide them; a
                                // source of 25 shows them.
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    !(sourceDataValue > filterValueTo && sourceDataValue < filterValueFrom)
                                )
                            }
                        }
                    }

                    EDataTypeProcess.Date.value, EDataTypeProcess.DateTime.value -> {
                        // Dates are read with the toDate extension and the dd/MM/yyyy pattern.
                        // Equal and not-equal compare those results directly, while the ordered
                        // operators convert them again with toDateTime and treat a failed
                        // conversion as 0.
                        val sourceDataValue = inputConfig?.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")

                        val filterValueFrom =
                            displayFieldSettingEntity?.value?.fromValue.toString().toDate("dd/MM/yyyy")

                        val filterValueTo =
                            displayFieldSettingEntity?.value?.toValue.toString().toDate("dd/MM/yyyy")

                        when (displayFieldSettingEntity?.operator) {
                            "=", "contains" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    filterValueFrom != sourceDataValue
                                )
                            }
                            "<>" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    filterValueFrom == sourceDataValue
                                )
                            }
                            ">" -> {
                                // Greater hides the fields when the source date is after
                                // fromValue, with the same negation as the number branch. The
                                // other ordered operators below mirror their number counterparts.
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (filterValueFrom.toDateTime()?.time ?: 0L) >= (sourceDataValue.toDateTime()?.time
                                        ?: 0L)
                                )
                            }
                            ">=" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (filterValueFrom.toDateTime()?.time ?: 0L) > (sourceDataValue.toDateTime()?.time
                                        ?: 0L)
                                )
                            }
                            "<" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (filterValueFrom.toDateTime()?.time ?: 0L) <= (sourceDataValue.toDateTime()?.time
                                        ?: 0L)
                                )
                            }
                            "<=" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (filterValueFrom.toDateTime()?.time ?: 0L) < (sourceDataValue.toDateTime()?.time
                                        ?: 0L)
                                )
                            }
                            else -> {
                                // Range hides the fields when the source date lies strictly
                                // between toValue and fromValue.
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    !((sourceDataValue.toDateTime()?.time ?: 0L) > (filterValueTo.toDateTime()?.time
                                        ?: 0L) && (sourceDataValue.toDateTime()?.time
                                        ?: 0L) < (filterValueFrom.toDateTime()?.time ?: 0L))
                                )
                            }
                        }
                    }

                    // The employee, organization and job-position sources set isShow directly on
                    // the listed fields. Unlike changeShowLayout, they leave isDisplay and
                    // mListDisplaySetting unchanged.
                    EDataTypeProcess.Employee.value -> {
                        val listEmployee = arrayListOf<ProcessEmployee>()
                        val listEmployeeData = inputConfig?.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<ProcessEmployee>(
                                it,
                                object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                            )
                        } ?: arrayListOf()

                        // With no chosen employee the method returns without calling the consumer.
                        if (listEmployeeData.isNullOrEmpty()) {
                            return
                        }

                        // countCheck counts rule entries whose userID is among the chosen
                        // employees. Example: rule [u1, u2] with chosen [u1] gives 1.
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (listEmployeeData.any { emp -> emp.userID == it.userID }) {
                                countCheck += 1
                            }
                        }

                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }
                                            ?.apply {
                                                // Equal hides the fields only when every rule
                                                // employee is chosen and there are no extras; any
                                                // difference shows them.
                                                isShow =
                                                    displayFieldSettingEntity.value?.listData?.size != countCheck || displayFieldSettingEntity?.value?.listData?.size != listEmployeeData.size
                                            }
                                    }
                                }
                            }

                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }?.apply {
                                            // Contains hides the fields when every rule employee
                                            // is among the chosen ones.
                                            isShow = !(displayFieldSettingEntity?.value?.listData?.size == countCheck
                                                    && listEmployeeData.size >= 1)
                                        }
                                    }
                                }
                            }

                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }?.apply {
                                            // Other operators show the fields when every rule
                                            // employee is chosen or when nothing is chosen, and
                                            // hide them otherwise. Example: rule [u1, u2] with
                                            // chosen [u1] hides them.
                                            isShow = displayFieldSettingEntity?.value?.listData?.size == countCheck
                                                    || listEmployeeData.size < 1
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Organizations repeat the employee rules, keyed by organizationUnitID, and
                    // return early when nothing is chosen.
                    EDataTypeProcess.Organization.value -> {
                        val listOrg = arrayListOf<OrganizationEntity>()
                        val listOrgData = inputConfig?.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<OrganizationEntity>(
                                it,
                                object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                            )
                        } ?: arrayListOf()

                        if (listOrgData.isNullOrEmpty()) {
                            return
                        }

                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (listOrgData.any { org -> org.organizationUnitID == it.organizationUnitID }) {
                                countCheck += 1
                            }
                        }

                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }
                                            ?.apply {
                                                isShow =
                                                    displayFieldSettingEntity.value?.listData?.size != countCheck || displayFieldSettingEntity?.value?.listData?.size != listOrgData.size
                                            }
                                    }
                                }
                            }

                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }?.apply {
                                            isShow = !(displayFieldSettingEntity?.value?.listData?.size == countCheck
                                                    && listOrgData.size >= 1)
                                        }
                                    }
                                }
                            }

                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }?.apply {
                                            isShow = displayFieldSettingEntity?.value?.listData?.size == countCheck
                                                    || listOrgData.size < 1
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Job positions repeat the same rules, keyed by jobPositionID.
                    EDataTypeProcess.JobPosition.value -> {
                        val listJobData = arrayListOf<JobPositionEntity>()
                        val listJobDataFromSource = inputConfig?.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<JobPositionEntity>(
                                it,
                                object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                            )
                        } ?: arrayListOf()

                        if (listJobDataFromSource.isNullOrEmpty()) {
                            return
                        }

                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (listJobDataFromSource.any { job -> job.jobPositionID == it.jobPositionID }) {
                                countCheck += 1
                            }
                        }

                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }
                                            ?.apply {
                                                isShow =
                                                    displayFieldSettingEntity.value?.listData?.size != countCheck || displayFieldSettingEntity?.value?.listData?.size != listJobDataFromSource.size
                                            }
                                    }
                                }
                            }

                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }
                                            ?.apply {
                                                isShow = !(displayFieldSettingEntity?.value?.listData?.size == countCheck
                                                        && listJobDataFromSource.size >= 1)
                                            }
                                    }
                                }
                            }

                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { field ->
                                    run {
                                        listFormLayout?.find { it.inputCode == field.inputCode }
                                            ?.apply {
                                                isShow =
                                                    displayFieldSettingEntity?.value?.listData?.size == countCheck
                                                            || listJobDataFromSource.size < 1
                                            }
                                    }
                                }
                            }
                        }
                    }
                }
                listFormLayout?.let { consumer(it) }
            } else {
                // List option Compare
                countCheck = 0
                // countCheck becomes the number of checked source options that match a rule value
                // by optionID. Example: checked options 1 and 2 against rule [2, 3] give 1.
                inputConfig?.dataTypeSetting?.listOption?.filter { option -> option.isChecked }?.forEach {
                    displayFieldSettingEntity?.value?.listData?.forEach { item ->
                        if (it.optionID == item.optionID) {
                            countCheck += 1
                        }
                    }
                }

                when (displayFieldSettingEntity?.operator) {
                    "=" -> {
                        // Equal hides the fields when every rule value is checked and the checked
                        // count does not exceed the rule's size. Both changeShowLayout and the
                        // loop set isShow to the same value; only changeShowLayout also sets
                        // isDisplay and refreshes mListDisplaySetting.
                        if (displayFieldSettingEntity.value?.listData?.size == countCheck && (displayFieldSettingEntity?.value?.listData?.size
                                ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.count { f -> f.isChecked } ?: 0)
                        ) {
                            changeShowLayout(displayFieldSettingEntity, listFormLayout, false)
                            displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                run {
                                    listFormLayout?.find { it.inputCode == field.inputCode }
                                        ?.apply { isShow = false }
                                }
                            }
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { field ->
                                run {
                                    listFormLayout?.find { it.inputCode == field.inputCode }
                                        ?.apply { isShow = true }
                                }
                            }
                            changeShowLayout(displayFieldSettingEntity, listFormLayout, true)
                        }
                    }

                    "contains" -> {
                        // Contains hides the fields when every rule value is checked and at least
                        // one option is checked.
                        if (displayFieldSettingEntity.value?.listData?.size == countCheck
                            && (inputConfig?.dataTypeSetting?.listOption?.count { f -> f.isChecked } ?: 0) >= 1
                        ) {
                            displayFieldSettingEntity.listFieldDisplay?.forEach { field ->
                                run {
                                    listFormLayout?.find { it.inputCode == field.inputCode }
                                        ?.apply { isShow = false }
                                }
                            }
                            changeShowLayout(displayFieldSettingEntity, listFormLayout, false)
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { field ->
                                run {
                                    listFormLayout?.find { it.inputCode == field.inputCode }
                                        ?.apply { isShow = true }
                                }
                            }
                            changeShowLayout(displayFieldSettingEntity, listFormLayout, true)
                        }
                    }

                    else -> {
                        // Other operators hide the fields when some rule value is unchecked while
                        // at least one option is checked. With nothing checked, the fields are
                        // shown.
                        if (displayFieldSettingEntity?.value?.listData?.size != countCheck
                            && (inputConfig?.dataTypeSetting?.listOption?.count { f -> f.isChecked } ?: 0) >= 1
                        ) {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { field ->
                                run {
                                    listFormLayout?.find { it.inputCode == field.inputCode }
                                        ?.apply { isShow = false }
                                }
                            }
                            changeShowLayout(displayFieldSettingEntity, listFormLayout, false)
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { field ->
                                run {
                                    listFormLayout?.find { it.inputCode == field.inputCode }
                                        ?.apply { isShow = true }
                                }
                            }
                            changeShowLayout(displayFieldSettingEntity, listFormLayout, true)
                        }
                    }
                }

                // This branch has no early return, so the consumer runs whenever the list is
                // non-null.
                if (null != listFormLayout) {
                    consumer(listFormLayout)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Shows the fields a rule lists when the rule holds, mirroring processConditionHide, which
     * passes the negated outcome. Sources without options are compared by type: employee,
     * organization, job position, date or number. A source with options is compared by how many of
     * its checked options the rule names. The edited list then goes to the consumer, except after
     * the early returns and exceptions.
     */
    override fun processConditionShow(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (ArrayList<InputConfig>) -> Unit
    ) {
        try {
            if (inputConfig?.dataTypeSetting?.listOption.isNullOrEmpty()) {
                if (inputConfig?.inputValue != null) {
                    if (inputConfig?.dataType == EDataTypeProcess.Employee.value) {
                        // A missing or empty selection returns without calling the consumer.
                        if (inputConfig?.inputValue?.listData == null) {
                            return
                        }
                        val listEmployeeSelected = arrayListOf<ProcessEmployee>()
                        val dataSelected: ArrayList<ProcessEmployee>? =
                            MISACommon.convertJsonToList(
                                inputConfig?.inputValue?.listData?.toJson() ?: return,
                                object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                            )
                        //* Push list data user, về list default
                        listEmployeeSelected.addAll(dataSelected ?: arrayListOf())
                        if (listEmployeeSelected.isEmpty()) {
                            return
                        }
                        // One entry is added per rule employee found among the chosen ones; only
                        // the size of this list is read.
                        val listIDEmployeeFinal = arrayListOf<Int>()
                        displayFieldSettingEntity?.value?.listData?.forEach { listID ->
                            listEmployeeSelected.find { it.userID == listID.userID }
                                ?.run { listIDEmployeeFinal.add(1) }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // Equal shows the fields when every rule employee is chosen and
                                // the chosen count equals the rule's size.
                                val check =
                                    listIDEmployeeFinal.size == displayFieldSettingEntity?.value?.listData?.size && (displayFieldSettingEntity?.value?.listData?.size
                                        ?: 0) == listEmployeeSelected.size
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, check)
                            }
                            "contains" -> {
                                // Contains shows the fields when every rule employee is among the
                                // chosen ones, with extras allowed.
                                val check =
                                    listIDEmployeeFinal.size == displayFieldSettingEntity?.value?.listData?.size && listEmployeeSelected.size >= 1
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            else -> {
                                // Other operators show the fields only when some rule employee is
                                // missing and the counts differ. Example: rule [u1, u2] with
                                // chosen [u1] shows them; chosen [u3, u4] hides them because both
                                // sizes are 2.
                                val check =
                                    !(listIDEmployeeFinal.size == displayFieldSettingEntity?.value?.listData?.size || displayFieldSettingEntity?.value?.listData?.size == listEmployeeSelected.size)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                        }
                    } else if (inputConfig?.dataType == EDataTypeProcess.Organization.value) {
                        // Organizations here, and job positions below, repeat the employee rules,
                        // keyed by organizationUnitID and jobPositionID.
                        if (inputConfig?.inputValue?.listData == null) {
                            return
                        }
                        val listDepartmentSelected = arrayListOf<OrganizationEntity>()
                        val dataSelected: ArrayList<OrganizationEntity>? =
                            MISACommon.convertJsonToList(
                                inputConfig?.inputValue?.listData?.toJson() ?: return,
                                object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                            )
                        //* Push list data user, về list default
                        listDepartmentSelected.addAll(dataSelected ?: arrayListOf())
                        if (listDepartmentSelected.isEmpty()) {
                            return
                        }
                        val listIDDepartmentFinal = arrayListOf<Int>()
                        displayFieldSettingEntity?.value?.listData?.forEach { listID ->
                            listDepartmentSelected.find { it.organizationUnitID == listID.organizationUnitID }
                                ?.run { listIDDepartmentFinal.add(1) }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                val check =
                                    listIDDepartmentFinal.size == displayFieldSettingEntity?.value?.listData?.size && (displayFieldSettingEntity?.value?.listData?.size
                                        ?: 0) == listDepartmentSelected.size
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "contains" -> {
                                val check =
                                    listIDDepartmentFinal.size == displayFieldSettingEntity?.value?.listData?.size && listDepartmentSelected.size >= 1
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            else -> {
                                val check =
                                    !(listIDDepartmentFinal.size == displayFieldSettingEntity?.value?.listData?.size || displayFieldSettingEntity?.value?.listData?.size == listDepartmentSelected.size)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                        }
                    } else if (inputConfig?.dataType == EDataTypeProcess.JobPosition.value) {
                        if (inputConfig?.inputValue?.listData == null) {
                            return
                        }
                        val listJobPositionSelected = arrayListOf<JobPositionEntity>()
                        val dataSelected: ArrayList<JobPositionEntity>? =
                            MISACommon.convertJsonToList(
                                inputConfig?.inputValue?.listData?.toJson() ?: return,
                                object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                            )
                        //* Push list data user, về list default
                        listJobPositionSelected.addAll(dataSelected ?: arrayListOf())
                        if (listJobPositionSelected.isEmpty()) {
                            return
                        }
                        val listIDJobPositionFinal = arrayListOf<Int>()
                        displayFieldSettingEntity?.value?.listData?.forEach { listID ->
                            listJobPositionSelected.find { it.jobPositionID == listID.jobPositionID }
                                ?.run { listIDJobPositionFinal.add(1) }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                val check =
                                    listIDJobPositionFinal.size == displayFieldSettingEntity?.value?.listData?.size && (displayFieldSettingEntity?.value?.listData?.size
                                        ?: 0) == listJobPositionSelected.size
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "contains" -> {
                                val check =
                                    listIDJobPositionFinal.size == displayFieldSettingEntity?.value?.listData?.size && listJobPositionSelected.size >= 1
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            else -> {
                                val check =
                                    !(listIDJobPositionFinal.size == displayFieldSettingEntity?.value?.listData?.size || displayFieldSettingEntity?.value?.listData?.size == listJobPositionSelected.size)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                        }
                    } else if (inputConfig?.dataType == EDataTypeProcess.Date.value || inputConfig?.dataType == EDataTypeProcess.DateTime.value) {
                        // Dates are read with toDate and the dd/MM/yyyy pattern. Equal and
                        // not-equal compare those results, and the ordered operators compare
                        // toDateTime milliseconds, using 0 for anything unparsable.
                        val inputValue =
                            inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")
                        val defaultValue =
                            displayFieldSettingEntity?.value?.fromValue.toString()
                                .toDate("dd/MM/yyyy")
                        val defaultValueToValue =
                            displayFieldSettingEntity?.value?.toValue.toString().toDate("dd/MM/yyyy")
                        when (displayFieldSettingEntity?.operator) {
                            "=", "contains" -> {
                                val check = defaultValue == inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "<>" -> {
                                val check = defaultValue != inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            ">" -> {
                                // Greater shows the fields when the source date is after
                                // fromValue.
                                val check = (defaultValue?.toDateTime()?.time ?: 0) < (inputValue?.toDateTime()?.time ?: 0)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            ">=" -> {
                                val check = (defaultValue?.toDateTime()?.time ?: 0) < (inputValue?.toDateTime()?.time ?: 0) || (defaultValue?.toDateTime()?.time
                                    ?: 0) == (inputValue?.toDateTime()?.time ?: 0)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "<" -> {
                                val check = (defaultValue?.toDateTime()?.time ?: 0) > (inputValue?.toDateTime()?.time ?: 0)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "<=" -> {
                                val check = (defaultValue?.toDateTime()?.time ?: 0) > (inputValue?.toDateTime()?.time ?: 0) || (defaultValue?.toDateTime()?.time
                                    ?: 0) == (inputValue?.toDateTime()?.time ?: 0)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            else -> {
                                //* Check 2 điều kiện
                                val greaterCondition =
                                    (inputValue?.toDateTime()?.time ?: 0) > (defaultValueToValue?.toDateTime()?.time
                                        ?: 0)
                                // Range shows the fields only when the source lies after toValue
                                // and before fromValue, both strictly.
                                val lessCondition =
                                    (inputValue?.toDateTime()?.time ?: 0) < (defaultValue?.toDateTime()?.time
                                        ?: 0)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    greaterCondition && lessCondition
                                )
                            }
                        }
                    } else if (inputConfig?.dataType == EDataTypeProcess.Number.value || inputConfig?.dataType == EDataTypeProcess.Decimal.value) {
                        // valueInput and fromValue are parsed before the operator is checked. A
                        // null value becomes the text "null" and throws, and the catch block then
                        // skips the consumer. toValue is parsed only where it is read.
                        val inputValue = inputConfig.inputValue?.valueInput.toString().toDouble()
                        val defaultValue =
                            displayFieldSettingEntity?.value?.fromValue.toString().toDouble()
                        val defaultValueToValue by lazy {
                            displayFieldSettingEntity?.value?.toValue.toString().toDouble() }
                        when (displayFieldSettingEntity?.operator) {
                            "=", "contains" -> {
                                // Number operators compare the parsed source with fromValue
                                // directly and pass the outcome as the show flag. Example: greater
                                // with fromValue 10 and source 12 shows the fields.
                                val check = defaultValue == inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "<>" -> {
                                val check = defaultValue != inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            ">" -> {
                                val check = defaultValue < inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            ">=" -> {
                                val check =
                                    defaultValue < inputValue || defaultValue == inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "<" -> {
                                val check = defaultValue > inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            "<=" -> {
                                val check =
                                    defaultValue > inputValue || defaultValue == inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    check
                                )
                            }
                            else -> {
                                //* Check 2 điều kiện
                                val greaterCondition =
                                    (inputValue > defaultValueToValue)
                                // Range: toValue < source < fromValue. Example: toValue 10,
                                // fromValue 20 and source 15 show the fields.
                                val lessCondition =
                                    (inputValue < defaultValue)
                                changeShowLayout(
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    greaterCondition && lessCondition
                                )
                            }
                        }
                    }
                } else {
                    // A source with neither options nor a value returns without calling the
                    // consumer.
                    return
                }
            } else {
                //* Số các optionID có chọn
                var selectedValueCount = 0
                // Counts checked options whose optionID appears among the rule values; a value
                // listed twice in the rule counts twice.
                inputConfig?.dataTypeSetting?.listOption?.let { listOption ->
                    listOption.filter { it.isChecked }.forEach { optionID ->
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (optionID.optionID == it.optionID) {
                                selectedValueCount++
                            }
                        }
                    }
                }
                // The label lets a branch leave this block once the fields are shown while still
                // reaching the consumer call after it. This branch sets only isShow, leaving
                // isDisplay and mListDisplaySetting unchanged.
                run conditionShow@{
                    when (displayFieldSettingEntity?.operator) {
                        "=" -> {
                            //* Check nếu điều kiện đúng
                            if (displayFieldSettingEntity?.value?.listData?.size == selectedValueCount) {
                                //* Check nếu số phần tử được select lớn hơn hoặc = điều kiện
                                if ((displayFieldSettingEntity?.value?.listData?.size
                                        ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }?.size
                                        ?: 0)
                                ) {
                                    //* Check listFieldDisplay nếu null return
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                            ?.run {
                                                // Reached only when every rule value is checked and
                                                // the checked count is at most the rule's size.
                                                // Example: rule [2, 3] with options 2 and 3 checked
                                                // shows the fields; also checking 1 makes 2 >= 3
                                                // fail, and the fields are hidden below.
                                                this.isShow = true
                                            }
                                    }
                                    return@conditionShow
                                }
                            }
                            //* Push list default
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }?.run {
                                    this.isShow = false
                                }
                            }
                        }

                        "contains" -> {
                            //* Check nếu điều kiện đúng
                            if (displayFieldSettingEntity?.value?.listData?.size == selectedValueCount) {
                                //* Check nếu số phần tử được select lớn hơn hoặc = điều kiện
                                if ((inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }?.size
                                        ?: 0) >= 1
                                ) {
                                    //* Check listFieldDisplay nếu null return
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                            ?.run {
                                                // Reached when every rule value is checked and at
                                                // least one option is checked.
                                                this.isShow = true
                                            }
                                    }
                                    return@conditionShow
                                }
                            }
                            //* Push list default
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }?.run {
                                    this.isShow = false
                                }
                            }
                        }
                        else -> {
                            // Other operators show the fields when some rule value is unchecked
                            // while at least one option is checked, and hide them otherwise.
                            if (displayFieldSettingEntity?.value?.listData?.size != selectedValueCount) {
                                if ((inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }?.size
                                        ?: 0) >= 1
                                ) {
                                    //* Check listFieldDisplay nếu null return
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                            ?.run {
                                                this.isShow = true
                                            }
                                    }
                                    return@conditionShow
                                }
                            }
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }?.run {
                                    this.isShow = false
                                }
                            }
                        }
                    }
                }
            }
            // The consumer receives the same list, edited in place.
            listFormLayout?.run { consumer.invoke(this) }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Loads the current version of the template by id, showing a loading dialog meanwhile. On
     * success it stores the reply as data, appends its inputs to mListInput and its steps to
     * listStepVersionOri, and only then tells the view, so the callback can read the stored state.
     * A failure is silent.
     */
    override fun processVersionLatest(id: String?) {
        try {
            model?.async(this, apiService.processVersionLatest(id),
                    object : ICallbackResponse<DataLayoutAddProcessEntity> {
                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            view.hideDialogLoading()
                        }

                        override fun onSuccess(response: DataLayoutAddProcessEntity?) {
                            data = response
                            response?.inputConfig?.let { mListInput.addAll(it) }
                            data?.listStepVersion?.let { listStepVersionOri.addAll(it) }
                            view.onSuccessProcessVersionLatest(response)
                        }

                        override fun onFail(error: String?) {
                        }

                    })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the execution from the form and the stored template state, then submits it. The
     * status decides between a draft and a run. The newsfeed flag decides how the reply is
     * reported, and the outcome reaches the view as a draft-saved, newsfeed or error callback.
     */
    override fun saveProcess(
        ignorePostToNewsfeed: Boolean,
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?
    ) {
        try {
            // Merges the touched fields, the template inputs, the form, the template and the
            // next-step reply into the data list that is submitted.
            val listInputLayoutAdd = ProcessCommon.getListInputLayoutAdd(
                mListDisplaySetting, mListInput, listFormLayout, data,
                responseNextStep
            )
            val inputLayoutRes = arrayListOf<InputConfig>()
            // recentData holds, in form order, the merged entry for each form field, with the
            // form's isRecentData and processStepID copied in. These entries are the same objects
            // as in listInputLayoutAdd, so the submitted data carries these flags too. Form fields
            // with no merged entry are left out.
            listFormLayout?.forEach {
                val inputRes =
                    listInputLayoutAdd?.firstOrNull { o -> o.inputCode == it.inputCode }
                inputRes?.isRecentData = it.isRecentData
                inputRes?.processStepID = it.processStepID
                inputRes?.let { it1 -> inputLayoutRes.add(it1) }
            }
            // A non-draft status sends runType RUN, current step 100 and state 1; a draft sends
            // null, 1 and null.
            val runs =
                if (status != ActionExecutionEnum.Draft.value) ERunType.RUN.value else null
            val stepCurrentExecution =
                if (status != ActionExecutionEnum.Draft.value) 100 else 1
            val stepExecutors =
                ProcessCommon.listPeopleInvolvedChangeAdd(listFormLayout)
            val nameAction =
                ProcessCommon.getTitleFormAdd(data, listFormLayout)
            val statusAction =
                if (status != ActionExecutionEnum.Draft.value) 1 else null
            // processStepID is taken from the first form field that has an inputCode. A null
            // listFormLayout makes the cast to ArrayList throw, and the catch below ends the call
            // without sending anything. Trigger mails come from responseTriggerSendEmail combined
            // with the action data.
            val param = ParamAddProcess(
                currentStep = stepCurrentExecution,
                state = statusAction,
                data = listInputLayoutAdd,
                ListPeopleInvolvedChange = stepExecutors,
                processExecutionTitle = nameAction,
                processGroupID = data?.processGroupID,
                listActionData = listActionData,
                processGroupName = data?.processGroupName,
                processName = data?.processName,
                processStepID = (listFormLayout?.filter { it.inputCode != null } as ArrayList<InputConfig>).firstOrNull()?.processStepID,
                processVersionID = data?.processVersionID,
                actionType = 1,
                nextStepStatus = 1,
                status = status,
                runType = runs,
                editVersion = 100,
                recentData = inputLayoutRes,
                listSuggestExecutor = listSuggestExecutor.ifEmpty { null },
                WaitingToSign = ProcessCommon.isAttachmentWeSign(true, listFormLayout),
                ListDataSendMailTrigger = ProcessCommon.processTriggerEmail(
                    responseTriggerSendEmail,
                    listActionData
                )
            )

            // The flag is set only when requested; otherwise the parameter keeps its default.
            if (ignorePostToNewsfeed)
                param.ignorePostToNewsfeed = true
            model?.async(this,
                apiService.processExecution(param),
                object : ICallbackResponse<DetailProcessResponse> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    // The parameter named data shadows the presenter's data property, so inside
                    // this callback data means the server reply.
                    override fun onSuccess(data: DetailProcessResponse?) {
                        val listResultPostToNewsFeed =
                            data?.processExecution?.connectResultInfo?.detail
                        // Newsfeed posting results are reported only when ignorePostToNewsfeed is set
                        if (!listResultPostToNewsFeed.isNullOrEmpty() && ignorePostToNewsfeed) {
                            // Results are split by subCode; results with any other subCode fall
                            // into neither list.
                            val listPostSuccess = arrayListOf<Detail>()
                            listResultPostToNewsFeed.forEach {
                                if (it.subCode == SubCodeEnum.Success.value) {
                                    listPostSuccess.add(it)
                                }
                            }
                            val listPostError = arrayListOf<Detail>()
                            listResultPostToNewsFeed.forEach {
                                if (it.subCode == SubCodeEnum.ErrorSystem.value) {
                                    listPostError.add(it)
                                }
                            }
                            when {
                                // Any success reports both lists to the view, whether or not
                                // errors came too.
                                listPostSuccess.isNotEmpty() && listPostError.isEmpty() -> {
                                    view.onSuccessNewFeed(listPostSuccess, listPostError)
                                }
                                listPostSuccess.isNotEmpty() && listPostError.isNotEmpty() -> {
                                    view.onSuccessNewFeed(listPostSuccess, listPostError)
                                }
                                else -> {
                                    // With no success, the first result's subCode picks the
                                    // callback. Example: [ErrorSystem, ErrorSystem] leads to
                                    // onErrorSystemNewFeed, while an unlisted subCode falls back
                                    // to onSuccessSaveDraft.
                                    when (listResultPostToNewsFeed.firstOrNull()?.subCode) {
                                        SubCodeEnum.AppIsNotInstall.value -> {
                                            view.onNoPermissionNewFeed()
                                        }

                                        SubCodeEnum.NotPermision.value -> {
                                            view.onNoPermissionNewFeed()
                                        }

                                        SubCodeEnum.ErrorSystem.value -> {
                                            view.onErrorSystemNewFeed()
                                        }

                                        else -> {
                                            view.onSuccessSaveDraft()
                                        }
                                    }
                                }
                            }
                        } else {
                            // Without newsfeed results, or when the flag is false, both drafts and
                            // submissions report onSuccessSaveDraft.
                            view.onSuccessSaveDraft()
                        }

                    }

                    override fun onFail(error: String?) {
                        // The server's text is not shown; the generic application error string is
                        // used instead.
                        view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }

                    override fun onFailSystemMessage(message: String?) {
                        when {
                            // One specific message code is routed to the newsfeed system-error
                            // callback; every other message gets the generic error.
                            message.equals("502-700") -> {
                                view.onErrorSystemNewFeed()
                            }
                            else -> {
                                view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Uploads each file in its own request. Image files are downscaled and rotated by decodeFile
     * and sent as PNG bytes, while other files are sent as they are. The items in each reply are
     * tagged with the local file and passed to the view.
     */
    override fun uploadFile(files: ArrayList<FileModel>?) {
        try {
            files?.forEach { file ->
                val requestBody = file.file?.let {
                    it.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                }
                // Images are recognized by the name containing png, jpg or jpeg anywhere, in lower
                // case only. Example: photo.JPG is sent unchanged, while a name like png_notes.txt
                // is treated as an image.
                val isImage = file.fileName?.contains("png") == true
                        || file.fileName?.contains("jpg") == true
                        || file.fileName?.contains("jpeg") == true
                var imageBody: RequestBody? = null
                if (isImage) {
                    val bitmap = decodeFile(file.file?.absolutePath)
                    var path = ""
                    // From API level 30 the app's own pictures folder is used, and older versions
                    // use the shared pictures folder. A missing app folder leaves an empty path
                    // prefix.
                    if (Build.VERSION.SDK_INT >= 30) {
                        path = AMISApplication.mInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath ?: ""
                    }else{
                        @Suppress("DEPRECATION")
                        path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES
                        ).absolutePath
                    }
                    // Every image is written to the same resize.png, so each upload overwrites the
                    // previous copy.
                    val newFile = java.io.File(path + File.separator + "resize.png")
                    newFile.createNewFile()
                    val bytecArrayInputStream = ByteArrayOutputStream()
                    // PNG is lossless, so the quality argument has no effect. A null bitmap leaves
                    // the byte array empty, and that empty body is what gets uploaded.
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 100, bytecArrayInputStream)
                    val fileOutputStream = FileOutputStream(newFile)
                    fileOutputStream.write(bytecArrayInputStream.toByteArray())
                    fileOutputStream.close()
                    // The uploaded body comes from the in-memory bytes, not from the file written
                    // to disk.
                    imageBody =
                        bytecArrayInputStream.toByteArray().toRequestBody(
                            "multipart/form-data".toMediaTypeOrNull()
                        )
                }

                // Non-images are streamed from the original file. A FileModel without a file
                // leaves both the body and the multipart part null.
                val body = if (isImage) {
                    imageBody
                } else {
                    file.file?.let {
                        it.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    }
                }
                val multipartBody =
                    body?.let {
                        // Each form field name gets the current milliseconds appended. The file
                        // name falls back to bucketName and then to a random UUID.
                        MultipartBody.Part.createFormData(
                            "file" + System.currentTimeMillis(),
                            file.fileName ?: file.bucketName ?: UUID.randomUUID().toString(),
                            body
                        )
                    }

                model?.async(this, apiService.uploadFileProcess(multipartBody), object : ICallbackResponse<ArrayList<UploadFileChatEntity>> {
                    override fun onSuccess(response: ArrayList<UploadFileChatEntity>?) {
                        // Each request uploads one file, so its response items get that file.
                        response?.forEach { item ->
                            item.file = file.file
                        }
                        view?.onSuccessUploadFile(response)
                    }

                    override fun onFail(error: String?) {

                    }

                    override fun onStart() {
                        view?.showDialogLoading()
                    }

                    override fun onFinish() {
                        view?.hideDialogLoading()
                    }
                })
            }
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    /**
     * Checks every required field and stops at the first one that fails, showing a message that
     * names it and returning false. A null list passes.
     */
    override fun validate(listFormLayout: ArrayList<InputConfig>?, context: Context): Boolean {
        listFormLayout?.let { listForm ->
            //lay danh sách Form bắt buộc nhập
            val listRequired = ArrayList<InputConfig>()
            for (form in listForm) {
                // A field is required when its isRequired value exists and isBoolean returns true
                // for it.
                if (form.isRequired?.let { it.isBoolean() } == true) {
                    listRequired.add(form)
                }
            }
            for (required in listRequired) {
                when (required.dataType) {
                    EDataTypeProcess.Table.value -> {
                        // Table rows are round-tripped through JSON into JsonObjects, and a table
                        // with no rows fails.
                        val jsonString = required.inputValue?.listData?.toJson() ?: ""
                        val listData: ArrayList<Any>? = MISACommon.convertJsonToList<Any>(
                            jsonString,
                            object : TypeToken<ArrayList<JsonObject?>?>() {}.type
                        )
                        if (listData.isNullOrEmpty()) {
                            val errorMessage = context.getString(R.string.validate_profile_input, required.inputConfigName)
                            view?.showMessage(errorMessage)
                            return false
                        } else {
                            // For each required column, only the first row that has the key
                            // Header/ followed by the optionID is checked. Its cell fails when its
                            // text is empty or null. A JSON null is not a primitive and prints as
                            // null, and when no row has the key, the missing cell also prints as
                            // null, so the check fails.
                            required.dataTypeSetting?.listOption?.filter { it.isRequired == true }?.forEach { option ->
                                val listEmptyString = arrayListOf("null", "")
                                val data = listData.firstOrNull {
                                    (it as JsonObject)["Header/" + option.optionID] != null
                                }
                                val cell = (data as? JsonObject)?.get("Header/" + option.optionID)
                                if (listEmptyString.contains(if (cell?.isJsonPrimitive == true) cell.asString else cell.toString())) {
                                    val errorMessage = context.getString(R.string.validate_profile_input, required.inputConfigName)
                                    view?.showMessage(errorMessage)
                                    return false
                                }
                            }
                        }
                        if (required.inputValue?.listData == null) {
                            val errorMessage = context.getString(R.string.validate_profile_input, required.inputConfigName)
                            view?.showMessage(errorMessage)
                            return false
                        }
                    }

                    // List-valued types fail when listData is missing or parses to an empty list.
                    EDataTypeProcess.JobPosition.value,
                    EDataTypeProcess.Employee.value,
                    EDataTypeProcess.UploadFile.value,
                    EDataTypeProcess.Organization.value,
                    EDataTypeProcess.Email.value,
                    EDataTypeProcess.LoadFile.value -> {
                        val jsonString = required.inputValue?.listData?.toJson()
                        val listData: ArrayList<Any>? = jsonString?.let {
                            MISACommon.convertJsonToList<Any>(
                                it,
                                object : TypeToken<ArrayList<Any?>?>() {}.type
                            )
                        }
                        if (listData.isNullOrEmpty()) {
                            val errorMessage = context.getString(R.string.validate_profile_input, required.inputConfigName)
                            view?.showMessage(errorMessage)
                            return false

                        }
                    }

                    EDataTypeProcess.MultipleSelect.value,
                    EDataTypeProcess.ValueSelect.value,
                    EDataTypeProcess.Checkbox.value -> {
                        // Select types need at least one checked option.
                        val countRequire = required.dataTypeSetting?.listOption?.filter {
                            it.isChecked == true
                        }
                        if (countRequire.isNullOrEmpty()) {
                            val errorMessage = context.getString(R.string.validate_profile_input, required.inputConfigName)
                            view?.showMessage(errorMessage)
                            return false
                        }
                    }

                    EDataTypeProcess.SubTasks.value -> {
                        // Every sub-task option must be checked. Example: 3 sub-tasks with 2
                        // checked compare 2 against 3 and fail with the sub-task message. A
                        // missing option list gives null on both sides and passes.
                        val count = required.dataTypeSetting?.listOption?.count { it.isChecked == true }
                        val countSubTask = required.dataTypeSetting?.listOption?.size
                        if (count != countSubTask) {
                            val errorMessage = context.getString(R.string.validate_sub_task_process)
                            view?.showMessage(errorMessage)
                            return false
                        }
                    }

                    else -> {
                        // All other types need non-empty valueInput text, and a null valueInput
                        // fails.
                        if (required.inputValue?.valueInput?.toString().isNullOrEmpty()) {
                            val errorMessage = context.getString(R.string.validate_profile_input, required.inputConfigName)
                            view?.showMessage(errorMessage)
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Builds a reduced copy of the form for step evaluation and validates the form. When
     * validation passes, it asks for the next step from step 100 of the loaded template.
     * Validation errors show through validate's message and the next step arrives through
     * getNextStep's callback; the Boolean returned is true on every path.
     */
    override fun validateSend(listFormLayout: ArrayList<InputConfig>?, context: Context): Boolean {
        val temParamInputValue = arrayListOf<InputConfig>()
        listFormLayout?.apply {
            this.filter {
                // Fields without an inputCode are left out of the step request.
                it.inputCode != null
            }.forEach {
                // Each copy keeps only the name, code, type and value of its form field.
                val inputValue = InputConfig(
                    inputName = it.inputName,
                    inputCode = it.inputCode,
                    dataType = it.dataType,
                    inputValue = it.inputValue,
                )
                // Document fields send the document from their settings as the value.
                if (it.dataType == EDataTypeProcess.Document.value) {
                    inputValue.inputValue = InputValue(
                        valueInput = it.dataTypeSetting?.document
                    )
                }
                // Fields with checked options send those options as listData. onEach sets state 2
                // on the form's own Option objects, and this happens before validation, even if
                // validation then fails. A Document field with checked options ends up sending the
                // options.
                if (it.dataTypeSetting?.listOption?.any { item ->
                        item.isChecked
                    } == true) {
                    inputValue.inputValue = InputValue(
                        listData = it.dataTypeSetting?.listOption?.filter {
                            it.isChecked
                        }?.onEach { it.state = 2 },
                    )
                }
                temParamInputValue.add(inputValue)
            }
        }
        if (this.validate(listFormLayout, context)) {
            try {
                // The step version is the first one with sortOrder 100; it is null when no step
                // has that sortOrder or no template is loaded.
                val processStepVersionID =
                    this.data?.listStepVersion?.firstOrNull { it.sortOrder == 100 }?.processStepVersionID
                val processVersionID = this.data?.processVersionID
                getNextStep(
                    ParamGetNextStep(
                        actionType = ActionExecutionEnum.CreateProcess.value,
                        currentStep = 100,
                        processStepVersionID = processStepVersionID,
                        processVersionID = processVersionID,
                        inputData = temParamInputValue
                    )
                )
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
        return true
    }
}
