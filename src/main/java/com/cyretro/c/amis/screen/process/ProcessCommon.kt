/*
 * Collects stateless helpers for the process screens that move form data between the server's JSON
 * shape and the typed InputConfig model. Layout building (getListInputLayoutAdd), default filling
 * (mapDataDefault, mapTableDefaultByRow) and recent-value merging (mapDataRecent) all change the
 * same InputConfig objects in place, so a later call on that list sees what an earlier one wrote.
 * addJsonTable and getListData turn input values into JSON rows, and paramSendEmailTrigger and
 * processTriggerEmail use them to assemble the mail-trigger payload. The other members show
 * license warnings, image previews, file downloads and the executor picker, and validateFormLayout
 * checks required inputs before a submit.
 */
package com.cyretro.c.amis.screen.process

import android.content.Context
import android.util.Log
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.Navigator
import com.cyretro.c.amis.customview.dialogs.CustomProgressDialog
import com.cyretro.c.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.c.amis.customview.image.OverlayPreview
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.c.amis.data.entities.process.addprocess.DataTypeSetting
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.buildTextTitle
import com.cyretro.c.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.c.amis.data.entities.process.addprocess.param.ExecutorDetailX
import com.cyretro.c.amis.data.entities.process.addprocess.param.Header
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.EnumDocumentStatusWesign
import com.cyretro.c.amis.data.entities.process.detailprocess.ExecutionConnected
import com.cyretro.c.amis.data.entities.process.detailprocess.ProcessExecution
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.permission.AMISProcessLicenseSubscription
import com.cyretro.c.amis.data.entities.process.triggersendmail.DataMail
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity as FileChatEntity
import com.cyretro.c.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.c.amis.screen.process.addprocess.dialog.DialogIsForwardProcess
import com.cyretro.c.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.c.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.c.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.screen.process.enum_.ELicenseNotify
import com.cyretro.c.amis.services.ServiceRetrofit
import com.downloader.PRDownloader
import com.downloader.Progress
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.stfalcon.frescoimageviewer.ImageViewer
import io.reactivex.disposables.CompositeDisposable
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime

/**
 * A Kotlin object with no fields of its own: every member works only on its arguments, the cached
 * user in AppPreferences and service or model instances created per call.
 */
object ProcessCommon {
    // Parses an offset timestamp, moves it back 7 hours and formats it with a literal 'Z' suffix
    private fun convertDateTime(valueInput: String): String {
        // A failure while parsing or formatting lands in the catch, which reports the exception
        // and returns an empty string instead of throwing to the caller.
        return try {
            val local = Locale.getDefault()
            // The input must carry milliseconds and an offset written with a colon (ZZZZZ), for
            // example a value ending in .000+02:00; text without that shape throws ParseException
            // and ends in the catch below.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", local)
            val calendar = Calendar.getInstance()
            // If parse gives null, the current time is used instead. The subtraction is
            // 7*60*60*1000 = 25,200,000 ms, applied to the epoch milliseconds before the Calendar
            // is read back.
            calendar.timeInMillis = (simpleDateFormat.parse(valueInput) ?: Date()).time - 7*60*60*1000
            // In the output pattern the 'Z' is quoted, so it is a literal character and not an
            // offset computed by the formatter. A null from convertDateToString becomes an empty
            // string.
            DateTimeUtil.convertDateToString(calendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") ?: ""
        } catch (e: Exception) {
            MISACommon.handleException(e)
            ""
        }
    }

    /**
     * Returns a new ProcessEmployee built from the option only when listEmployee has no entry with
     * the same userID. It returns null for a duplicate, so a caller can add any non-null result
     * without checking again. The list is read, never modified.
     */
    fun addEmployee(it: Option, listEmployee: ArrayList<ProcessEmployee>): ProcessEmployee?{
        val processEmployee =
            listEmployee.firstOrNull { processEmployee -> processEmployee.userID == it.userID }
        if(processEmployee == null){
            // Copies the option's fields one by one and always sets isEditInput to false on the
            // new entry.
            return ProcessEmployee(
                userID = it.userID,
                userName = it.userName,
                userGroupID = it.userGroupID,
                fullName = it.fullName,
                firstName = it.firstName,
                lastName = it.lastName,
                email = it.email,
                mobile = it.mobile,
                organizationUnitID = it.organizationUnitID,
                organizationUnitName = it.organizationUnitName,
                listGroupName = it.listGroupName,
                groupName = it.groupName,
                status = it.status,
                roleID = it.roleID,
                roleName = it.roleName,
                birthday = it.birthday,
                address = it.address,
                employeeCode = it.employeeCode,
                jobPositionName = it.jobPositionName,
                jobPositionID = it.jobPositionID,
                employeeStatus = it.employeeStatus,
                officeEmail = it.officeEmail,
                contactEmail = it.contactEmail,
                MISACode = it.MISACode,
                roleDetails = it.roleDetails,
                organizationPath = it.organizationPath,
                reportToName = it.reportToName,
                tenantID = it.tenantID,
                tenantCode = it.tenantCode,
                createdDate = it.createdDate,
                createdBy = it.createdBy,
                modifiedDate = it.modifiedDate,
                modifiedBy = it.modifiedBy,
                processStepID = it.processStepID,
                state = it.state,
                sourceType = it.sourceType,
                isEditInput = false
            )
        }
        return null
    }

    /**
     * Returns the text after the last dot, lowercased with the default locale. Examples:
     * 'Report.Final.PDF' splits into three parts and gives 'pdf'; a null name, or one without a
     * dot, gives ''; 'name.' gives '' because its last part is empty.
     */
    private fun getExtensionFile(fileName: String?): String {
        val listSplit: List<String> = arrayListOf()
        val split = fileName?.split(".") ?: listSplit
        // A leading-dot name such as '.hidden' splits into '' and 'hidden', so it has two parts
        // and gives 'hidden'.
        return if (split.size < 2) "" else split.last().lowercase(Locale.getDefault())
    }

    // Re-parses the input's list data through JSON into the typed list for its data type
    private fun mapDataSend(config: InputConfig) {
        // Each branch round-trips listData through JSON so that whatever element type it held is
        // rebuilt as a list of the concrete entity for that data type. The result replaces
        // listData on the given config in place. Because dataType holds one value, at most one
        // branch runs.
        if (config.dataType == EDataTypeProcess.ValueSelect.value && config.inputValue != null && config.inputValue?.listData != null) {
            val type: Type = object : TypeToken<ArrayList<Option>>() {}.type
            val valueSelects =
                MISACommon.convertJsonToList<ArrayList<Option>?>(
                    config.inputValue?.listData?.toJson() ?: "",
                    type
                )
            // If the conversion gives null, listData becomes null.
            config.inputValue?.listData = valueSelects
        }
        if (config.dataType == EDataTypeProcess.Employee.value && config.inputValue != null && config.inputValue?.listData != null) {
            val type: Type = object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
            val listEmployee =
                MISACommon.convertJsonToList<ArrayList<ProcessEmployee>?>(
                    config.inputValue?.listData?.toJson() ?: "",
                    type
                )
            config.inputValue?.listData = listEmployee
        }
        if (config.dataType == EDataTypeProcess.Organization.value && config.inputValue != null && config.inputValue?.listData != null) {
            val type: Type = object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
            val listEmployee =
                MISACommon.convertJsonToList<ArrayList<OrganizationEntity>?>(
                    config.inputValue?.listData?.toJson() ?: "",
                    type
                )
            config.inputValue?.listData = listEmployee
        }
        if (config.dataType == EDataTypeProcess.JobPosition.value && config.inputValue != null && config.inputValue?.listData != null) {
            val type: Type = object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
            val listEmployee =
                MISACommon.convertJsonToList<ArrayList<JobPositionEntity>?>(
                    config.inputValue?.listData?.toJson() ?: "",
                    type
                )
            config.inputValue?.listData = listEmployee
        }
        if (config.dataType == EDataTypeProcess.LoadFile.value && config.inputValue != null && config.inputValue?.listData != null) {
            // LoadFile uses the chat upload entity, imported under the alias FileChatEntity.
            // UploadFile inputs are not converted by this method.
            val type: Type = object : TypeToken<ArrayList<FileChatEntity>>() {}.type
            val listFile =
                MISACommon.convertJsonToList<ArrayList<FileChatEntity>?>(
                    config.inputValue?.listData?.toJson() ?: "",
                    type
                )
            config.inputValue?.listData = listFile
        }
    }

    // Builds a JSON object keyed "Header/<inputCode>" from the input values, by data type
    fun addJsonTable(mListInputConfig: ArrayList<InputConfig>): JsonObject {
        // Writes one property per config. A later config with the same inputCode overwrites the
        // earlier key, and a config with a null inputCode writes the key 'Header/null'.
        val jsonObject = JsonObject()
        for (config in mListInputConfig) {
            when (config.dataType) {
                EDataTypeProcess.AutoIncrement.value -> {
                    // The value goes through `let`, not `?.let`, so the when runs even for null. A
                    // JsonPrimitive is read as an int, an Int is used as is, and anything else,
                    // including null or Unit, becomes 1.
                    jsonObject.addProperty(
                        "Header/${config.inputCode}", config.inputValue?.valueInput.let {
                            when (it) {
                                is JsonPrimitive -> it.asInt
                                is Int -> it
                                else -> 1
                            }
                        }
                    )
                }

                // A null, JsonNull or value rejected by isNullOrEmptyOrBlankValue writes an
                // explicit JSON null, so the key is still present in the row. Any other value is
                // stored as its toString() text.
                EDataTypeProcess.MultipleLine.value, EDataTypeProcess.SingleLineInTable.value -> {
                    if (config.inputValue?.valueInput == null
                        || config.inputValue?.valueInput is JsonNull
                        || config.inputValue?.valueInput.toString().isNullOrEmptyOrBlankValue()
                    ) jsonObject.add("Header/${config.inputCode}", null)
                    else jsonObject.addProperty(
                        "Header/${config.inputCode}",
                        config.inputValue?.valueInput.toString()
                    )
                }

                // ValueSelect ignores inputValue and reads the checked flags of
                // dataTypeSetting.listOption. Only the first checked option's optionID is stored,
                // so with several checked the others are not sent. With none checked the key holds
                // JSON null.
                EDataTypeProcess.ValueSelect.value -> {
                    val dataTypeSetting = config.dataTypeSetting
                    if (dataTypeSetting?.listOption?.any { option -> option.isChecked } == true) {
                        jsonObject.addProperty(
                            "Header/${config.inputCode}",
                            config.dataTypeSetting?.listOption?.firstOrNull { it.isChecked }?.optionID ?: ""
                        )
                    } else jsonObject.add("Header/${config.inputCode}", null)
                }

                // A JsonElement value is copied through asString without change. Any other
                // non-empty value is passed through convertDateTime, which shifts it and rewrites
                // its format; a parse failure there stores an empty string.
                EDataTypeProcess.Date.value, EDataTypeProcess.DateTime.value,
                EDataTypeProcess.MonthYear.value -> {
                    if (config.inputValue?.valueInput == null
                        || config.inputValue?.valueInput is JsonNull
                        || config.inputValue?.valueInput.toString().isNullOrEmptyOrBlankValue()
                    ) jsonObject.add("Header/${config.inputCode}", null)
                    else if (config.inputValue?.valueInput is JsonElement) {
                        jsonObject.addProperty(
                            "Header/${config.inputCode}", (config.inputValue?.valueInput
                                    as JsonElement).asString
                        )
                    } else jsonObject.addProperty(
                        "Header/${config.inputCode}",
                        convertDateTime(config.inputValue?.valueInput.toString())
                    )
                }

                EDataTypeProcess.Decimal.value, EDataTypeProcess.Percent.value -> {
                    if (config.inputValue?.valueInput is JsonNull ||
                        config.inputValue?.valueInput == null
                        || config.inputValue?.valueInput.toString().isNullOrEmptyOrBlankValue()
                    ) jsonObject.add("Header/${config.inputCode}", null)
                    else jsonObject.addProperty(
                        "Header/${config.inputCode}",
                        config.inputValue?.valueInput.toString().replace(",", ".").toDouble()
                    )
                }

                EDataTypeProcess.Number.value -> {
                    if (config.inputValue?.valueInput is JsonNull ||
                        config.inputValue?.valueInput == null
                        || config.inputValue?.valueInput.toString().isNullOrEmptyOrBlankValue()
                    ) jsonObject.add("Header/${config.inputCode}", null)
                    else jsonObject.addProperty(
                        "Header/${config.inputCode}",
                        (config.inputValue?.valueInput as? Number)?.toDouble()
                            ?: config.inputValue?.valueInput.toString().replace(".", "").toDouble()
                    )
                }

                // Only the first element of listData is sent, as a Gson tree; further selections
                // are not part of the row. A null or empty list writes JSON null. The cast throws
                // ClassCastException if listData holds some other non-list type.
                EDataTypeProcess.Employee.value -> {
                    val listData = config.inputValue?.listData as ArrayList<*>?
                    if (listData != null && listData.isNotEmpty()) {
                        jsonObject.add(
                            "Header/${config.inputCode}", Gson().toJsonTree(listData[0])
                        )
                    } else jsonObject.add("Header/${config.inputCode}", null)
                }

                // Same rule as Employee: only the first organization in listData is sent, and a
                // null or empty list writes JSON null.
                EDataTypeProcess.Organization.value -> {
                    val listData = config.inputValue?.listData as ArrayList<*>?
                    if (listData != null && listData.isNotEmpty()) {
                        jsonObject.add(
                            "Header/${config.inputCode}", Gson().toJsonTree(listData[0])
                        )
                    } else jsonObject.add("Header/${config.inputCode}", null)
                }

                // The list is serialized and parsed back as a JsonArray, and its JSON is first
                // logged at error level under the key name. If toJson gives null, add receives
                // null and Gson stores JSON null under the key.
                EDataTypeProcess.Email.value -> {
                    val listData = config.inputValue?.listData
                    if (listData == null) jsonObject.add("Header/${config.inputCode}", null)
                    else {
                        listData.toJson()?.let { Log.e("Header/${config.inputCode}", it) }
                        jsonObject.add(
                            "Header/${config.inputCode}",
                            listData.toJson()?.let {
                                MISACommon.convertJsonToObject(
                                    it,
                                    JsonArray::class.java
                                )
                            }
                        )
                    }
                }

                // Unlike Employee, the whole list is sent. Any value that is not an ArrayList,
                // including JsonNull, writes JSON null.
                EDataTypeProcess.JobPosition.value -> {
                    val listData = config.inputValue?.listData
                    if (listData == null || listData is JsonNull || listData !is ArrayList<*>) {
                        jsonObject.add("Header/${config.inputCode}", null)
                    } else {
                        jsonObject.add(
                            "Header/${config.inputCode}", Gson().toJsonTree(listData)
                        )
                    }
                }

                else -> jsonObject.add("Header/${config.inputCode}", null)
            }
        }

        return jsonObject
    }

    /**
     * Shows a progress dialog, then requests the user's process data. The dialog and the activity
     * are handed to CallApiPermissionCallback. The CompositeDisposable is created here and not
     * kept, so the request cannot be disposed from this method.
     */
    fun callApiPermission(mActivity: AppCompatActivity) {
        val service = ServiceRetrofit.newInstance()
        val progress = MISACommon.showProgressDialog(mActivity)
        BaseModel().async(
            CompositeDisposable(),
            service.getUserDataProcess(),
            CallApiPermissionCallback(progress, mActivity)
        )
    }

    /**
     * kiểm tra license quy trình và hiển thị cảnh báo
     */
    fun checkLicenseProcess(mActivity: AppCompatActivity, license: AMISProcessLicenseSubscription?) {
        // Only the license types in this list produce a warning. Any other type, or a null
        // license, returns at the next line before any string or dialog is built.
        val listAlert = arrayListOf(
            ELicenseNotify.ExpiredIsTrial.value,
            ELicenseNotify.ExpiredIsTrialForUser.value,
            ELicenseNotify.ExpiredOver0To30.value,
            ELicenseNotify.ExpiredOver0To30ForUser.value,
            ELicenseNotify.ExpiredOver30.value,
            ELicenseNotify.OutOfNumberUser.value,
            ELicenseNotify.OutOfNumberUserForUser.value,
            ELicenseNotify.OverNumberUser.value
        )
        if (!listAlert.contains(license?.type)) return
        var title = ""
        var des = ""
        // The types fall into three groups, each with its own title and description. The first two
        // groups insert rawData.date into the description, and that date may be null.
        when (license?.type) {
            ELicenseNotify.ExpiredIsTrial.value,
            ELicenseNotify.ExpiredIsTrialForUser.value -> {
                title = mActivity.getString(R.string.expired_software_trial_process)
                des =
                    mActivity.getString(R.string.des_expired_software_trial_process, license?.rawData?.date)
            }
            ELicenseNotify.ExpiredOver0To30.value,
            ELicenseNotify.ExpiredOver0To30ForUser.value,
            ELicenseNotify.ExpiredOver30.value -> {
                title = mActivity.getString(R.string.expiry_us_software_process)
                des = mActivity.getString(R.string.des_expiry_us_software_process, license?.rawData?.date)
            }
            ELicenseNotify.OutOfNumberUser.value,
            ELicenseNotify.OutOfNumberUserForUser.value,
            ELicenseNotify.OverNumberUser.value -> {
                title = mActivity.getString(R.string.exceed_the_number_of_users_process)
                des = mActivity.getString(R.string.des_exceed_the_number_of_users_process)
            }
        }
        // The dialog is shown on the activity's support FragmentManager; StoreLinkCallback
        // receives the activity for the dialog's action.
        WarningProcessDialog(des, title, StoreLinkCallback(mActivity)).show(mActivity.supportFragmentManager)
    }

    /**
     * kiểm tra người được chọn sau có hợp lệ hay không
     */
    fun checkValidateChoosePeopleAfter(listStep: List<StepExecution>?, responseNextStep: ResponseNextStep?): Boolean {
        // With no steps the result is true at once, and responseNextStep is not examined.
        if (listStep.isNullOrEmpty()) return true
        // Only steps that have an executor are checked, so a step without one can never fail this
        // validation.
        val listStepFilter = arrayListOf<StepExecution>()
        listStep.forEach {
            if (it.executor != null) {
                listStepFilter.add(it)
            }
        }
        for (step in listStepFilter) {
            // Only the first executor detail of each step is checked: a step whose first detail
            // has no userID fails even if a later detail has one.
            if (step.executor?.executorDetail?.firstOrNull()?.userID.isNullOrEmpty()) return false
        }
        // The first next step's first executor detail must also have a userID. A null
        // responseNextStep or an empty nextStepData makes the whole result false.
        return !(responseNextStep?.nextStepData?.firstOrNull()?.executor?.executorDetail?.firstOrNull()?.userID.isNullOrEmpty())
    }

    /**
     * hiển thị ảnh
     */
    fun displayImage(context: AppCompatActivity, imageUrl: String?, attachmentID: String?) {
        // Any failure while building the viewer is reported and swallowed, so no preview appears
        // and nothing is thrown to the caller.
        try {
            // The viewer always gets a one-item list, even when imageUrl is null, so the overlay
            // total is 1.
            val images: ArrayList<String?> = arrayListOf(imageUrl)
            MISACommon.hideKeyBoard(context)
            val overlayView = OverlayPreview(context)
            overlayView.setShowBottom()
            overlayView.setTotal(images.size)

            val hierarchy = GenericDraweeHierarchyBuilder.newInstance(
                context.resources
            )
            // Images that fail to load show no_image, and images still loading show
            // animation_loading.
            hierarchy.setFailureImage(context.getDrawable(R.drawable.no_image))
            hierarchy.setProgressBarImage(context.getDrawable(R.drawable.animation_loading))
            // The viewer starts at index 0 with the status bar left visible. The returned viewer
            // is kept so that the overlay's cancel listener below can close it.
            val imageViewer = ImageViewer.Builder(context, images)
                .setOverlayView(overlayView)
                .setCustomDraweeHierarchyBuilder(hierarchy)
                .hideStatusBar(false)
                .setStartPosition(0)
                .show()

            // sự kiện click vào cancel
            overlayView.setOnClickCancel(DisplayImageCancelListener(imageViewer))
            // sự kiện download
            overlayView.downloadConsumer = DownloadFileAction(attachmentID, context)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * danh sách đuôi file  đính kèm
     */
    fun extensionInvalid(fileName: String): Boolean {
        // The types are one semicolon-separated string; a new type is added by appending ';ext'
        // with no spaces, since the split below does not trim entries.
        val listFileTypes = "doc;xls;ppt;docx;xlsx;pptx;odt;ods;odp;" +
                "pdf;rtf;xmind;mmap;zip;7z;" +
                "rar;png;jpg;jpeg;gif;html;htm;dwg;dwf;" +
                "edb;e2k"
        // getExtensionFile already lowercases the extension, so the case-insensitive compare only
        // matters for entries written in upper case in the list.
        val extension: String = getExtensionFile(fileName)
        // Case-insensitive check against each entry of the list, so "PDF" matches and a name
        // with no dot, whose extension is "", does not. The result is true when the extension is
        // in the list.
        return listFileTypes.split(";").any { it.equals(extension, true) }
    }

    fun getCurrentWordStartWithKey(edtComment: EditText): String {
        return try {
            val content = edtComment.text.toString()
            val indexCursor: Int = edtComment.selectionStart
            // lastIndexOf searches the whole text, not just the part before the cursor, so an '@'
            // after the cursor gives "" even when an earlier '@' exists.
            val indexChar: Int = edtComment.text.toString().lastIndexOf("@")
            // selectionStart is -1 when the view has no selection; any '@' found then has an index
            // above it and the result is empty.
            if (indexChar == -1 || indexChar > indexCursor) {
                ""
            } else {
                val currentWord = content.substring(indexChar, indexCursor)
                // A bare '@' returns a space instead of an empty string, which keeps it apart from
                // the case where no '@' is found.
                if (currentWord == "@") " " else currentWord
            }
        } catch (e: Exception) {
            // An out-of-range substring or any other error becomes an empty result after the
            // exception is reported.
            MISACommon.handleException(e)
            ""
        }
    }

    /**
     * lấy danh sách data
     */
    fun getListData(valueData: ArrayList<InputConfig>): ArrayList<InputConfig> {
        // Changes each config in place and returns the same list. listData becomes a list of
        // JsonObject rows, and fields whose names contain State, SortOrder or SourceType are
        // rewritten as ints, so a value serialized as 1.0 is stored as 1.
        valueData.forEach { configInput ->
            if (configInput.inputValue != null && configInput.inputValue?.listData != null) {
                val jsonListData = configInput.inputValue?.listData?.toJson()
                // An empty JSON string skips the config and leaves its listData as it was.
                if (!jsonListData.isNullOrEmpty()) {
                    val type = object : TypeToken<ArrayList<JsonObject>>() {}.type
                    val listData = MISACommon.convertJsonToList<JsonObject>(jsonListData, type)
                    if (listData != null) {
                        for (item in listData) {
                            val setKey = item.keySet()
                            if (item is JsonElement) {
                                for (key in setKey) {
                                    // Only values whose JSON has no '{' are converted, so nested
                                    // objects are left as they are.
                                    if (item.get(key) != null && !item.get(key).toJson().contains(
                                            "{"
                                        )
                                    ) {
                                        // Keys match by substring, so a key such as
                                        // 'SortOrderLocal' is converted too. asInt throws for text
                                        // that is not numeric and for JSON null, and the exception
                                        // leaves getListData.
                                        if (key.contains("State"))
                                            item.addProperty(key, item.get(key).asInt)
                                        else if (key.contains("SortOrder"))
                                            item.addProperty(key, item.get(key).asInt)
                                        else if (key.contains("SourceType"))
                                            item.addProperty(key, item.get(key).asInt)
                                    }
                                }
                                // File inputs also force FileSize and SourceType to ints, for
                                // LoadFile and UploadFile alike.
                                if (configInput.dataType in listOf<Int?>(
                                        EDataTypeProcess.LoadFile.value,
                                        EDataTypeProcess.UploadFile.value
                                    )
                                ) {
                                    if (item.get("FileSize") != null)
                                        item.addProperty("FileSize", item.get("FileSize").asInt)
                                    if (item.get("SourceType") != null)
                                        item.addProperty("SourceType", item.get("SourceType").asInt)
                                }
                            }
                        }
                    }
                    // listData is replaced by the parsed rows; if convertJsonToList gives null,
                    // listData becomes null.
                    configInput.inputValue?.listData = listData
                }
            }
        }
        return valueData
    }

    /**
     * Merges display settings and inputs into listFormLayout, changing it in place, then fills
     * option-based values and table headers. It returns a new list of slim InputConfig copies that
     * share the InputValue objects of listFormLayout. Any exception is reported and null is
     * returned; a null listFormLayout makes every step a no-op and gives an empty list.
     */
    fun getListInputLayoutAdd(
        mListDisplaySetting: ArrayList<InputConfig>,
        mListInput: ArrayList<InputConfig>,
        listFormLayout: ArrayList<InputConfig>?,
        data: DataLayoutAddProcessEntity?,
        responseNextStep: ResponseNextStep?
    ): ArrayList<InputConfig>? {
        try {
            // Display settings are merged first, and duplicates are checked by inputCode only, so
            // an inputCode already in the layout is never added a second time.
            mListDisplaySetting.forEach { p ->
                val checkEqualParam = listFormLayout?.firstOrNull { it.inputCode == p.inputCode }
                if (checkEqualParam == null) {
                    listFormLayout?.add(p)
                }
            }
            // Inputs missing from the layout are added hidden
            if (mListInput.isEmpty()) {
                // When mListInput is empty, the inputs come from data.inputConfig instead. Inputs
                // with a null inputCode are skipped and never enter the layout.
                data?.inputConfig?.filter { t -> t.inputCode != null }?.forEach { p ->
                    val checkEqualParam =
                        listFormLayout?.firstOrNull { it.inputCode == p.inputCode }
                    if (checkEqualParam == null) {
                        // isDisplay is set on the source object itself, so the hidden flag is also
                        // visible through data.inputConfig or mListInput.
                        p.isDisplay = false
                        listFormLayout?.add(p)
                    }
                }
            } else {
                mListInput.filter { t -> t.inputCode != null }.forEach { p ->
                    val checkEqualParam =
                        listFormLayout?.firstOrNull { it.inputCode == p.inputCode }
                    if (checkEqualParam == null) {
                        p.isDisplay = false
                        listFormLayout?.add(p)
                    }
                }
            }
            // Second pass: each non-table input with at least one checked option gets a fresh
            // InputValue, which replaces any existing value, including its valueInput.
            listFormLayout?.forEach { inputConfig ->
                if (inputConfig.dataType == null || inputConfig.dataType != EDataTypeProcess.Table.value) {
                    if (inputConfig.dataTypeSetting?.listOption?.filter { it.isChecked }?.isNotEmpty() == true) {
                        inputConfig.inputValue = InputValue()
                        // ValueSelect keeps only the checked options. Other option types keep the
                        // full list with every option's state set to 2. In both cases each
                        // option's data is pointed at its listDataSelectTable.
                        if (inputConfig.dataType == EDataTypeProcess.ValueSelect.value) {
                            val listChecked =
                                inputConfig.dataTypeSetting?.listOption?.filterTo(ArrayList()) { p -> p.isChecked }
                            listChecked?.forEach { tp ->
                                tp.data = tp.listDataSelectTable
                            }
                            inputConfig.inputValue?.listData = listChecked
                        } else {
                            val listOption = inputConfig.dataTypeSetting?.listOption
                            listOption?.forEach { it.state = 2 }
                            listOption?.forEach { op -> op.data = op.listDataSelectTable }
                            inputConfig.inputValue?.listData = listOption
                        }
                        inputConfig.inputValue?.inputConfigSelect = inputConfig.dataTypeSetting?.typeSelect
                        inputConfig.inputValue?.typeShowValueSelect = inputConfig.dataTypeSetting?.displayValueSelectType
                        // When displayValueSelectType is 2, listDataConfig receives every option,
                        // checked or not.
                        if (inputConfig.dataTypeSetting?.displayValueSelectType == 2) {
                            inputConfig.inputValue?.listDataConfig = arrayListOf()
                            inputConfig.dataTypeSetting?.listOption?.let { it1 ->
                                inputConfig.inputValue?.listDataConfig?.addAll(
                                    it1
                                )
                            }
                        }
                    }
                } else {
                    // Table inputs: build a column header for each option
                    if (inputConfig.inputValue == null) {
                        // An existing table value is kept so that its rows survive; only
                        // listHeader is rebuilt.
                        inputConfig.inputValue = InputValue()
                    }
                    val listHeaders = ArrayList<Header>()
                    inputConfig.dataTypeSetting?.listOption?.forEach { v ->
                        val obj = JsonObject()
                        obj.addProperty("FieldName", "Header/${v.optionID}")
                        obj.addProperty("OptionInputName", v.optionInputName)
                        obj.addProperty("Caption", v.optionInputName)
                        obj.addProperty("OptionID", v.optionID)
                        obj.addProperty("Id", v.optionID)
                        obj.addProperty("TypeColumn", v.typeColumn)
                        obj.addProperty("IsVisible", true)
                        obj.addProperty("Selected", true)
                        obj.addProperty("Editing", true)
                        obj.addProperty("ControlType", v.controlType)
                        obj.addProperty("DataType", v.formatColumn)
                        obj.addProperty("FormatColumn", v.formatColumn)
                        obj.addProperty("IsRequired", v.isRequired)
                        obj.addProperty("SortOrder", v.sortOrder)
                        if (v.isRecentData != null) {
                            obj.addProperty("IsRecentData", v.isRecentData)
                        }
                        val cHd = Header()
                        // The field name has the form 'Header/<optionID>', the same key form that
                        // mapDataRecent reads from table rows.
                        cHd.fieldName = "Header/${v.optionID}"
                        cHd.optionInputName = v.optionInputName
                        cHd.caption = v.optionInputName
                        cHd.optionID = v.optionID
                        cHd.id = v.optionID
                        cHd.typeColumn = v.typeColumn
                        cHd.isVisible = true
                        cHd.selected = true
                        cHd.editing = true
                        cHd.controlType = v.controlType
                        // dataType is taken from formatColumn, not from controlType; controlType
                        // is stored separately.
                        cHd.dataType = v.formatColumn
                        cHd.formatColumn = v.formatColumn
                        cHd.isRequired = v.isRequired
                        cHd.sortOrder = v.sortOrder
                        if (v.isRecentData != null) {
                            cHd.isRecentData = v.isRecentData
                        }
                        // Select columns get their choices as new Option objects with only id,
                        // name and sort order, so flags on the source entries are not shared.
                        if (v.controlType == EDataTypeProcess.ValueSelect.value) {
                            val lOption = ArrayList<Option>()
                            v.listDataSelectTable?.forEach { tp ->
                                lOption.add(Option().apply {
                                    optionID = tp.optionID
                                    optionInputName = tp.optionInputName
                                    sortOrder = tp.sortOrder
                                })
                            }
                            cHd.data = lOption
                        }
                        listHeaders.add(cHd)
                    }
                    inputConfig.inputValue?.listHeader = listHeaders
                }
            }
            // Third pass: builds the returned list from inputs that have an inputCode, and each
            // copy carries only dataType, inputCode, inputName, isDisplay and inputValue.
            var cListFormLayout = ArrayList<InputConfig>()
            listFormLayout?.filter { t -> t.inputCode != null }?.forEach { fl ->
                val cFl = fl.inputValue
                // ValueSelect values are round-tripped through JSON into Option objects; a failed
                // parse gives an empty list, not null.
                if (fl.dataType == EDataTypeProcess.ValueSelect.value) {
                    if (fl.inputValue?.listData != null) {
                        val listOption: ArrayList<Option> = fl.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList(
                                it,
                                object : TypeToken<ArrayList<Option>>() {}.type
                            )
                        } ?: ArrayList()
                        val l = ArrayList<Option>()
                        listOption.forEach {
                            l.add(
                                Option().apply {
                                    isChecked = it.isChecked
                                    optionID = it.optionID
                                    optionInputName = it.optionInputName
                                    sortOrder = it.sortOrder
                                }
                            )
                        }
                        // cFl is the layout entry's own InputValue, so this assignment changes
                        // listFormLayout as well as the copy.
                        cFl?.listData = listOption
                    }
                }
                // The copy holds the same InputValue reference as the layout entry, so any later
                // edit to its value also shows up in listFormLayout.
                cListFormLayout.add(
                    InputConfig().apply {
                        dataType = fl.dataType
                        inputCode = fl.inputCode
                        inputName = fl.inputName
                        isDisplay = fl.isDisplay
                        inputValue = cFl
                    }
                )
            }
            // getListData then rewrites listData of the shared InputValue objects into JsonObject
            // rows, which listFormLayout also sees.
            cListFormLayout = getListData(cListFormLayout)
            // Inputs used by the current or previous step are always shown
            cListFormLayout.forEach { fl ->
                responseNextStep?.nextStepData?.forEach { nextStep ->
                    if (nextStep.stepInputConfig?.current?.find { cur ->
                            cur.inputCode == fl.inputCode
                        } != null) {
                        // Once any next step lists an input, isDisplay is set to true and is never
                        // reset to false here; an input stays hidden only if no next step lists it
                        // in current or previous.
                        fl.isDisplay = true
                    }
                    if (nextStep.stepInputConfig?.previous?.find { prev ->
                            prev.inputCode == fl.inputCode
                        } != null) {
                        fl.isDisplay = true
                    }
                }
            }
            return cListFormLayout
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return null
    }
    /**
     * Prefers processExecutionTitle, filled from the layout values and then stripped of HTML.
     * Otherwise the title comes from titleTemplate, then processName, then an empty string.
     */
    fun getTitleFormAdd(
        data: DataLayoutAddProcessEntity?,
        listFormLayout: ArrayList<InputConfig>?
    ): String {
        // A title made only of spaces is not empty, so it still takes this branch; only a null or
        // empty title falls back.
        return if (data?.processExecutionTitle != null && data.processExecutionTitle?.isNotEmpty() == true) {
            var cTitle =
                data.processExecutionTitle?.let {
                    it.buildTextTitleAfterMapData(
                        data.processName,
                        listFormLayout,
                        false
                    )
                } ?: ""
            // fromHtml turns markup and entities into plain text, for example '<b>A</b> &amp; B'
            // becomes 'A & B', and with FROM_HTML_SEPARATOR_LINE_BREAK_DIV div blocks are
            // separated by line breaks.
            cTitle = HtmlCompat.fromHtml(
                cTitle, HtmlCompat.FROM_HTML_MODE_COMPACT or
                        HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
            ).toString()
            cTitle
        } else {
            data?.titleTemplate?.let { it.buildTextTitle(data) } ?: data?.processName ?: ""
        }
    }

    /**
     * Requests the first page of at most 10 users for the step's executor type and passes them to
     * consumer. A null response is delivered as an empty list, so consumer never receives null.
     */
    fun getUsersByOption(it: NextStepData, consumer: (ArrayList<ProcessEmployee>) -> Unit) {
        val userID = AppPreferences.cacheUser.userID
        // The sort setting is a fixed encoded value passed to the request as it stands.
        val viewSettingBase64 = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ=="
        val paramCustom = CustomParamCAB(userID = userID)
        val paramCAB =
            BaseParamCAB(customParam = paramCustom, pageIndex = 1, pageSize = 10, sort = viewSettingBase64)
        // A step with no executor, or with a null executorType, uses type 3.
        val executorType = it.executor?.executorType ?: 3
        val observableGMap = ServiceRetrofit.newInstance().getUsersByOption(paramCAB, executorType)
        // The CompositeDisposable is local and not kept, so the call cannot be cancelled by the
        // caller.
        BaseModel().async(CompositeDisposable(), observableGMap, GetUsersCallback { response ->
            consumer(response ?: arrayListOf())
        })

    }

    fun isAttachmentWeSign(
        isScreenAdd: Boolean,
        items: ArrayList<InputConfig>?,
        executionConnected: ArrayList<ExecutionConnected>? = null,
        currentProcessStepVersion: NextStepData? = null
    ): Boolean {
        return items?.let { itemsNotNull ->
            for (config in itemsNotNull.filter { it.dataType == EDataTypeProcess.LoadFile.value && it.isShow == true }) {
                if (config.inputValue?.listData == null) continue
                val isHasConfigWSign = config.dataTypeSetting?.documentPublicSignRequest?.id?.let { it.isNotEmpty() } ?: false
                if (!isHasConfigWSign) continue
                val listAttachment = config.inputValue?.listData?.toJson()?.let { json ->
                    MISACommon.convertJsonToList<Any>(
                        json,
                        object : TypeToken<ArrayList<Any>>() {}.type
                    )
                }
                // Without connected executions, only the add screen counts attachments
                if (executionConnected.isNullOrEmpty()) {
                    // This returns from the whole method at the first qualifying input, so later
                    // inputs are never looked at when there are no connected executions.
                    return isScreenAdd && !listAttachment.isNullOrEmpty()
                }
                // With connected executions, an input decides the result only when its connected
                // entry has the current step version's processStepID; otherwise the loop moves on,
                // and after the last input the result is false.
                val item = executionConnected.firstOrNull { it.inputCode == config.inputCode }
                item?.let {
                    // If currentProcessStepVersion is null, a connected entry whose processStepID
                    // is also null matches.
                    if (it.processStepID == currentProcessStepVersion?.processStepID) {
                        return !listAttachment.isNullOrEmpty()
                    }
                }
            }
            false
        } ?: run {
            false
        }
    }

    /**
     * True only for the Processing status; null or any other status gives false.
     */
    fun isHideBottomWeSign(status: Int?): Boolean {
        return status != null && status == EnumDocumentStatusWesign.Processing.value
    }

    /**
     * Builds related-person entries from the listMember of the first input that has a non-empty
     * one; members of later inputs are ignored. A null layout gives an empty list.
     */
    fun listPeopleInvolvedChangeAdd(listFormLayout: ArrayList<InputConfig>?): ArrayList<ProcessEmployee> {
        val listPeopleInvolved = arrayListOf<ProcessEmployee>()
        listFormLayout?.let { listFormLayoutNotNull ->
            listFormLayoutNotNull.firstOrNull { !it.listMember.isNullOrEmpty() }?.listMember?.let { listMember ->
                for (item in listMember) {
                    // Each entry takes stepID from the first input of the layout, not from the
                    // input that supplied the members, and gets rowStatus 1, roleType 2 and the
                    // localized relater label.
                    listPeopleInvolved.add(
                        ProcessEmployee(
                            userID = item.userID,
                            fullName = item.fullName,
                            email = item.email,
                            officeEmail = item.officeEmail,
                            stepID = listFormLayoutNotNull.firstOrNull()?.processStepID,
                            rowStatus = 1,
                            roleType = 2,
                            employeeUserType = AMISApplication.mInstance.getString(R.string.relater)
                        )
                    )
                }
            }
        }
        return listPeopleInvolved
    }

    /**
     * Fills the default values of the form's input configs and builds the default table rows.
     */
    fun mapDataDefault(
        listFormLayout: ArrayList<InputConfig>?,
        isScreenAdd: Boolean = false
    ) {
        // The cached user and the stored user detail are read once and used for Employee and
        // JobPosition defaults. If USER_INFO_DETAIL is missing, userinfoNewFeed is null and
        // substituted job positions get a null name.
        val userInfo = AppPreferences.cacheUser
        val userinfoNewFeed = AppPreferences.getString("USER_INFO_DETAIL")
            ?.let { MISACommon.convertJsonToObject(it, UserInfoNewFeed::class.java) }
        // First pass, over inputs with isShowValueDefault true; an input without a valueDefault is
        // skipped by the early return@forEach.
        listFormLayout?.filter {
            it.isShowValueDefault == true
        }?.forEach { inputConfig ->
            val valueDefault = inputConfig.dataTypeSetting?.valueDefault ?: return@forEach
            // neu khong cho phep thay doi
            if (inputConfig.dataType != EDataTypeProcess.Table.value && (inputConfig.isAllowChange != false || isScreenAdd) && inputConfig.isShow == true) {
                // Only shown non-table inputs get defaults here, and only when they allow change
                // or the add screen is open; Table inputs are handled in the second pass below.
                when (inputConfig.dataType) {
                    EDataTypeProcess.ValueSelect.value -> {
                        if (valueDefault.listData != null) {
                            val listDataOption = valueDefault.listData
                            val jsonListDataOption = listDataOption?.toJson()
                            if (!jsonListDataOption.isNullOrEmpty()) {
                                val list: ArrayList<Option>? =
                                    MISACommon.convertJsonToList(jsonListDataOption, object :
                                        TypeToken<ArrayList<Option>>() {}.type)
                                // Checked flags are set from the default list, which also clears
                                // options not in it. This runs even when inputValue already
                                // exists, but listData is filled only when inputValue was null.
                                inputConfig.dataTypeSetting?.listOption?.forEach {
                                    it.isChecked =
                                        list?.firstOrNull { option -> option.optionID == it.optionID } != null
                                }
                                if (inputConfig.inputValue == null) {
                                    inputConfig.inputValue = InputValue()
                                    inputConfig.inputValue?.listData =
                                        valueDefault.listData
                                }
                            }
                        }
                    }
                    // The default valueInput is a day offset from now: 3 gives three days ahead,
                    // -1 gives yesterday, and '2.7' truncates to 2. Nothing is set when the input
                    // already has a value.
                    EDataTypeProcess.Date.value -> {
                        if (inputConfig.inputValue == null && valueDefault.valueInput != null) {
                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            }
                            val dateTime = DateTime.now()
                                .plusDays(valueDefault.valueInput.toString().toDouble().toInt())
                            inputConfig.inputValue?.valueInput = DateTimeUtil.convertServerTime(
                                dateTime.toDate(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                            )
                        }
                    }
                    // Type 1 offsets now by valueInput days. Any other type first sets the hour
                    // and minute from time, then adds the day offset. Nothing is set if the input
                    // already has a value or the default has no type.
                    EDataTypeProcess.DateTime.value -> {
                        if (inputConfig.inputValue == null && valueDefault.type != null) {
                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            }
                            when (valueDefault.type) {
                                1 -> {
                                    val dateTime = DateTime.now()
                                        .plusDays((valueDefault.valueInput ?: 0).toString().toDouble().toInt())
                                    inputConfig.inputValue?.valueInput = DateTimeUtil.convertServerTime(
                                        dateTime.toDate(),
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                                    )
                                }
                                else -> {
                                    val calendar = Calendar.getInstance()
                                    // time is read as 'HH:mm': '14:30' sets hour 14 and minute 30,
                                    // while seconds and milliseconds keep their current values. A
                                    // non-null time without a colon makes get(1) throw.
                                    val hours =
                                        valueDefault.time?.split(":")?.firstOrNull() ?: "0"
                                    calendar.set(
                                        Calendar.HOUR_OF_DAY,
                                        hours.toDouble().toInt()
                                    )
                                    // set minutes to calendar
                                    val minutes = valueDefault.time?.split(":")?.get(1) ?: "0"
                                    calendar.set(
                                        Calendar.MINUTE,
                                        minutes.toDouble().toInt()
                                    )
                                    val currentDate =
                                        DateTimeUtil.convertDateToString(calendar.time)
                                    // The Calendar result goes through a string into Joda's
                                    // DateTime(Object) constructor, which parses a string as an
                                    // ISO-8601 instant, before the day offset is added.
                                    val dateTime = DateTime(currentDate)
                                        .plusDays((valueDefault.valueInput ?: 0).toString().toDouble().toInt())
                                    inputConfig.inputValue?.valueInput = DateTimeUtil.convertServerTime(
                                        dateTime.toDate(),
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                                    )
                                }
                            }
                        }
                    }
                    // Same offset rule as Date, counted in months: 1 gives one month ahead of now.
                    EDataTypeProcess.MonthYear.value -> {
                        if (inputConfig.inputValue == null && valueDefault.valueInput != null) {
                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            }
                            val dateTime = DateTime.now()
                                .plusMonths(
                                    valueDefault.valueInput.toString().toDouble().toInt()
                                )
                            inputConfig.inputValue?.valueInput = DateTimeUtil.convertServerTime(
                                dateTime.toDate(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                            )
                        }
                    }
                    // Entries flagged isShowItemDisplayField are replaced by one with the same
                    // jobPositionID and the current user's job position name; other entries pass
                    // through. This overwrites any existing listData.
                    EDataTypeProcess.JobPosition.value -> {
                        val returnJsonListData = valueDefault.listData?.toJson()
                        if (!returnJsonListData.isNullOrEmpty()) {
                            val list = MISACommon.convertJsonToList<JobPositionEntity>(
                                returnJsonListData,
                                object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                            )
                            val listNew = arrayListOf<JobPositionEntity>()
                            list?.forEach {
                                if (it.isShowItemDisplayField == true) {
                                    listNew.add(
                                        JobPositionEntity(
                                            jobPositionID = it.jobPositionID,
                                            jobPositionName = userinfoNewFeed?.jobPositionName
                                        )
                                    )
                                } else {
                                    listNew.add(it)
                                }
                            }
                            if (inputConfig.inputValue == null)
                                inputConfig.inputValue = InputValue()
                            inputConfig.inputValue?.listData =
                                listNew
                        }
                    }
                    // Any entry whose sourceType is 100 is replaced by an employee built from the
                    // cached user's id, name and emails; the new entry sets employeeID instead of
                    // userID. Other entries pass through, and any existing listData is
                    // overwritten.
                    EDataTypeProcess.Employee.value -> {
                        val returnJsonListData = valueDefault.listData?.toJson()
                        if (!returnJsonListData.isNullOrEmpty()) {
                            val list = MISACommon.convertJsonToList<ProcessEmployee>(
                                returnJsonListData,
                                object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                            )
                            val listNew = arrayListOf<ProcessEmployee>()
                            list?.forEach {
                                if (it.sourceType == 100) {
                                    listNew.add(
                                        ProcessEmployee(
                                            employeeID = userInfo.userID,
                                            employeeName = userInfo.fullName,
                                            workEmail = userInfo.contactEmail,
                                            employeeEmail = userInfo.email,
                                            officeEmail = userInfo.officeEmail
                                        )
                                    )
                                } else {
                                    listNew.add(it)
                                }
                            }
                            if (inputConfig.inputValue == null)
                                inputConfig.inputValue = InputValue()
                            inputConfig.inputValue?.listData =
                                listNew
                        }
                    }
                    else -> {
                        // Other types fill only an input that has no value yet: listData and then
                        // valueInput are copied from the default.
                        if (inputConfig.inputValue == null) {
                            if (valueDefault.listData != null) {
                                if (inputConfig.inputValue == null) {
                                    inputConfig.inputValue = InputValue()
                                }
                                if (inputConfig.inputValue?.listData is ArrayList<*>) {
                                    (inputConfig.inputValue?.listData as ArrayList<Any>).addAll(
                                        valueDefault.listData as ArrayList<Any>
                                    )
                                } else {
                                    inputConfig.inputValue?.listData = valueDefault.listData
                                }
                            }
                            if (valueDefault.valueInput != null) {
                                if (inputConfig.inputValue == null) {
                                    inputConfig.inputValue = InputValue()
                                }
                                inputConfig.inputValue?.valueInput = valueDefault.valueInput
                            }
                        }
                    }
                }
            }
        }
        //xử lý table
        val listInputError = ArrayList<InputConfig>()
        // Second pass, over every Table input: one column InputConfig is built for each option
        // that has isShowValueDefault or is auto-increment, and the columns may then become one
        // default row.
        listFormLayout?.filter {
            it.dataType == EDataTypeProcess.Table.value
        }?.forEach { inputConfig ->
            listInputError.clear()
            inputConfig.dataTypeSetting?.listOption?.let {
                it.forEach { option ->
                    if (option.isShowValueDefault == true || option.controlType == EDataTypeProcess.AutoIncrement.value) {//chỉ xử lý những cột có isshowvaluedefault là true hoặc cột tự tăng
                        // Date and MonthYear use valueInput as a day or month offset, DateTime
                        // follows the same rules as the first pass, AutoIncrement gives Unit
                        // (which addJsonTable later writes as 1), and other columns copy the raw
                        // default.
                        val valueInputNew = when (option.controlType) {
                            in arrayListOf(EDataTypeProcess.Date.value, EDataTypeProcess.MonthYear.value) -> {
                                val offset = option.valueDefault
                                    ?.valueInput?.toString()
                                    ?.toDouble()
                                    ?.toInt()
                                // Without a default offset the column gets no value.
                                if (offset == null) {
                                    null
                                } else {
                                    val dateTime = if (option.controlType == EDataTypeProcess.Date.value)
                                        DateTime.now().plusDays(offset)
                                    else DateTime.now().plusMonths(offset)
                                    DateTimeUtil.convertServerTime(
                                        dateTime.toDate(),
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                                    )
                                }
                            }
                            EDataTypeProcess.DateTime.value -> {
                                if (option.valueDefault?.type == 1) {
                                    val dateTime = DateTime.now()
                                        .plusDays(
                                            (option.valueDefault?.valueInput ?: 0).toString()
                                                .toDouble().toInt()
                                        )
                                    DateTimeUtil.convertServerTime(
                                        dateTime.toDate(),
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                                    )
                                } else {
                                    val calendar = Calendar.getInstance()
                                    val hours =
                                        option.valueDefault?.time?.split(":")
                                            ?.firstOrNull() ?: "0"
                                    calendar.set(
                                        Calendar.HOUR_OF_DAY,
                                        hours.toDouble().toInt()
                                    )
                                    // set minutes to calendar
                                    val minutes =
                                        option.valueDefault?.time?.split(":")?.get(1)
                                            ?: "0"
                                    calendar.set(
                                        Calendar.MINUTE,
                                        minutes.toDouble().toInt()
                                    )
                                    val currentDate =
                                        DateTimeUtil.convertDateToString(calendar.time)
                                    val dateTime = DateTime(currentDate)
                                        .plusDays(
                                            (option.valueDefault?.valueInput ?: 0).toString()
                                                .toDouble().toInt()
                                        )
                                    DateTimeUtil.convertServerTime(
                                        dateTime.toDate(),
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                                    )
                                }
                            }
                            EDataTypeProcess.AutoIncrement.value -> Unit

                            else -> {
                                //nếu có giá trị mặc định
                                option.valueDefault?.valueInput
                            }
                        }

                        // ValueSelect keeps only the first default option's optionID string.
                        // Employee and JobPosition apply the same substitutions as the first pass,
                        // and other columns copy the default listData.
                        val listInputData = when (option.controlType) {
                            EDataTypeProcess.ValueSelect.value -> {
                                //  tìm ra optionID mình sẽ lưu
                                val returnJsonListData =
                                    option.valueDefault?.listData?.toJson()
                                if (!returnJsonListData.isNullOrEmpty()) {
                                    val list = MISACommon.convertJsonToList<Option>(
                                        returnJsonListData,
                                        object : TypeToken<ArrayList<Option>>() {}.type
                                    )
                                    val listOption = arrayListOf<Option>()
                                    if (list != null) {
                                        listOption.addAll(list)
                                    }
                                    listOption.firstOrNull()?.optionID
                                } else {
                                    null
                                }
                            }
                            EDataTypeProcess.Employee.value -> {
                                val returnJsonListData =
                                    option.valueDefault?.listData?.toJson()
                                if (!returnJsonListData.isNullOrEmpty()) {
                                    val list =
                                        MISACommon.convertJsonToList<ProcessEmployee>(
                                            returnJsonListData,
                                            object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                        )
                                    val listNew = arrayListOf<ProcessEmployee>()
                                    list?.forEach {
                                        if (it.sourceType == 100) {
                                            listNew.add(
                                                ProcessEmployee(
                                                    employeeID = userInfo.userID,
                                                    employeeName = userInfo.fullName,
                                                    workEmail = userInfo.contactEmail,
                                                    employeeEmail = userInfo.email,
                                                    officeEmail = userInfo.officeEmail
                                                )
                                            )
                                        } else {
                                            listNew.add(it)
                                        }
                                    }
                                    listNew
                                } else {
                                    null
                                }
                            }
                            EDataTypeProcess.JobPosition.value -> {
                                val returnJsonListData =
                                    option.valueDefault?.listData?.toJson()
                                if (!returnJsonListData.isNullOrEmpty()) {
                                    val list =
                                        MISACommon.convertJsonToList<JobPositionEntity>(
                                            returnJsonListData,
                                            object :
                                                TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                        )
                                    val listNew = arrayListOf<JobPositionEntity>()
                                    list?.forEach {
                                        if (it.isShowItemDisplayField == true) {
                                            listNew.add(
                                                JobPositionEntity(
                                                    jobPositionID = it.jobPositionID,
                                                    jobPositionName = userinfoNewFeed?.jobPositionName
                                                )
                                            )
                                        } else {
                                            listNew.add(it)
                                        }
                                    }
                                    listNew
                                } else {
                                    null
                                }
                            }
                            else -> option.valueDefault?.listData
                        }
                        //tạo ra input config
                        val inputConfig = InputConfig(
                            // text column in datetime format is shown as a time column
                            dataType = if (option.controlType == 6 && option.formatColumn == "datetime")
                                5 else option.controlType,
                            tableTemplate = option.optionInputName,
                            columnCode = option.optionID,
                            isRequired = option.isRequired,
                            inputValue = InputValue().apply {
                                valueInput = valueInputNew
                                listData = listInputData
                            },
                            dataTypeSetting = if (option.listDataSelectTable.isNullOrEmpty()) {
                                null
                            } else {
                                // Select columns get new Option objects, so the checked flags set
                                // below never touch the table's listDataSelectTable entries.
                                DataTypeSetting(
                                    listOption = option.listDataSelectTable?.map {
                                        Option(
                                            optionID = it.optionID,
                                            optionInputName = it.optionInputName,
                                            sortOrder = it.sortOrder
                                        )
                                    } as ArrayList<Option>
                                )
                            }
                        )
                        // Default choices are marked checked by optionID; unlike the first pass,
                        // no option is unchecked here.
                        if (option.controlType == EDataTypeProcess.ValueSelect.value) {
                            val returnListData =
                                option.valueDefault?.listData
                            if (returnListData != null) {
                                val list: ArrayList<Option>? =
                                    MISACommon.convertJsonToList(
                                        returnListData.toJson(),
                                        object :
                                            TypeToken<ArrayList<Option>>() {}.type
                                    )
                                inputConfig.dataTypeSetting?.listOption?.forEach {
                                    val option = list?.firstOrNull { option ->
                                        option.optionID == it.optionID
                                    }
                                    if (option != null) {
                                        it.isChecked = true
                                    }
                                }

                            }
                        }
                        // Every qualifying column is collected, auto-increment columns included,
                        // in option order.
                        listInputError.add(
                            inputConfig
                        )
                    }
                }
            }
            // listTemp holds at most one row, the JSON row built from the column defaults.
            val listTemp = arrayListOf<Any>()
            //nếu ko có danh sách lỗi thì k  cần xử lý gì tiếp
            if (!listInputError.isNullOrEmpty() && inputConfig.isRecentData == false && isScreenAdd) {
                //chuyển thành format json table
                if (listInputError.size > 1) {
                    // On the add screen with isRecentData exactly false, a row is made only when
                    // there are at least two columns and some non-auto-increment column has
                    // listData or a valueInput; a single column never produces a row.
                    val valueInput =
                        listInputError.filter { it.dataType != EDataTypeProcess.AutoIncrement.value }
                            .firstOrNull {
                                it.inputValue?.listData != null
                            } ?: listInputError.filter { it.dataType != EDataTypeProcess.AutoIncrement.value }
                            .firstOrNull {
                                it.inputValue?.valueInput != null
                            }
                    // valueInput here is the matching column, not a value; null means no column
                    // has any default.
                    if (valueInput == null)//tuc la khong co default gi ca
                    {
                        return@forEach
                    }

                    val jsonTable: JsonObject =
                        addJsonTable(listInputError)
                    listTemp.add(jsonTable)
                    // The row is stored only when the table has no value yet or its listData
                    // parses to an empty list, so existing rows are never overwritten. A listData
                    // that does not parse leaves the table unchanged.
                    if (inputConfig.inputValue == null || inputConfig.inputValue?.listData?.toJson()
                            ?.let {
                                MISACommon.convertJsonToList<JsonObject>(
                                    it,
                                    object : TypeToken<ArrayList<JsonObject>>() {}.type
                                )
                            }
                            ?.isEmpty() == true) {
                        inputConfig.inputValue = InputValue()
                        inputConfig.inputValue?.listData = listTemp
                    } else {
                        return@forEach
                    }

                }
                // Every add-screen path ends here, so the non-add check below only runs when the
                // first condition fails.
                return@forEach
            }
            // Outside the add screen, a table without a value gets the row, unless the row has at
            // most one key; then the table is left without a value.
            if (!listInputError.isNullOrEmpty() && !isScreenAdd && inputConfig.inputValue == null) {
                val jsonTable: JsonObject =
                    addJsonTable(listInputError)
                val keySetSize = jsonTable.keySet().count()
                if (keySetSize <= 1) {
                    return@forEach
                }
                inputConfig.inputValue = InputValue()
                listTemp.add(jsonTable)
                inputConfig.inputValue?.listData = listTemp
            }
        }

    }

    /**
     * Map exist
     */
    fun mapDataRecent(listFormLayout: ArrayList<InputConfig>?, isScreenAdd: Boolean = false) {

        // Inputs with neither a server nor a local value are skipped, as are inputs with
        // isAllowChange false outside the add screen; the rest are merged according to their data
        // type.
        listFormLayout?.forEach { inputConfig ->
            if ((inputConfig.inputValue == null && inputConfig.inputValueLocal == null) || (inputConfig.isAllowChange == false && !isScreenAdd)) return@forEach

            when (inputConfig.dataType) {
                // Single
                EDataTypeProcess.ValueSelect.value -> {

                    // Each option's checked flag is set from the option ids in listData; an empty
                    // parsed list leaves the flags as they were.
                    if (inputConfig.inputValue?.listData != null) {
                        val jsonListRootData = inputConfig.inputValue?.listData?.toJson()
                        if (!jsonListRootData.isNullOrEmpty()) {
                            val listValueInputRootRecent =
                                MISACommon.convertJsonToList<Option>(
                                    jsonListRootData,
                                    object : TypeToken<ArrayList<Option>>() {}.type
                                )
                            if (!listValueInputRootRecent.isNullOrEmpty()) {
                                inputConfig.dataTypeSetting?.listOption?.forEach { item ->
                                    item.isChecked = (listValueInputRootRecent.find { it.optionID == item.optionID } != null)
                                }
                            }
                        }
                    }
                }
                // Local rows are used only when the server gave no listData. Each local row keeps
                // only columns marked isRecentData or auto-increment, and every other column is
                // set to null.
                EDataTypeProcess.Table.value -> {
                    // List view object
                    val listTableData = ArrayList<JsonObject>()
                    //Local Record Table:
                    if (inputConfig.inputValueLocal?.listData != null && inputConfig.inputValueLocal?.listData is ArrayList<*> && inputConfig.inputValue?.listData == null) {
                        val listTableDataLocal =
                            inputConfig.inputValueLocal?.listData?.toJson()?.let { json ->
                                MISACommon.convertJsonToList<JsonObject>(
                                    json,
                                    object : TypeToken<ArrayList<JsonObject>>() {}.type
                                )
                            }

                        listTableDataLocal?.forEach {
                            val item = JsonObject()
                            var haveValue = false
                            // Options with a null controlType are skipped entirely, so their keys
                            // do not appear in the copied row.
                            inputConfig.dataTypeSetting?.listOption?.filter { option ->
                                option.controlType != null
                            }?.forEach { option ->
                                if (option.isRecentData == true || (option.controlType == EDataTypeProcess.AutoIncrement.value)) {
                                    // Auto-increment columns are copied but do not count as a recent value
                                    if (option.controlType != EDataTypeProcess.AutoIncrement.value) {
                                        haveValue = true
                                    }
                                    item.add("Header/" + option.optionID, it.get("Header/" + option.optionID))
                                } else {
                                    item.add("Header/" + option.optionID, null)
                                }
                            }

                            // A row whose only values are auto-increment columns is dropped.
                            if (haveValue) {
                                listTableData.add(item)
                            }
                        }

                        //Fetch inputValue
                        if (inputConfig.inputValue == null) {
                            inputConfig.inputValue = InputValue()
                            inputConfig.inputValue?.listData = listTableData
                        }
                    }
                }
                // Starts from the server list, then appends local entries whose jobPositionID is
                // not already present, so a server entry wins on a duplicate id.
                EDataTypeProcess.JobPosition.value -> {
                    if (inputConfig.inputValue?.listData != null) {
                        val jsonListObjRecent = inputConfig.inputValue?.listData?.toJson()
                        if (!jsonListObjRecent.isNullOrEmpty()) {
                            val listValueInputObjRecent =
                                MISACommon.convertJsonToList<JobPositionEntity>(jsonListObjRecent, object : TypeToken<ArrayList<JobPositionEntity>>() {}.type)

                            val listValueInputObjDBAll = ArrayList<JobPositionEntity>()
                            if (listValueInputObjRecent != null) {
                                listValueInputObjDBAll.addAll(listValueInputObjRecent)
                            }

                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            } else if (inputConfig.inputValueLocal?.listData != null) {
                                val json = inputConfig.inputValueLocal?.listData?.toJson()
                                if (json != null) {
                                    MISACommon.convertJsonToList<JobPositionEntity>(json, object : TypeToken<ArrayList<JobPositionEntity>>() {}.type)?.forEach {
                                        if (listValueInputObjDBAll.find { itemFind -> itemFind.jobPositionID == it.jobPositionID } == null) {
                                            listValueInputObjDBAll.add(it)
                                        }
                                    }
                                }
                            }

                            inputConfig.inputValue?.listData = listValueInputObjDBAll
                        }
                    }
                }
                // Parse data organization
                EDataTypeProcess.Organization.value -> {
                    // Same merge as JobPosition, with duplicates decided by organizationUnitID.
                    if (inputConfig.inputValue?.listData != null) {
                        val jsonListObjRecent = inputConfig.inputValue?.listData?.toJson()
                        if (!jsonListObjRecent.isNullOrEmpty()) {
                            val listValueInputObjRecent =
                                MISACommon.convertJsonToList<OrganizationEntity>(jsonListObjRecent, object : TypeToken<ArrayList<OrganizationEntity>>() {}.type)

                            val listValueInputObjDBAll = ArrayList<OrganizationEntity>()
                            if (listValueInputObjRecent != null) {
                                listValueInputObjDBAll.addAll(listValueInputObjRecent)
                            }

                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            } else if (inputConfig.inputValueLocal?.listData != null) {
                                val json = inputConfig.inputValueLocal?.listData?.toJson()
                                if (json != null) {
                                    MISACommon.convertJsonToList<OrganizationEntity>(json, object : TypeToken<ArrayList<OrganizationEntity>>() {}.type)?.forEach {
                                        if (listValueInputObjDBAll.find { itemFind -> itemFind.organizationUnitID == it.organizationUnitID } == null) {
                                            listValueInputObjDBAll.add(it)
                                        }
                                    }
                                }
                            }

                            inputConfig.inputValue?.listData = listValueInputObjDBAll
                        }
                    }
                }
                // Parse data option
                EDataTypeProcess.Email.value -> {

                    // Same merge, read as Option objects, with duplicates decided by optionID.
                    if (inputConfig.inputValue?.listData != null) {
                        val jsonListRootData = inputConfig.inputValue?.listData?.toJson()
                        if (!jsonListRootData.isNullOrEmpty()) {
                            val listValueInputRootRecent =
                                MISACommon.convertJsonToList<Option>(jsonListRootData, object : TypeToken<ArrayList<Option>>() {}.type)

                            val listValueInputRootDBAll = ArrayList<Option>()

                            if (listValueInputRootRecent != null) {
                                listValueInputRootDBAll.addAll(listValueInputRootRecent)
                            }

                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            } else if (inputConfig.inputValueLocal?.listData != null) {
                                val json = inputConfig.inputValueLocal?.listData?.toJson()
                                if (json != null) {
                                    MISACommon.convertJsonToList<Option>(json, object : TypeToken<ArrayList<Option>>() {}.type)?.forEach {
                                        if (listValueInputRootDBAll.find { itemFind -> itemFind.optionID == it.optionID } == null) {
                                            listValueInputRootDBAll.add(it)
                                        }
                                    }
                                }
                            }

                            inputConfig.inputValue?.listData = listValueInputRootDBAll
                        }
                    }
                }
                EDataTypeProcess.Employee.value -> {

                    // Same merge, with duplicates decided by userID; two entries whose userID is
                    // null count as duplicates.
                    if (inputConfig.inputValue?.listData != null) {
                        val jsonListRootData = inputConfig.inputValue?.listData?.toJson()
                        if (!jsonListRootData.isNullOrEmpty()) {
                            val listValueInputRootRecent =
                                MISACommon.convertJsonToList<ProcessEmployee>(jsonListRootData, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type)

                            val listValueInputRootDBAll = ArrayList<ProcessEmployee>()
                            if (listValueInputRootRecent != null) {
                                listValueInputRootDBAll.addAll(listValueInputRootRecent)
                            }

                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            } else if (inputConfig.inputValueLocal?.listData != null) {
                                val json = inputConfig.inputValueLocal?.listData?.toJson()
                                if (json != null) {
                                    MISACommon.convertJsonToList<ProcessEmployee>(json, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type)?.forEach {
                                        if (listValueInputRootDBAll.find { itemFind -> itemFind.userID == it.userID } == null) {
                                            listValueInputRootDBAll.add(it)
                                        }
                                    }
                                }
                            }

                            inputConfig.inputValue?.listData = listValueInputRootDBAll
                        }
                    }
                }

                // Same merge for both file types, with duplicates decided by FileID; the result is
                // a list of the chat upload entity.
                EDataTypeProcess.UploadFile.value, EDataTypeProcess.LoadFile.value -> {

                    if (inputConfig.inputValue?.listData != null) {

                        //Lấy list object của DB trước
                        val jsonListRootData = inputConfig.inputValue?.listData?.toJson()
                        if (!jsonListRootData.isNullOrEmpty()) {

                            val listValueInputObjDB =
                                MISACommon.convertJsonToList<UploadFileChatEntity>(jsonListRootData, object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type)

                            val listValueInputObjAll = ArrayList<UploadFileChatEntity>()

                            if (listValueInputObjDB != null) {
                                listValueInputObjAll.addAll(listValueInputObjDB)
                            }

                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            } else if (inputConfig.inputValueLocal?.listData != null) {
                                val json = inputConfig.inputValueLocal?.listData?.toJson()
                                if (json != null) {
                                    val listValueInputRootRecent =
                                        MISACommon.convertJsonToList<UploadFileChatEntity>(json, object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type)
                                    listValueInputRootRecent?.forEach { item ->
                                        if (listValueInputObjAll.find { obj -> obj.FileID == item.FileID } == null) {
                                            listValueInputObjAll.add(item)
                                        }
                                    }
                                }
                            }

                            inputConfig.inputValue?.listData = listValueInputObjAll
                        }
                    }
                }
                else -> {

                    // Add recent
                    if (inputConfig.inputValue?.listData != null) {
                        if (inputConfig.inputValue == null) {
                            inputConfig.inputValue = InputValue()
                        }

                        // For other types, local list items are appended to the server list only
                        // on the add screen, and unlike the typed branches above no duplicates are
                        // removed.
                        if (inputConfig.inputValue?.listData is ArrayList<*>) {
                            if (isScreenAdd) {
                                (inputConfig.inputValue?.listData as ArrayList<Any>).addAll(inputConfig.inputValueLocal?.listData as? ArrayList<Any> ?: arrayListOf())
                            }
                        } else {
                            inputConfig.inputValue?.listData = inputConfig.inputValue?.listData
                        }
                    }

                    // Has value
                    if (inputConfig.inputValue?.valueInput != null) {
                        if (inputConfig.inputValue == null) {
                            inputConfig.inputValue = InputValue()
                        }

                        inputConfig.inputValue?.listData = inputConfig.inputValue?.valueInput
                    }

                }
            }
        }
    }

    fun mapTableDefaultByRow(
        listFormLayout: ArrayList<InputConfig>,
        isScreenAdd: Boolean = false
    ) {
        // Only shown Table inputs are handled; each gets an InputValue if it has none, so the
        // assignments below have a target.
        var listFormTable = listFormLayout.filter {
            it.dataType == EDataTypeProcess.Table.value && it.isShow == true
        }
        // The filtered list is a new ArrayList, but the configs in it are the same objects, so the
        // changes apply to listFormLayout.
        listFormTable = ArrayList(listFormTable)
        for (inputConfig: InputConfig in listFormTable) {
            inputConfig.inputValue?:run {
                inputConfig.inputValue = InputValue()
            }
            // Current rows are parsed only to decide whether the table is empty; a null listData
            // or a failed parse counts as empty.
            val listGridDefault = MISACommon.convertJsonToList<Any>(
                inputConfig.inputValue?.listData?.toJson() ?: "",
                object : TypeToken<ArrayList<Any>>() {}.type
            ) ?: arrayListOf()
            // On the add screen a non-empty setting listData always replaces the current rows.
            // Elsewhere it is used only when there are no rows, and then even a null setting is
            // copied.
            if (isScreenAdd) {
                if (!inputConfig.dataTypeSetting?.listData.isNullOrEmpty()) {
                    inputConfig.inputValue?.listData =
                        inputConfig.dataTypeSetting?.listData
                }
            } else if (listGridDefault.isEmpty()) {
                inputConfig.inputValue?.listData =
                    inputConfig.dataTypeSetting?.listData
            }
        }
    }

    fun paramSendEmailTrigger(
        mData: DetailProcessResponse?,
        data: ArrayList<InputConfig>?
    ): ProcessExecution? {
        // Returns the detail's own processExecution object, changed in place, with data rebuilt
        // and listStepExecution set; a null response or a null execution gives null.
        val execution = mData?.processExecution
        val listData = arrayListOf<InputConfig>()
        // mapDataSend converts each form item's listData in place on the caller's config before
        // the copy takes the same InputValue.
        data?.filter { item ->
            item.inputCode != null
        }?.forEach { item: InputConfig ->
            mapDataSend(item)
            val dataType = item.dataType
            val inputName = item.inputName
            val inputCode = item.inputCode
            val inputValue = item.inputValue
            val isDisplay = item.isDisplay
            // Positional arguments: only the 5th (dataType), 8th (inputCode), 10th (inputName),
            // 15th (isDisplay) and 21st (inputValue) are set, so their order must follow
            // InputConfig's constructor.
            listData.add(
                InputConfig(
                    null,
                    null,
                    null,
                    null,
                    dataType,
                    null,
                    null,
                    inputCode,
                    null,
                    inputName,
                    null,
                    null,
                    null,
                    null,
                    isDisplay,
                    null,
                    null,
                    null,
                    null,
                    null,
                    inputValue,
                )
            )
        }

        // Server inputs missing from the form are appended hidden, with isDisplay false, and also
        // carry document as the 7th argument; form values win on a duplicate inputCode.
        mData?.processExecution?.data?.forEach {
            val isExistedProcess =
                listData.filter { item1 -> it.inputCode == item1.inputCode }
            if (isExistedProcess.isEmpty()) {
                listData.add(
                    InputConfig(
                        null,
                        null,
                        null,
                        null,
                        it.dataType,
                        null,
                        it.document,
                        it.inputCode,
                        null,
                        it.inputName,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        it.inputValue,
                    )
                )
            }
        }
        // getListData turns every listData into JsonObject rows before data is replaced on the
        // execution.
        execution?.data = getListData(listData)
        execution?.listStepExecution = mData?.stepExecution
        return execution
    }


    fun processTriggerEmail(
        trigger: TriggerSendMailModel?,
        listActionData: ArrayList<ListActionData>?
    ): ArrayList<DataMail>? {
        var executorDetailX: ExecutorDetailX? = null
        // A null listActionData leaves executorDetailX null, and every mail placeholder then
        // becomes an empty string.
        listActionData?.run {
            // The executor of the last action wins: the current user if present, else the first one
            for (actionData in this) {
                val nextStepExecutor =
                    actionData.nextStepExecutor?.toJson()
                        ?.let {
                            // The executor is converted by a JSON round trip into the param
                            // package's Executor; the full name is needed because the simple name
                            // Executor refers to the stepadd import.
                            MISACommon.convertJsonToObject(
                                it,
                                com.cyretro.c.amis.data.entities.process.addprocess.param.Executor::class.java
                            )
                        }
                // Each action overwrites executorDetailX, so a last action with no
                // nextStepExecutor leaves it null even if earlier actions had one.
                executorDetailX =
                    nextStepExecutor?.executorDetail?.firstOrNull { item -> item.userID == AppPreferences.cacheUser.userID }
                        ?: nextStepExecutor?.executorDetail?.firstOrNull()
            }
        }
        // The trigger's mail list is edited in place and returned; a null trigger gives null.
        val listDataMail = trigger?.listDataMail
        listDataMail?.forEach { item: DataMail ->
            if (item.cc?.any { itemTo -> itemTo.contains("##") } == true) {
                item.cc?.removeIf { itemCc -> itemCc.contains("##") }
                item.cc?.add(
                    executorDetailX?.officeEmail ?: executorDetailX?.email ?: ""
                )
            }
            // In to, only entries containing '##Executor##' are replaced, with the same address
            // choice as for cc.
            if (item.to?.any { itemTo -> itemTo.contains("##Executor##") } == true) {
                item.to?.removeIf { itemCc -> itemCc.contains("##Executor##") }
                item.to?.add(executorDetailX?.officeEmail ?: executorDetailX?.email ?: "")
            }
        }
        return listDataMail
    }

    fun showChoosePeopleStepAfter(
       stepExecution: StepExecution,
       parentFragmentManager: FragmentManager,
       navigator: Navigator,
       context: Context,
       dialog: DialogIsForwardProcess?,
       consumer: ((result: StepExecution) -> Unit)?
    ) {
        // When the step has no userGroupID, one is built by joining each executor detail's first
        // non-null id with ';'. Details with userGroupID 'g1' and jobPositionID 'p2' give
        // 'g1;p2;', keeping the trailing separator. An empty but non-null userGroupID is chosen
        // over later ids and then skipped.
        if (stepExecution.userGroupID.isNullOrEmpty()) {
            val joinTokensAppended = StringBuilder()

            stepExecution.executor?.executorDetail?.forEach { employee ->
                // Ưu tiên lấy theo thứ tự: userGroupID > jobPositionID > organizationUnitID > jobGroupID
                val id = employee.userGroupID
                    ?: employee.jobPositionID
                    ?: employee.organizationUnitID
                    ?: employee.jobGroupID

                if (!id.isNullOrEmpty()) {
                    joinTokensAppended.append(id).append(";")
                }
            }

            // If no id is found, userGroupID keeps its null or empty value.
            if (joinTokensAppended.isNotEmpty()) {
                stepExecution.userGroupID = joinTokensAppended.toString()
            }

        }

        // The picker opens in single mode over the step's executor details, or an empty list.
        // ForwardExecutorSelector gets the step, consumer, forward dialog and fragment manager to
        // act on the choice.
        val executor = stepExecution.executor?.executorDetail ?: arrayListOf()
        val listEmployeePeopleStep = ChooseProcessEmployeeFragment.newInstance(
            executor,
            EnumChooseEmployeeMode.SINGLE_MODE,
            context.getString(R.string.implementer),
            NextStepData(executor = stepExecution.executor, userGroupID = stepExecution.userGroupID),
            ForwardExecutorSelector(stepExecution, consumer, dialog, parentFragmentManager)
        )
        navigator.addFragment(R.id.flRoot, listEmployeePeopleStep)
    }


    fun showFormLayout(
        currentStepExecution: NextStepData?,
        listFormLayout: ArrayList<InputConfig>
    ) {
        // Every input is hidden first, so only inputs listed in the step's previous or current
        // config end up shown; a null step leaves all of them hidden.
        for (inputConfig in listFormLayout) {
            inputConfig.isShow = false
        }

        // Phần previous
        currentStepExecution?.stepInputConfig?.previous?.forEach { previousStepInputConfig ->
            val inputConfig = listFormLayout.firstOrNull {
                it.inputCode == previousStepInputConfig.inputCode
            }

            // For a previous-step input, isShow copies isDisplay when it is set, so an input with
            // isDisplay false stays hidden; with isDisplay null it is shown.
            if (inputConfig?.isDisplay != null) {
                listFormLayout.firstOrNull {
                    it.inputCode == previousStepInputConfig.inputCode
                }?.isShow = listFormLayout.firstOrNull {
                    it.inputCode == previousStepInputConfig.inputCode
                }?.isDisplay
            } else {
                listFormLayout.firstOrNull {
                    it.inputCode == previousStepInputConfig.inputCode
                }?.isShow = true
            }
        }
        // Current-step inputs are always shown, which overrides a false set by the previous pass
        // for the same inputCode.
        currentStepExecution?.stepInputConfig?.current?.forEach { currentStepInputConfig ->
            listFormLayout.firstOrNull {
                it.inputCode == currentStepInputConfig.inputCode
            }?.isShow = true
        }

    }

    fun sortOrderFormLayout(currentStepExecution: NextStepData?, listFormLayout: ArrayList<InputConfig>) {
        // Previous-step inputs get sortOrderLocal 0, 1, 2 and so on in their listed order. An
        // input in both lists ends with the current-step value, and inputs in neither list keep
        // their old sortOrderLocal.
        currentStepExecution?.stepInputConfig?.previous?.forEachIndexed { index, inputConfig ->
            val inputConfigTemp = listFormLayout.find { item -> item.inputCode == inputConfig.inputCode }
            inputConfigTemp?.sortOrderLocal = index
        }
        // Inputs of the current step are placed after those of the previous step
        currentStepExecution?.stepInputConfig?.current?.forEachIndexed { index, inputConfig ->
            val inputConfigTemp = listFormLayout.find { item -> item.inputCode == inputConfig.inputCode }
            // The offset of 100 keeps the two ranges apart only while the previous list has at
            // most 100 entries; the 101st previous input gets 100, the same as the first current
            // input.
            inputConfigTemp?.sortOrderLocal = index + 100
        }
    }
    // The dialog is shown when the download starts or resumes; a failure to show it is only logged.
    private fun onDownloadStartOrResume(dialogDownload: DialogDownloadFile, activity: AppCompatActivity) {
        try {
            dialogDownload.show(activity.supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun onDownloadPaused() {
        Log.d("ProcessCommon", "download paused")
    }

    private fun onDownloadCancelled() {
        Log.d("ProcessCommon", "download cancelled")
    }

    /**
     * Logs the bytes downloaded so far against the total reported by PRDownloader's Progress.
     */
    private fun onDownloadProgress(progress: Progress) {
        Log.d("ProcessCommon", "download ${progress.currentBytes}/${progress.totalBytes}")
    }

    /**
     * Builds a download request for attachment id into the app's root directory, using the id as
     * the file name. Start or resume shows the progress dialog; pause, cancel and progress only
     * log; completion and errors go to ProcessCommonDownloadListener.
     */
    fun startDownloadFileInProcessComment(id: String, activity: AppCompatActivity) {
        val dialogDownload: DialogDownloadFile
        try {
            // The tenant code comes from preferences, with a fallback value used when none is
            // stored.
            val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
            val downloadId =
                PRDownloader.download(
                    ServiceRetrofit.baseUrl + "/APIS/ProcessMobileAPI/api/Download/file/" + tenantCode + "/132/" + id + "?temp=false",
                    MISACommon.getRootDirPath(activity),
                    id
                ).build()
            // The dialog is created after build() so that its cancel action holds the built
            // request.
            dialogDownload = DialogDownloadFile(CancelDownloadAction(downloadId))

            // The listeners are attached before start(); start() begins the download and its
            // callbacks arrive afterwards.
            downloadId.setOnStartOrResumeListener {
                onDownloadStartOrResume(dialogDownload, activity)
            }.setOnPauseListener {
                onDownloadPaused()
            }.setOnCancelListener {
                onDownloadCancelled()
            }.setOnProgressListener { progress ->
                onDownloadProgress(progress)
            }.start(ProcessCommonDownloadListener(dialogDownload, activity, id))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Checks only inputs whose isRequired passes isBoolean(). It stops at the first failing input,
     * shows a toast naming it and returns false. A null list, or one with no required inputs,
     * gives true.
     */
    fun validateFormLayout(listFormLayout: java.util.ArrayList<InputConfig>?): Boolean {
        listFormLayout?.let { listModels ->
            val listConditionGroupFieldValidate = listModels.filter { model -> model.isRequired?.isBoolean() == true }
            for (item in listConditionGroupFieldValidate) {
                when (item.dataType) {
                    // Option-based types need at least one checked option in dataTypeSetting;
                    // their inputValue is not examined.
                    EDataTypeProcess.ValueSelect.value,
                    EDataTypeProcess.Checkbox.value,
                    EDataTypeProcess.MultipleSelect.value,
                    EDataTypeProcess.ValueSelect.value,
                        -> {
                        if (item.dataTypeSetting?.listOption?.filter { option -> option.isChecked }.isNullOrEmpty()) {
                            MISACommon.showToastError(
                                AMISApplication.mInstance,
                                AMISApplication.mInstance.getString(R.string.validate_profile_input, item.inputConfigName)
                            )
                            return false
                        }
                    }
                    EDataTypeProcess.Table.value,
                    EDataTypeProcess.SubTasks.value,
                    EDataTypeProcess.Table.value,
                    EDataTypeProcess.Employee.value,
                    EDataTypeProcess.UploadFile.value,
                    EDataTypeProcess.JobPosition.value,
                    EDataTypeProcess.Organization.value,
                    EDataTypeProcess.Email.value,
                    EDataTypeProcess.LoadFile.value,
                        -> {
                        when (item.dataType) {
                            // SubTasks require every option to be checked: with 3 options and 2
                            // checked, the counts 2 and 3 differ and validation fails. A null
                            // option list gives null for both counts, which are equal, so it
                            // passes.
                            EDataTypeProcess.SubTasks.value -> {
                                val numberRequired = item.dataTypeSetting?.listOption?.filter { it.isChecked }?.size
                                val listOption = item.dataTypeSetting?.listOption
                                if (numberRequired != listOption?.size) {
                                    MISACommon.showToastError(
                                        AMISApplication.mInstance,
                                        AMISApplication.mInstance.getString(R.string.validate_sub_task_process)
                                    )
                                    return false
                                }
                            }
                            // A table needs listData to be a non-empty ArrayList; a JsonArray or
                            // any other list type fails even when it has rows.
                            EDataTypeProcess.Table.value -> {
                                if (item.inputValue?.listData is ArrayList<*> && (item.inputValue?.listData as ArrayList<*>).isEmpty() != true) {

                                } else {
                                    MISACommon.showToastError(
                                        AMISApplication.mInstance,
                                        AMISApplication.mInstance.getString(R.string.validate_profile_input, item.inputConfigName)
                                    )
                                    return false
                                }
                            }
                            EDataTypeProcess.LoadFile.value,
                            EDataTypeProcess.UploadFile.value,
                            EDataTypeProcess.JobPosition.value,
                            EDataTypeProcess.Organization.value,
                            EDataTypeProcess.Employee.value,
                            EDataTypeProcess.Email.value,
                            -> {
                                // Other list types are re-parsed from JSON, so any list shape
                                // counts; an empty or unparseable list fails.
                                val listModel = item.inputValue?.listData?.toJson()?.let { json -> MISACommon.convertJsonToList<Any>(json, object : TypeToken<ArrayList<Any>>() {}.type) }
                                if (listModel.isNullOrEmpty()) {
                                    MISACommon.showToastError(
                                        AMISApplication.mInstance,
                                        AMISApplication.mInstance.getString(R.string.validate_profile_input, item.inputConfigName)
                                    )
                                    return false
                                }
                            }
                            else -> {
                                if (item.inputValue?.valueInput != null && item.inputValue?.valueInput.toString().isNotEmpty()) {

                                } else {
                                    MISACommon.showToastError(
                                        AMISApplication.mInstance,
                                        AMISApplication.mInstance.getString(R.string.validate_profile_input, item.inputConfigName)
                                    )
                                    return false
                                }
                            }
                        }
                    }

                    else -> {
                        // Remaining types need a non-null valueInput whose string form is not
                        // empty; a string of spaces passes.
                        if (item.inputValue?.valueInput != null && item.inputValue?.valueInput.toString().isNotEmpty()) {

                        } else {
                            MISACommon.showToastError(
                                AMISApplication.mInstance,
                                AMISApplication.mInstance.getString(R.string.validate_profile_input, item.inputConfigName)
                            )
                            return false
                        }
                    }
                }
            }
        }
        return true
    }



    /**
     * Uses the same userGroupID derivation as the overload taking DialogIsForwardProcess, but
     * takes a SendToNextStepDialog, defaults consumer to null and hands the choice to
     * NextStepExecutorSelector. Kotlin picks the overload from the dialog argument's static type,
     * so a bare null literal for dialog is ambiguous while a consumer is also passed.
     */
    fun showChoosePeopleStepAfter(stepExecution: StepExecution, parentFragmentManager: FragmentManager, navigator: Navigator, context: Context, dialog: SendToNextStepDialog?, consumer: ((StepExecution) -> Unit)? = null) {
        if (stepExecution.userGroupID.isNullOrEmpty()) {
            val userGroupIds = StringBuilder()
            stepExecution.executor?.executorDetail?.forEach { employee ->
                val id = employee.userGroupID ?: employee.jobPositionID ?: employee.organizationUnitID ?: employee.jobGroupID
                if (id != null && id.isNotEmpty()) {
                    userGroupIds.append(id).append(";")
                }
            }
            if (userGroupIds.isNotEmpty()) {
                stepExecution.userGroupID = userGroupIds.toString()
            }
        }
        // Opens the single-choice executor picker with the derived userGroupID. With no executor
        // details, an empty list is passed. The choice is handled by NextStepExecutorSelector.
        navigator.addFragment(R.id.flRoot, ChooseProcessEmployeeFragment.newInstance(stepExecution.executor?.executorDetail
                ?: arrayListOf(), EnumChooseEmployeeMode.SINGLE_MODE, context.getString(R.string.implementer), NextStepData(
                executor = stepExecution.executor,
                userGroupID = stepExecution.userGroupID
        ), NextStepExecutorSelector(stepExecution, consumer, dialog, parentFragmentManager)))
    }
}
