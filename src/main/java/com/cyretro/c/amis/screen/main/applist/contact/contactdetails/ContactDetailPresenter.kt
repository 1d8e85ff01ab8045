/*
 * Presenter for the contact detail screen. It loads the detail display layout, the connected-app
 * check and four permission flags from apiService. It turns one display-field config plus an
 * EmployeeEntity into the rows the view shows, and it edits the employee's tags, favourite flag
 * and recent-contact record. Every request goes through model?.async with an ICallbackResponse, so
 * results reach the view or a lambda supplied by the caller rather than being returned. Tag
 * editing depends on shared state: getTagOfEmployee stores the employee's current tags in tagList,
 * and setTagForEmployee later reads it to choose between a plain insert, a remove-then-insert
 * replace and a plain removal.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.DisplayFieldConfigEntity
import com.cyretro.c.amis.data.entities.contact.DisplayGroupConfigEntity
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.contact.InsertEmployeeToTagEntity
import com.cyretro.c.amis.data.entities.contact.PermissonContact
import com.cyretro.c.amis.data.entities.contact.UpdateFavouriteParamEntity
import com.cyretro.c.amis.data.entities.contact.UpdateRecentContactParamEntity
import com.cyretro.c.amis.data.entities.tag.EmployeeGetTagParam
import com.cyretro.c.amis.data.entities.tag.EmployeeRemoveTagParam
import com.cyretro.c.amis.data.entities.tag.TagEntity
import com.cyretro.c.amis.events.AddEmployeeWithTagEvent
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters.ContactDetailEnum
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters.ItemContactInfo
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters.ItemPersonalAndEmergencyInfo
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ContactDetailPresenter(view: IContactDetailView, disposable: CompositeDisposable) :
    BasePresenter<IContactDetailView, BaseModel>(view, disposable),
    IContactDetailPresenter {

    /**
     * Field names shown as contact-info rows rather than personal rows; convertDataConfigToItem
     * checks displayField against it, or fieldName when the group is ConnectInfo. Only names that
     * convertToContactInfoItem matches by case get an icon and a ContactDetailEnum type; the GFN
     * entries fall to its generic lookup with neither. GFN2CustomName is listed here but excluded
     * explicitly by the routing condition.
     */
    private val listFieldContactInfo = arrayListOf(
        "OfficeEmail", "Email", "OfficeTel", "HomeTel",
        "ContactTel", "Mobile", "OtherMobile", "Facebook",
        "Skype", "Zalo", "ContactMobile", "OtherEmail", "GFN1Custom",
        "GFN2Custom", "GFN3Custom", "GFN4Custom", "GFN5Custom", "GFN6Custom", "GFN7Custom",
        "GFN8Custom", "GFN9Custom", "GFN10Custom", "GFN11Custom", "GFN12Custom", "GFN13Custom",
        "GFN14Custom", "GFN15Custom", "GFN16Custom", "GFN17Custom", "GFN18Custom", "GFN19Custom",
        "GFN20Custom", "GFN21Custom", "GFN2CustomID", "GFN2CustomName"
    )
    /**
     * The employee's tags as last loaded by getTagOfEmployee, and null until that call succeeds.
     * setTagForEmployee decides what to remove from this list, so if it runs before any tags are
     * loaded it treats the employee as untagged.
     */
    var tagList: ArrayList<TagEntity>? = null
    /**
     * The model?.async calls below run every request through this model.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Fetches the per-group field layout for the detail screen. A failure goes through the same
     * getDisplayConfigSuccess callback with null, so the view must read a null list as the failure
     * case. The loading dialog can be hidden more than once, from onSuccess or onFail and again
     * from onFinish.
     */
    override fun getDisplayConfig() {
        try {
            view.showDialogLoading()
            model?.async(
                this, apiService.getDetailDisplayConfig(), object :
                    ICallbackResponse<ArrayList<DisplayGroupConfigEntity>> {
                    override fun onSuccess(response: ArrayList<DisplayGroupConfigEntity>?) {
                        view.hideDialogLoading()
                        view.getDisplayConfigSuccess(response)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.getDisplayConfigSuccess(null)

                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Tells the caller through haveEmployeeProfile whether the reported connected app is the
     * employee-profile app. A request error, a server failure, a throw while building the call and
     * a response that is not a map each end in false. The lambda therefore gets true only when
     * AppCode equals EmployeesProfile.
     */
    override fun getEmployeeConnectedApp(haveEmployeeProfile: (Boolean) -> Unit) {
        try {
            model?.async(this, apiService.getEmployeeProfileConnectedApp(), object :
                ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    try {
                        // The response is typed Any, so Gson hands a JSON object over as a
                        // LinkedTreeMap. A null or non-object body makes the cast throw, and the
                        // catch below answers false. Example: {"AppCode":"EmployeesProfile"} gives
                        // true, while any other AppCode, or none at all, gives false.
                        haveEmployeeProfile((response as LinkedTreeMap<*, *>)["AppCode"] == "EmployeesProfile")
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        haveEmployeeProfile(false)
                    }
                }

                override fun onError(e: Throwable) {
                    haveEmployeeProfile(false)
                }

                override fun onFail(error: String?) {
                    haveEmployeeProfile(false)
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            haveEmployeeProfile(false)
        }
    }

    /**
     * Requests the contact-profile permissions for userId with a body of the form {"UserID":
     * userId}. It hands consumer four flags in a fixed order: employee, salary history,
     * accomplishment, incident. A flag missing from the response, or a null response, makes that
     * flag false. An error, a failure or a throw while building the request makes all four false.
     */
    override fun getPermissionProfile(
        userId: String,
        consumer: (Boolean, Boolean, Boolean, Boolean) -> Unit
    ) {
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("UserID", userId)
            model?.async(
                this,
                apiService.getPermissionContactProfile(jsonObject),
                object :
                    ICallbackResponse<PermissonContact> {
                    override fun onError(e: Throwable) {
                        consumer(false, false, false, false)
                    }

                    override fun onFail(error: String?) {
                        consumer(false, false, false, false)
                    }

                    override fun onSuccess(response: PermissonContact?) {
                        consumer(
                            response?.Employee ?: false,
                            response?.employeeSalaryHistory ?: false,
                            response?.Accomplishment ?: false,
                            response?.incident ?: false
                        )
                    }

                })
        } catch (e: Exception) {
            consumer(false, false, false, false)
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the row list for a single display-field config. The list sent to
     * onSuccessConvertDataConfigToItem holds at most one item. It is empty when the value is the
     * "--" placeholder or the converter returned null, so the view gets the callback on every call
     * that does not throw.
     */
    override fun convertDataConfigToItem(
        dataConfig: DisplayFieldConfigEntity,
        employeeEntity: EmployeeEntity,
        groupConfigCode: String?
    ) {
        try {
            val listItem = arrayListOf<Any>()
            // With neither name set, both inner branches send the config to the personal
            // converter. Its when matches no fieldName case there and falls to its generic lookup.
            if (dataConfig.displayField.isNullOrEmpty() && dataConfig.fieldName.isNullOrEmpty()) {
                if (listFieldContactInfo.contains(dataConfig.fieldName)) {
                    convertToPersonalAndEmergencyItem(dataConfig, employeeEntity)?.let {
                        if (it.content != "--")
                            listItem.add(it)
                    }
                } else {
                    convertToPersonalAndEmergencyItem(dataConfig, employeeEntity)?.let {
                        if (it.content != "--")
                            listItem.add(it)
                    }
                }
            } else if (dataConfig.displayField != "GFN2CustomName"
                && ((!dataConfig.displayField.isNullOrEmpty() && listFieldContactInfo.contains(
                    dataConfig.displayField
                ))
                        || (dataConfig.displayField.isNullOrEmpty() && listFieldContactInfo.contains(
                    dataConfig.fieldName
                ) && groupConfigCode == "ConnectInfo"))
            ) {
                // Reached in two cases: displayField names a contact field other than
                // GFN2CustomName, or displayField is empty and fieldName names a contact field
                // within the ConnectInfo group. Example: displayField "Mobile" gives a phone row.
                // An empty displayField with fieldName "Email" gives an email row in ConnectInfo
                // but a personal row in any other group. The converter gets displayField when it
                // is set, otherwise fieldName.
                val content = convertToContactInfoItem(
                    dataConfig,
                    dataConfig.displayField ?: dataConfig.fieldName,
                    employeeEntity
                )
                if (content.content != "--")
                    listItem.add(content)
            } else {
                // All remaining configs, including GFN2CustomName and contact fields outside
                // ConnectInfo, become personal/emergency rows; a null result adds nothing.
                convertToPersonalAndEmergencyItem(dataConfig, employeeEntity)?.let {
                    if (it.content != "--")
                        listItem.add(it)
                }
            }
            view.onSuccessConvertDataConfigToItem(listItem)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Produces a caption/value row for one personal or emergency field, chosen by fieldName. Named
     * fields read the matching EmployeeEntity property and keep "--" when it is null or empty. Any
     * other name is looked up by key in the entity serialized to JSON. Returns null when a
     * date-typed generic field throws during conversion, or when an exception escapes the inner
     * handlers.
     */
    private fun convertToPersonalAndEmergencyItem(
        dataConfig: DisplayFieldConfigEntity, employeeEntity: EmployeeEntity
    ): ItemPersonalAndEmergencyInfo? {
        try {
            // Placeholder for a missing value; convertDataConfigToItem drops rows that carry it.
            var valueString = "--"
            when (dataConfig.fieldName) {
                "Gender" -> {
                    if (!MISACommon.isNullOrEmpty(employeeEntity.gender)) {
                        try {
                            // Gender is stored as a code: "0" shows the female string, "1" the
                            // male string, and any other code keeps "--".
                            when (employeeEntity.gender) {
                                "0" -> valueString = mContext.getString(R.string.gender_female)
                                "1" -> valueString = mContext.getString(R.string.gender_male)
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                "CurrentAddress" -> {
                    if (!MISACommon.isNullOrEmpty(employeeEntity.currentAddress)) {
                        valueString = employeeEntity.currentAddress ?: valueString
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                "Address" -> {
                    // Gives the same result as the other text fields, written as an if expression:
                    // a null or empty address shows "--".
                    valueString = if (!MISACommon.isNullOrEmpty(employeeEntity.address)) {
                        employeeEntity.address ?: ""
                    } else {
                        "--"
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                "BirthDay" -> {
                    if (!MISACommon.isNullOrEmpty(employeeEntity.birthDay)) {
                        try {
                            // Reformats the stored birthday as day/month/year, for example
                            // 17/05/1990. If the conversion throws, the row is still returned,
                            // showing "--".
                            valueString =
                                DateTimeUtil.convertDateTime(
                                    employeeEntity.birthDay ?: "",
                                    "dd/MM/yyyy"
                                )
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                "BirthPlace" -> {
                    if (!MISACommon.isNullOrEmpty(employeeEntity.birthPlace)) {
                        valueString = employeeEntity.birthPlace ?: valueString
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                "MaritalStatusName" -> {
                    if (!MISACommon.isNullOrEmpty(employeeEntity.maritalStatusName)) {
                        valueString = employeeEntity.maritalStatusName ?: valueString
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                "BloodTypeName" -> {
                    if (!MISACommon.isNullOrEmpty(employeeEntity.bloodTypeName)) {
                        valueString = employeeEntity.bloodTypeName ?: valueString
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                "Height" -> {
                    if (!MISACommon.isNullOrEmpty(employeeEntity.height)) {
                        valueString = employeeEntity.height ?: valueString
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                "Weight" -> {
                    if (!MISACommon.isNullOrEmpty(employeeEntity.weight)) {
                        valueString = employeeEntity.weight ?: valueString
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                "JobPositionName" -> {
                    valueString = if (!MISACommon.isNullOrEmpty(employeeEntity.jobPositionName)) {
                        employeeEntity.jobPositionName ?: ""
                    } else {
                        "--"
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                "ReceiveDate" -> {
                    if (!MISACommon.isNullOrEmpty(employeeEntity.receiveDate)) {
                        try {
                            // As with BirthDay, a conversion failure leaves "--" and the row is
                            // still returned; HireDate below works the same way.
                            valueString =
                                DateTimeUtil.convertDateTime(
                                    employeeEntity.receiveDate ?: "",
                                    "dd/MM/yyyy"
                                )
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                "HireDate" -> {
                    if (!MISACommon.isNullOrEmpty(employeeEntity.hireDate)) {
                        try {
                            valueString =
                                DateTimeUtil.convertDateTime(
                                    employeeEntity.hireDate ?: "",
                                    "dd/MM/yyyy"
                                )

                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                "ContactName" -> {
                    if (!MISACommon.isNullOrEmpty(employeeEntity.contactName)) {
                        valueString = employeeEntity.contactName ?: valueString
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                "ContactMobile" -> {
                    if (!MISACommon.isNullOrEmpty(employeeEntity.contactMobile)) {
                        valueString = employeeEntity.contactMobile ?: valueString
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                "ContactTel" -> {
                    if (!MISACommon.isNullOrEmpty(employeeEntity.contactTel)) {
                        valueString = employeeEntity.contactTel ?: valueString
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                "RelationshipName" -> {
                    if (!MISACommon.isNullOrEmpty(employeeEntity.relationshipName)) {
                        valueString = employeeEntity.relationshipName ?: valueString
                    }
                    return ItemPersonalAndEmergencyInfo(dataConfig.caption, valueString)
                }
                else -> {
                    // Holds the raw value read from the serialized entity. It stays empty if the
                    // lookup throws and is turned into "--" below when blank.
                    var stringFields = ""
                    try {
                        try {
                            // Keys are the names Gson writes for EmployeeEntity's properties, and
                            // displayField is preferred over fieldName when both are set. A
                            // missing key makes get throw, and a non-string value makes the cast
                            // throw. Either is caught here and leaves stringFields empty.
                            val json = JSONObject(Gson().toJson(employeeEntity))
                            stringFields = if (!dataConfig.displayField.isNullOrEmptyOrBlankValue()) {
                                json.get(dataConfig.displayField) as String
                            } else if (!dataConfig.fieldName.isNullOrEmptyOrBlankValue()) {
                                json.get(dataConfig.fieldName) as String
                            } else {
                                "--" // với các trường dữ liệu ko tích hợp
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                        try {
                            if (stringFields.isNullOrEmptyOrBlankValue()) stringFields = "--"
                            // Data type 4 marks a date. The stored value is parsed with the
                            // millisecond pattern and shown as day/month/year, so
                            // 1990-05-17T00:00:00.000 becomes 17/05/1990. A null conversion result
                            // falls back to "--"; a throw returns null, so the caller adds no row.
                            if (dataConfig.dataType == 4/*Date*/) {
                                return ItemPersonalAndEmergencyInfo(
                                    dataConfig.caption,
                                    DateTimeUtil.convertDateToString(
                                        DateTimeUtil.convertStringToDate(
                                            stringFields,
                                            format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                        ), "dd/MM/yyyy"
                                    ) ?: valueString
                                )
                            }
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                            return null
                        }
                        // Non-date values are shown as read, or as "--" when blank.
                        return ItemPersonalAndEmergencyInfo(
                            dataConfig.caption, stringFields
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            }
            // Reached only when the generic branch throws outside its inner handlers, since every
            // named case returns above.
            return null
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return null
        }
    }

    /**
     * Builds a contact row for field. The row holds the value ("--" when null or empty), an icon
     * and a ContactDetailEnum that classes it as a phone, email or messaging entry; Mobile alone
     * passes a fifth argument, true. Names without a case, such as the GFN custom fields, get no
     * icon and no type. Any throw, such as a missing JSON key in that generic case, returns a "--"
     * row, which the caller drops.
     */
    private fun convertToContactInfoItem(
        dataConfig: DisplayFieldConfigEntity,
        field: String?,
        employeeEntity: EmployeeEntity
    ): ItemContactInfo {
        try {
            when (field) {
                "Mobile" -> {
                    return ItemContactInfo(
                        dataConfig.caption, (employeeEntity.mobile ?: "").ifEmpty { "--" },
                        R.drawable.ic_phone32,
                        ContactDetailEnum.PHONE,
                        true
                    )
                }
                "HomeTel" -> {
                    return ItemContactInfo(
                        dataConfig.caption, (employeeEntity.homeTel ?: "").ifEmpty { "--" },
                        R.drawable.ic_other32,
                        ContactDetailEnum.PHONE
                    )
                }
                "OfficeTel" -> {
                    return ItemContactInfo(
                        dataConfig.caption, (employeeEntity.officeTel ?: "").ifEmpty { "--" },
                        R.drawable.ic_call32,
                        ContactDetailEnum.PHONE
                    )
                }
                "ContactMobile" -> {
                    return ItemContactInfo(
                        dataConfig.caption, (employeeEntity.contactMobile ?: "").ifEmpty { "--" },
                        R.drawable.ic_phone32,
                        ContactDetailEnum.PHONE
                    )
                }
                "ContactTel" -> {
                    return ItemContactInfo(
                        dataConfig.caption, (employeeEntity.contactTel ?: "").ifEmpty { "--" },
                        R.drawable.ic_call32,
                        ContactDetailEnum.PHONE
                    )
                }
                "OtherMobile" -> {
                    return ItemContactInfo(
                        dataConfig.caption, (employeeEntity.otherMobile ?: "").ifEmpty { "--" },
                        R.drawable.ic_other32,
                        ContactDetailEnum.PHONE
                    )
                }
                "Zalo" -> {
                    return ItemContactInfo(
                        dataConfig.caption, (employeeEntity.zalo ?: "").ifEmpty { "--" },
                        R.drawable.ic_zalo,
                        ContactDetailEnum.ZALO
                    )
                }
                "Email" -> {
                    return ItemContactInfo(
                        dataConfig.caption, (employeeEntity.email ?: "").ifEmpty { "--" },
                        R.drawable.ic_email32,
                        ContactDetailEnum.EMAIL
                    )
                }

                "Skype" -> {
                    return ItemContactInfo(
                        dataConfig.caption, (employeeEntity.skype ?: "").ifEmpty { "--" },
                        R.drawable.ic_skype32,
                        ContactDetailEnum.SKYPE
                    )
                }
                "OfficeEmail" -> {
                    return ItemContactInfo(
                        dataConfig.caption, (employeeEntity.officeEmail ?: "").ifEmpty { "--" },
                        R.drawable.ic_email32,
                        ContactDetailEnum.EMAIL
                    )
                }
                "OtherEmail" -> {
                    return ItemContactInfo(
                        dataConfig.caption, (employeeEntity.otherEmail ?: "").ifEmpty { "--" },
                        R.drawable.ic_other32,
                        ContactDetailEnum.EMAIL
                    )
                }
                "Facebook" -> {
                    return ItemContactInfo(
                        dataConfig.caption, (employeeEntity.facebook ?: "").ifEmpty { "--" },
                        R.drawable.ic_facebook32,
                        ContactDetailEnum.FACEBOOK
                    )
                }
                else -> {
                    // Other fields are read from the serialized entity by the chosen field name,
                    // or by fieldName when no display field is chosen
                    val strDate = JSONObject(Gson().toJson(employeeEntity)).get(
                        field.takeUnless { it.isNullOrEmpty() } ?: dataConfig.fieldName ?: ""
                    ) as String
                    // Unlike the named cases, an empty string read here is not turned into "--",
                    // so the caller keeps and shows the row.
                    return ItemContactInfo(
                        dataConfig.caption, strDate, null, null
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return ItemContactInfo(dataConfig.caption, "--", null, null)
        }
    }

    /**
     * All tags of the signed-in user, for the detail screen's tag choice; null when the call fails.
     */
    fun getAllTag(consumer: (ArrayList<TagEntity>?) -> Unit) {
        // The result goes only to consumer; tagList is not touched.
        model?.async(this, apiService.getTag(), object : ICallbackResponse<ArrayList<TagEntity>> {
            override fun onSuccess(response: ArrayList<TagEntity>?) = consumer(response)
            override fun onFail(error: String?) = consumer(null)
        })
    }

    /**
     * Loads the tags already attached to this employee, by contact ID, and stores them in tagList
     * for setTagForEmployee. A successful call may store null, and a failed call leaves the
     * earlier tagList in place. The view learns the outcome through getTagEmployeeDone.
     */
    override fun getTagOfEmployee(employeeEntity: EmployeeEntity) {
        model?.async(
            this,
            apiService.getTagOfEmployee(EmployeeGetTagParam(employeeEntity.contactID)),
            object :
                ICallbackResponse<ArrayList<TagEntity>> {

                override fun onSuccess(response: ArrayList<TagEntity>?) {
                    tagList = response
                    view.getTagEmployeeDone(true)
                }

                override fun onFail(error: String?) {
                    view.getTagEmployeeDone(false)
                }
            }
        )
    }

    /**
     * Makes listAdd the employee's whole tag set. With tags to add and none loaded, it inserts
     * them. With tags to add and some loaded, it removes every loaded tag and inserts listAdd from
     * the remove callback. With nothing to add, it removes every loaded tag. Example: loaded [A,
     * B] and listAdd [B, C] removes A and B, then inserts B and C.
     */
    override fun setTagForEmployee(
        employeeEntity: EmployeeEntity,
        listAdd: ArrayList<TagEntity>
    ) {
        view.showDialogLoading()
        try {
            if (listAdd.isNotEmpty()) {
                if (tagList.isNullOrEmpty()) {
                    val list = arrayListOf<InsertEmployeeToTagEntity>()
                    listAdd.forEach {
                        list.add(InsertEmployeeToTagEntity().setTag(it, employeeEntity))
                    }
                    insertEmployeeWithTag(list)
                } else {
                    removeEmployees(employeeEntity, tagList ?: arrayListOf(), listAdd)
                }
            } else {
                // Nothing to add and nothing loaded means no request is sent, so the dialog is
                // hidden here and setTagForEmployeeDone is not called.
                if (tagList.isNullOrEmpty()) view.hideDialogLoading()
                tagList?.let {
                    if (it.isNotEmpty()) {
                        removeEmployees(employeeEntity, it)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends one insert entry per tag in a single request. Success and failure both call
     * setTagForEmployeeDone, but only success posts AddEmployeeWithTagEvent. onFinish hides the
     * dialog that the result handlers show.
     */
    internal fun insertEmployeeWithTag(params: ArrayList<InsertEmployeeToTagEntity>) {
        try {
            model?.async(this, apiService.addEmployeeWithTag(params), object :
                ICallbackResponse<ArrayList<TagEntity>> {
                override fun onSuccess(response: ArrayList<TagEntity>?) {
                    view.showDialogLoading()
                    view.setTagForEmployeeDone()
                    EventBus.getDefault().post(AddEmployeeWithTagEvent())
                }

                override fun onFail(error: String?) {
                    view.showDialogLoading()
                    view.setTagForEmployeeDone()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Detaches the employee from every tag in listTagRemove in one request, with one
     * EmployeeRemoveTagParam per tag carrying its ID and the employee's contact ID. When
     * listTagAdd is given, the removal is the first half of a replace, and the insert starts only
     * after the removal succeeds. If the removal fails, no insert is made, but
     * setTagForEmployeeDone is still called.
     */
    private fun removeEmployees(
        employeeEntity: EmployeeEntity,
        listTagRemove: ArrayList<TagEntity>,
        listTagAdd: ArrayList<TagEntity>? = null
    ) {
        try {
            view.showDialogLoading()
            val listRemove = arrayListOf<EmployeeRemoveTagParam>()
            listTagRemove.forEach {
                listRemove.add(EmployeeRemoveTagParam(it.tagID, employeeEntity.contactID))
            }
            model?.async(this, apiService.removeEmployeeOfTag(listRemove), object :
                ICallbackResponse<Any> {
                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    listTagAdd?.let {
                        val list = arrayListOf<InsertEmployeeToTagEntity>()
                        listTagAdd.forEach {
                            list.add(
                                InsertEmployeeToTagEntity().setTag(
                                    it,
                                    employeeEntity
                                )
                            )
                        }
                        insertEmployeeWithTag(list)
                    }
                    // In a replace, insertEmployeeWithTag reports completion once the insert
                    // finishes; a plain removal reports it here.
                    if (listTagAdd == null) {
                        EventBus.getDefault().post(AddEmployeeWithTagEvent())
                        view.setTagForEmployeeDone()
                    }
                    // Hidden here even when an insert has just been started; that insert's own
                    // callbacks show and hide the dialog again.
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.setTagForEmployeeDone()
                    view.hideDialogLoading()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends the favourite change. Only success reaches the view, through updateFavouriteSuccess; a
     * failure just hides the dialog.
     */
    override fun updateFavourite(param: UpdateFavouriteParamEntity) {
        view.showDialogLoading()
        model?.async(this, apiService.updateFavourite(param), object :
            ICallbackResponse<Any> {
            override fun onSuccess(response: Any?) {
                view.hideDialogLoading()
                view.updateFavouriteSuccess()
            }

            override fun onFail(error: String?) {
                view.hideDialogLoading()

            }

        })
    }

    /**
     * Records the contact as recently viewed. Both outcomes are ignored and no dialog is shown.
     */
    override fun updateRecentContact(param: UpdateRecentContactParamEntity) {
        model?.async(this, apiService.updateRecentContact(param), object :
            ICallbackResponse<Any> {
            override fun onSuccess(response: Any?) {

            }

            override fun onFail(error: String?) {
            }

        })
    }


}
