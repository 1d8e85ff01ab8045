/*
 * Drives the add/edit screen for a shift-change application. It loads working shifts, the approval
 * process and application details from the timesheet API, and it saves, deletes and approves
 * applications and saves notes, reporting back through the view and caller-supplied callbacks.
 * Every request goes through model.async with this presenter and an ICallbackResponse, and most
 * user actions pair showDialogLoading with hideDialogLoading in each callback.
 * getChangeShiftProcessSetting stores the fetched process in mProcess, which saveChangeShift and
 * calculateNextStep later read, so that fetch must succeed before a save can compute approval
 * steps. calculateNextStep serializes the application to JSON and checks each condition of the
 * current approval step against it to choose the step the request moves to.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ChildApplication
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.NoteInsertUpdateParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.WorkingShiftParam
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.entities.timesheet.ProcessApprovalStep
import com.cyretro.c.amis.data.entities.timesheet.StepDetail
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.joinWith
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftApproveRequestParam
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Passes view and compositeDisposable straight to BasePresenter; the state declared here is
 * tsApiService and mProcess.
 */
class AddEditChangeShiftPresenter(
    view: IAddEditChangeShiftView,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<IAddEditChangeShiftView, BaseModel>(view, compositeDisposable),
    IAddEditChangeShiftPresenter {
    /**
     * One timesheet API client is created per presenter instance and used by every request in this
     * class except saveToUserOption.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    /**
     * A plain BaseModel runs the async calls; wherever model is null, the model?.let blocks below
     * make no request and none of their callbacks run.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Hands the full shift list to consumer, or null when the request fails; an exception thrown
     * while starting the request is only logged, so consumer is not called in that case.
     */
    override fun getAllWorkingShift(consumer: (ArrayList<WorkingShiftEntity>?) -> Unit) {
        try {
            model?.let {
                it.async(
                    this,
                    tsApiService.getListAllWorkshift(),
                    object : ICallbackResponse<ArrayList<WorkingShiftEntity>?> {
                        override fun onSuccess(response: ArrayList<WorkingShiftEntity>?) {
                            consumer(response)
                        }

                        override fun onFail(error: String?) {
                            consumer(null)
                        }
                    }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Stores the chosen approver, approvalToID with approvalName, as the changeShiftEmployee entry
     * of a CnBUserOptionObject and sends it through apiService rather than tsApiService, with no
     * callback, so the result is neither reported nor waited for.
     */
    override fun saveToUserOption(mChangeShiftAppEmployeeModel: ChangeShiftAppEmployeeModel) {
        try {
            val cnBUserOption = CnBUserOptionObject()
            val shift = ChildApplication(
                mChangeShiftAppEmployeeModel.approvalToID,
                mChangeShiftAppEmployeeModel.approvalName
            )
            cnBUserOption.changeShiftEmployee = shift

            model?.let {
                it.async(
                    this,
                    apiService.saveCnBUserOption(cnBUserOption)
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Tính bước phê duyệt tiếp theo
     */
    private fun calculateNextStep(mLeaveApplication: ChangeShiftAppEmployeeModel): Int {
        // Only saveChangeShift calls this, and only for state ADD, so in practice the search
        // starts at step 1; any other state would resume from the stored step, or 2 when that is
        // null.
        var nextStep = 1
        if (mLeaveApplication.state != EntityState.ADD) {
            nextStep = mLeaveApplication.step ?: 2
        }
        var mlcs: StepDetail
        try {
            //Khởi tạo lại trường mCondition Valid = false cho tất cả các điều kiện
            mProcess?.processApprovalStep?.forEach {
                it.stepDetails?.forEach { mCondition ->
                    mCondition.isValid = false
                }
            }
            // Gson turns the application into JSON so each condition can read a field by its
            // serialized name; the conversion sits in the outer try, so a failure here skips
            // straight to the outer catch.
            val jsonObject = JSONObject(Gson().toJson(mLeaveApplication))
            if (!mProcess?.processApprovalStep.isNullOrEmpty()) {
                try {
                    // nextStep is one-based while the list is zero-based; a step number past the
                    // end throws, and the inner catch then lets the method fall through to
                    // nextStep + 1.
                    val mStep: ProcessApprovalStep = mProcess?.processApprovalStep!![nextStep - 1]
                    //Tự động set Valid = true nếu condition được chấp nhận
                    val listGroupID: HashSet<Int> = HashSet()
                    if (!mStep.stepDetails.isNullOrEmpty()) {
                        for (i in mStep.stepDetails!!.indices) {
                            mlcs = mStep.stepDetails!![i]
                            // Group IDs are collected while details are scanned; a group is
                            // satisfied only when every detail in it is valid, so details in one
                            // group combine as AND and separate groups as OR.
                            listGroupID.add(mlcs.conditionGroupID)
                            HashSet<Int>().add(mlcs.conditionGroupID)

                            //Lấy giá trị của trường mCondition cần so sánh.
                            val conditionFieldName =
                                jsonObject[mlcs.conditionFieldName]
                            // A condition type or operator that reaches an else branch leaves
                            // isValid false, so the group containing that detail can never be
                            // satisfied.
                            when (EConditionType.enumOf(mlcs.conditionType)) {
                                EConditionType.CHOOSE_ONE -> {
                                    //Kiểu chọn 1 trong danh sách
                                    val conditionValueChoose =
                                        mlcs.conditionValueID?.toInt()
                                    // conditionValueID holds a single number here; EQUAL passes
                                    // when the serialized field equals it and DIFFERENT when it
                                    // does not, compared with equals against an Int.
                                    when (EOperatorType.enumOf(mlcs.operatorType)) {
                                        EOperatorType.DIFFERENT -> if (conditionFieldName != conditionValueChoose) mlcs.isValid =
                                            true

                                        EOperatorType.EQUAL -> if (conditionFieldName == conditionValueChoose) mlcs.isValid =
                                            true

                                        else -> {}
                                    }
                                }
                                // IDs are stored as a semicolon list, e.g. "2;5" becomes [2, 5],
                                // so EQUAL passes for a field value of 5 and DIFFERENT passes for
                                // 7; a piece that is not an integer throws NumberFormatException
                                // and ends evaluation in the inner catch.
                                EConditionType.CHOOSE_MANY -> {
                                    //Kiểu chọn nhiều trong danh sách
                                    val conditionValuesChoose =
                                        mlcs.conditionValueID?.split(";")?.map { it.toInt() }
                                    // A null conditionValueID skips the operator check entirely,
                                    // so this detail stays invalid.
                                    if (!conditionValuesChoose.isNullOrEmpty()) {
                                        when (EOperatorType.enumOf(mlcs.operatorType)) {
                                            EOperatorType.DIFFERENT -> if (!conditionValuesChoose.contains(
                                                    conditionFieldName
                                                )
                                            ) mlcs.isValid = true

                                            EOperatorType.EQUAL -> if (conditionValuesChoose.contains(
                                                    conditionFieldName
                                                )
                                            ) mlcs.isValid = true

                                            else -> {}
                                        }
                                    }
                                }
                                // Organization conditions are evaluated exactly like CHOOSE_MANY:
                                // the field value is looked up in the semicolon-separated ID list.
                                EConditionType.CHOOSE_ORGANIZATION -> {
                                    // Kiểu chọn đơn vị
                                    val conditionValuesChoose =
                                        mlcs.conditionValueID?.split(";")?.map { it.toInt() }
                                    if (!conditionValuesChoose.isNullOrEmpty()) {
                                        when (EOperatorType.enumOf(mlcs.operatorType)) {
                                            EOperatorType.DIFFERENT -> if (!conditionValuesChoose.contains(
                                                    conditionFieldName
                                                )
                                            ) mlcs.isValid = true
                                            EOperatorType.EQUAL -> if (conditionValuesChoose.contains(
                                                    conditionFieldName
                                                )
                                            ) mlcs.isValid = true
                                            else -> {}
                                        }
                                    }
                                }
                                // Numeric fields are cast to Double and truncated with toInt
                                // before being compared with the integer conditionValue, so 7.9
                                // counts as 7: BIGGER than 7 fails while BIGGER_OR_EQUAL 7 passes.
                                // A field of another type makes the cast throw, which the inner
                                // catch handles.
                                EConditionType.NUMBER -> {
                                    val conditionValue = mlcs.conditionValue

                                    when (EOperatorType.enumOf(mlcs.operatorType)) {
                                        EOperatorType.DIFFERENT -> if ((conditionFieldName as Double).toInt() != conditionValue)
                                            mlcs.isValid = true

                                        EOperatorType.EQUAL -> if ((conditionFieldName as Double).toInt() == conditionValue)
                                            mlcs.isValid = true

                                        EOperatorType.SMALLER_OR_EQUAL -> if ((conditionFieldName as Double).toInt() <= conditionValue
                                        ) mlcs.isValid =
                                            true
                                        EOperatorType.SMALLER -> if ((conditionFieldName as Double).toInt() < conditionValue) mlcs.isValid =
                                            true

                                        // IN_RANGE alone skips truncation: the bare cast
                                        // smart-casts the field to Double, which is then checked
                                        // inclusively against conditionValueFrom and
                                        // conditionValueTo, so 7.9 passes for 5 to 8 and fails for
                                        // 8 to 10.
                                        EOperatorType.IN_RANGE -> {
                                            conditionFieldName as Double
                                            if (mlcs.conditionValueFrom <= conditionFieldName && conditionFieldName <= mlcs.conditionValueTo) mlcs.isValid =
                                                true
                                        }
                                        EOperatorType.BIGGER_OR_EQUAL -> if ((conditionFieldName as Double).toInt() >= conditionValue
                                        ) mlcs.isValid =
                                            true
                                        EOperatorType.BIGGER -> if ((conditionFieldName as Double).toInt() > conditionValue) mlcs.isValid =
                                            true

                                        else -> {}
                                    }
                                }
                                else -> {}
                            }
                        }
                        // Groups are tried in HashSet iteration order, which is not ordered by ID
                        // despite the variable name, and the first fully valid group decides the
                        // result.
                        if (listGroupID.size > 0) {
                            val sortedListGroupID = listGroupID.toTypedArray()
                            for (element in sortedListGroupID) {
                                // Filters the whole step again by group ID, so each group's size
                                // and valid count cover every detail carrying that ID.
                                val listValidOfGroup = mStep.stepDetails?.filter {
                                    (it.conditionGroupID == element as Int?)
                                }
                                val sizeOfGroup = listValidOfGroup?.size ?: 0

                                // get total size
                                if (sizeOfGroup > 0) {
                                    val numberOfCorrectArrays = listValidOfGroup?.filter {
                                        (it.isValid)
                                    }
                                    // For example, a group of three details, all valid, whose
                                    // first detail has conditionActionStep 3 returns 3 at once;
                                    // with only two valid the loop moves on to the next group.
                                    val numberOfCorrect = numberOfCorrectArrays!!.size

                                    // if number of correct = length
                                    if (numberOfCorrect == sizeOfGroup) {
                                        // get step wil be used
                                        val conditionActionStep =
                                            listValidOfGroup?.get(0)?.conditionActionStep
                                        // A null conditionActionStep on the group's first detail
                                        // falls back to the step after nextStep, e.g. 2 when
                                        // starting from 1.
                                        nextStep = conditionActionStep
                                            ?: nextStep + 1
                                        return nextStep
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            // Reached when no group is fully valid, when the process has no step list, or after
            // the inner catch: the request moves on one step, so an ADD with no matching group
            // gives 2.
            nextStep += 1
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // Failures outside the inner block, such as in the reset loop or the JSON conversion,
            // also yield nextStep + 1 rather than an error.
            nextStep += 1
        }
        return nextStep
    }

    /**
     * gửi yêu cầu lên server
     * @param status               trạng thái công nghiệp vụ
     * @param changeShift          đối tượng gửi lên server
     */
    override fun saveChangeShift(
        status: Int,
        changeShift: ChangeShiftAppEmployeeModel,
        successConsumer: () -> Unit
    ) {
        // Mutates changeShift in place before sending it: it marks the application as an employee
        // application, applies status, decides isProcess from mProcess and fills or adjusts fields
        // by state. The loading dialog shown here is hidden in every callback and in the catch.
        try {
            val mUserBO = AppPreferences.cacheUserCAndB
            val userInfo = mUserBO?.userInfo
            view.showDialogLoading()
            changeShift.isEmployeeApp = true
            changeShift.status = status
            // isProcess is true only when MISACommon.isMisa() is false and a loaded process has
            // isApply true; a save made before getChangeShiftProcessSetting has succeeded sends
            // isProcess false and computes no step.
            if (!MISACommon.isMisa()) {
                if (mProcess?.isApply == true) {
                    changeShift.isProcess = true
                    if (changeShift.state == EntityState.ADD) {
                        // Runs after status and isProcess are set, so conditions reading those
                        // fields see the new values, but before the creator fields below are
                        // copied in, so conditions see whatever employee and organization values
                        // the model already holds.
                        val nextStep = calculateNextStep(changeShift)
                        changeShift.nextStep = nextStep
                        // With status 4 the stored step is reset to 1 while nextStep still carries
                        // the computed value; any other status stores the computed step in both
                        // fields.
                        changeShift.step =
                            if (status != 4) nextStep else 1
                    }
                } else
                    changeShift.isProcess = false
            } else changeShift.isProcess = false

            // gán lại thông tin người tạo
            if (changeShift.state == 1) {
                // The creator fields come from the cached user in AppPreferences; if no user is
                // cached, every one of them is set to null.
                changeShift.employeeName = userInfo?.employeeName
                changeShift.employeeCode = userInfo?.employeeCode?.toString()
                changeShift.employeeID = userInfo?.employeeID
                changeShift.tenantID = userInfo?.tenantID
                changeShift.jobPositionID = userInfo?.jobPositionID
                changeShift.jobPositionName = userInfo?.jobPositionName
                changeShift.organizationUnitID = userInfo?.organizationUnitID
                changeShift.organizationUnitName = userInfo?.organizationUnitName
            } else if (changeShift.state == EntityState.EDIT) {
                // trường hợp sửa mà trước đó là từ chối thì phải đẩy o gửi phê duyệt nên cũng phải chuyển process về gửi phê duyệt
                if (changeShift.status == ELeaveApplicationStatus.REJECTED.code) {
                    // Because this runs after status was copied from the parameter, passing the
                    // rejected code on an edit sends the waiting-approve code instead.
                    changeShift.status =
                        ELeaveApplicationStatus.WAITING_APPROVE.code;
                }
            }

            model?.let { model ->
                model.async(
                    this,
                    tsApiService.saveChangeShift(changeShift),
                    object : ICallbackResponse<Any?> {
                        override fun onSuccess(response: Any?) {
                            view.hideDialogLoading()
                            successConsumer.invoke()
                        }

                        override fun onFail(error: String?) {
                            // Shows the server's error text, or the ApplicationError string
                            // resource when isNullOrEmptyOrBlankValue reports that the error has
                            // no usable value.
                            view.showMessage(
                                if (error.isNullOrEmptyOrBlankValue()) {
                                    AMISApplication.mInstance.getString(R.string.ApplicationError)
                                } else
                                    error.toString()
                            )
                            view.hideDialogLoading()
                        }

                        // This outcome is handled apart from onFail: no message is shown here and
                        // the view reacts through its own onInvalidApproverRequest.
                        override fun onInvalidApproverRequest() {
                            view.hideDialogLoading()
                            view.onInvalidApproverRequest()
                        }
                    }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }
    }

    /**
     * xóa yêu cầu ca lên server
     * @param id                   id yêu cầu
     * @param consumer             lam viec khi thanh cong
     */
    override fun deleteChangeShift(id: Int, consumer: () -> Unit) {
        // consumer runs only after a successful delete; a failed request just hides the loading
        // dialog, with no message and no callback.
        try {
            view.showDialogLoading()
            model?.let { model ->
                model.async(
                    this,
                    tsApiService.deleteChangeShift(id),
                    object : ICallbackResponse<ChangeShiftAppEmployeeModel?> {
                        override fun onSuccess(response: ChangeShiftAppEmployeeModel?) {
                            view.hideDialogLoading()
                            consumer.invoke()
                        }

                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                        }
                    }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }
    }

    /**
     * cập nhật ghi chú của nhân viên
     *
     * @param successConsumer      lam viec khi thanh cong
     */
    override fun addEditNote(
        content: String,
        updateTimeKeeperId: Int,
        state: Int,
        noteId: Int?,
        fileAttach: String?,
        successConsumer: (Note?, Int?) -> Unit
    ) {
        // Sends one insert-or-update request whose tenant, user ID and name come from the cached
        // user; noteId may be null, and state is sent to the server and also passed back to
        // successConsumer together with the returned note.
        try {
            view.showDialogLoading()
            val mUserInfo = AppPreferences.cacheUserCAndB?.userInfo
            model?.let { model ->
                model.async(
                    this,
                    tsApiService.insertUpdateNote(
                        NoteInsertUpdateParam(
                            noteId,
                            content,
                            6,
                            updateTimeKeeperId,
                            state,
                            mUserInfo?.tenantID,
                            mUserInfo?.userID,
                            mUserInfo?.fullName,
                            fileAttach
                        )
                    ),
                    object : ICallbackResponse<Note?> {
                        override fun onSuccess(response: Note?) {
                            successConsumer.invoke(response, state)
                            view.hideDialogLoading()
                        }

                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                        }
                    }
                )
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListWorkingShiftByDate(
        dateNow: String,
        workingShiftId: Int?,
        consumer: (ArrayList<WorkingShiftEntity>?) -> Unit
    ) {
        try {
            // The same date is passed as both bounds of WorkingShiftParam, so the query covers
            // that single day; unlike getAllWorkingShift, an exception here also reports null to
            // consumer.
            val mWorkingShiftParam = WorkingShiftParam(dateNow, dateNow, workingShiftId, 6)
            model?.let {
                it.async(
                    this,
                    tsApiService.getListWorkShift(mWorkingShiftParam),
                    object : ICallbackResponse<ArrayList<WorkingShiftEntity>?> {
                        override fun onSuccess(response: ArrayList<WorkingShiftEntity>?) {
                            consumer(response)
                        }

                        override fun onFail(error: String?) {
                            consumer(null)
                        }
                    }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(null)
        }
    }

    override fun getDetailChangeShift(
        id: Int?,
        successConsumer: (ChangeShiftAppEmployeeModel?) -> Unit
    ) {
        // A null id is sent as 0; failure and exceptions both report null to successConsumer, so
        // the caller must handle a missing detail.
        try {
            view.showDialogLoading()
            model?.let {
                it.async(
                    this,
                    tsApiService.getDetailChangeShift(id ?: 0),
                    object : ICallbackResponse<ChangeShiftAppEmployeeModel?> {
                        override fun onSuccess(response: ChangeShiftAppEmployeeModel?) {
                            view.hideDialogLoading()
                            successConsumer.invoke(response)
                        }

                        override fun onFail(error: String?) {
                            successConsumer.invoke(null)
                            view.hideDialogLoading()
                        }
                    }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer.invoke(null)
            view.hideDialogLoading()
        }
    }

    /**
     * lay process cua don doi ca
     * @param consumer             ham de query process xử lý
     */
    override fun getChangeShiftProcessSetting(
        consumer: (ApplicationProcessApproval?) -> Unit
    ) {
        // On success, consumer receives the response before mProcess is updated, so code inside
        // consumer that reads mProcess still sees the previous process; a failed fetch leaves
        // mProcess unchanged and reports null.
        try {
            view.showDialogLoading()
            model?.let {
                it.async(
                    this,
                    tsApiService.getChangeShiftProcess(),
                    object : ICallbackResponse<ApplicationProcessApproval?> {
                        override fun onSuccess(response: ApplicationProcessApproval?) {
                            consumer.invoke(response)
                            mProcess = response
                            view.hideDialogLoading()
                        }

                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                            consumer.invoke(null)
                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            view.hideDialogLoading()
            consumer.invoke(null)
        }
    }

    /**
     * Kiểm tra xem yêu cầu có cần bị huỷ hay không
     * @param listId                   danh sách id các yêu cầu
     * @param SubSystemCode            mã hệ thống yêu cầu
     * @param consumer                 ham de query xử lý
     *
     */
    override fun checkOverDue(
        listId: String?,
        SubSystemCode: String,
        consumer: (OverdueResponse?) -> Unit
    ) {
        // Posts a JSON body with ListRequestID and SubSystemCode, and Gson's addProperty stores a
        // null listId as JSON null. This method opens no loading dialog and catches no exceptions,
        // yet both callbacks hide the dialog.
        model?.let {
            it.async(
                this,
                tsApiService.checkOverdue(JsonObject().apply {
                    addProperty("ListRequestID", listId)
                    addProperty("SubSystemCode", SubSystemCode)
                }),
                object : ICallbackResponse<OverdueResponse?> {
                    override fun onSuccess(response: OverdueResponse?) {
                        view.hideDialogLoading()
                        consumer(response)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        consumer.invoke(null)
                    }
                })
        }
    }

    /**
     * Kiểm tra và phê duyệt
     * @param listId                 danh sach yêu cầu
     * @param newStatus              kết quả phê duyệt
     * @param successConsumer              ham de query xử lý
     */
    override fun approveRequest(
        listId: ArrayList<Int>,
        newStatus: Int,
        successConsumer: () -> Unit
    ) {
        try {
            view.showDialogLoading()
            // Request IDs are turned into strings and passed to joinWith with ";" so that
            // ChangeShiftApproveRequestParam receives all of them in one listRequest string along
            // with newStatus.
            val listRequestDates: ArrayList<String> = ArrayList()
            listId.forEach {
                listRequestDates.add(it.toString())
            }
            val listRequest = listRequestDates.joinWith(";")
            val approveInput = ChangeShiftApproveRequestParam(listRequest, newStatus)
            model?.let {
                it.async(
                    this,
                    tsApiService.changeShiftApproveRequest(approveInput),
                    object : ICallbackResponse<Any?> {
                        override fun onSuccess(response: Any?) {
                            // The event is posted on the default EventBus before the dialog closes
                            // and successConsumer runs, so subscribers are notified only after a
                            // successful approval; a failed request posts nothing.
                            EventBus.getDefault().post(UpdateCountRequestEvent())
                            view.hideDialogLoading()
                            successConsumer.invoke()
                        }

                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                        }

                        override fun onInvalidApproverRequest() {
                            view.hideDialogLoading()
                            view.onInvalidApproverRequest()
                        }
                    }
                )
            }
        } catch (e: Exception) {
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

    /**
     * Approval process from the last successful getChangeShiftProcessSetting call; it is null
     * until then, and each calculateNextStep call rewrites the isValid flags of its step details.
     */
    var mProcess: ApplicationProcessApproval? = null

}
