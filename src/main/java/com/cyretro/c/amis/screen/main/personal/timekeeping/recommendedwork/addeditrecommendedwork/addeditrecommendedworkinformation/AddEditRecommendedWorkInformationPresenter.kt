/*
 * Runs the add and edit screen for a mission allowance request. Each network method builds a
 * request, passes it with this presenter to the base model's async helper, and sends the callback
 * outcomes to the view or to a consumer lambda from the caller. Calls that change data show the
 * loading dialog in onStart and hide it in onFinish and again in each outcome callback. Lookups
 * that fill a form value report through a lambda, which gets null on failure. Because model is
 * nullable, each network call does nothing and reports nothing while model is null.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ChildApplication
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AllowanceLeaveDay
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.CalculateParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.ENoteType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.NoteInsertUpdateParam
import com.cyretro.c.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.PaymentAdvanceEntity
import com.cyretro.c.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.response.base.DuplicateApplication
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * The view and disposable go straight to BasePresenter, and createModel supplies the BaseModel
 * that every async call runs on.
 */
class AddEditRecommendedWorkInformationPresenter(view: IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView, disposable: CompositeDisposable) :
    BasePresenter<IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView, BaseModel>(view, disposable),
    IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationPresenter {
    /**
     * One timesheet API client is built when the presenter is constructed; every request below
     * except saveToUserOption goes through it.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    /**
     * @param body : Dữ liệu truyền lên body
     */
    override fun addAndEditMissionAllowance(body: DetailRecommendedWorkEntity?) {
        // The same endpoint serves both add and edit, so only the body decides which one happens.
        // An exception thrown while building or starting the call goes to handleException, and the
        // view gets no callback.
        try {
            model?.async(
                this,
                tsApiService.addAndEditMissionAllowance(body),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFail(error)
                    }

                    // A duplicate-application response always closes the dialog, but it reaches
                    // the view only when isMisa returns true; otherwise nothing is shown for it.
                    override fun onDuplicateApplication(item: DuplicateApplication?) {
                        view.hideDialogLoading()
                        if (MISACommon.isMisa()) {
                            view.onDuplicateApplication(item)
                        }
                    }

                    // Over-limit and invalid-approver responses have their own view callbacks
                    // instead of going through onFail.
                    override fun onOverLimitSend(limit: Any?) {
                        view.hideDialogLoading()
                        view.onLimitSend(limit)
                    }

                    override fun onInvalidApproverRequest() {
                        view.hideDialogLoading()
                        view.onInvalidApproverRequest()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.onSuccessAddAndEditMissionAllowance()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * @param body : Note đẩy lên
     * @param isAdd: Dùng xem là add hay edit
     */
    override fun addAndEditNote(body: Note, isAdd: Boolean?) {
        try {
            // A null noteType defaults to the mission allowance type, so notes from this screen
            // are filed under it unless the caller set another type.
            val noteInput = NoteInsertUpdateParam(
                body.noteID,
                body.content,
                body.noteType ?: ENoteType.MISSION_ALLOWANCE.value,
                body.parentID,
                body.state,
                body.tenantID,
                body.userID,
                body.userName,
                body.fileAttachs
            )
            // No loading dialog is used for notes. isAdd is not sent to the server; it is only
            // passed back to the view on success so the view can tell a new note from an edited
            // one.
            model?.async(
                this,
                tsApiService.insertUpdateNote(noteInput),
                object : ICallbackResponse<Note> {
                    /**Lỗi*/
                    override fun onFail(error: String?) {
                        view.onFail(error)
                    }

                    /**Thêm hoặc sửa comment thành công*/
                    override fun onSuccess(response: Note?) {
                        view.onAddEditNoteSuccess(response, isAdd)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * @param from : ngày bắt đầu
     * @param to: ngày kết thúc
     * @param employeeId
     */
    override fun calculateLeaveDay(
        from: String,
        to: String,
        employeeId: Int,
        consumer: (Double?) -> Unit
    ) {
        // The consumer receives leaveDay on success, which is null if the response is null. It
        // receives null on failure or when an exception is thrown before the request. If model is
        // null, the consumer is never called.
        try {
            model?.async(
                this,
                tsApiService.calculateAllowanceLeaveDay(CalculateParam(from, to, employeeId)),
                object : ICallbackResponse<AllowanceLeaveDay> {
                    /**Lỗi*/
                    override fun onFail(error: String?) {
                        consumer.invoke(null)
                    }

                    /**Tính toán ngày nghỉ*/
                    override fun onSuccess(response: AllowanceLeaveDay?) {
                        consumer.invoke(response?.leaveDay)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            consumer.invoke(null)
        }
    }

    /**
     * This method has no try/catch, so an exception while building the request reaches the caller.
     * The body is a JSON object with ListRequestID and SubSystemCode, and a null listRequestId is
     * added by Gson as a JSON null.
     */
    override fun checkOverDue(listRequestId: String?, SubSystemCode: String, consumer: (OverdueResponse?) -> Unit) {
        model?.async(
            this,
            tsApiService.checkOverdue(JsonObject().apply {
                addProperty("ListRequestID", listRequestId)
                addProperty("SubSystemCode", SubSystemCode)
            }),
            object : ICallbackResponse<OverdueResponse> {
                // Both outcomes hide the loading dialog, which this method never shows itself.
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer.invoke(null)
                }

                override fun onSuccess(response: OverdueResponse?) {
                    view.hideDialogLoading()
                    consumer.invoke(response)
                }
            })
    }

    /**
     * Returns a new plain BaseModel each time it is called.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Xoá miss allowance
     * @param id : Id của miss allowance
     */
    override fun deleteMissionAllowance(id: Int?) {
        // The id is passed through unchecked, including null.
        try {
            model?.async(
                this,
                tsApiService.deleteAloneMissionAllowance(id),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    // A failed delete closes the dialog and passes the error to the view.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFail(error)
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.onSuccessDeleteMissionAllowance()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getAllowanceProcessSetting(consumer: (ApplicationProcessApproval?) -> Unit) {
        try {
            // The dialog is shown before the request starts rather than in onStart.
            view.showDialogLoading()
            model?.async(
                this,
                tsApiService.getAllowanceProcess(),
                object : ICallbackResponse<ApplicationProcessApproval> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        consumer.invoke(null)
                    }

                    // The consumer runs before the dialog is hidden, so code in the consumer still
                    // sees the dialog open.
                    override fun onSuccess(response: ApplicationProcessApproval?) {
                        consumer.invoke(response)
                        view.hideDialogLoading()
                    }
                })
        } catch (ex: Exception) {
            // The exception path matches onFail: it hides the dialog and gives the consumer null,
            // so the caller always gets an answer.
            MISACommon.handleException(ex)
            view.hideDialogLoading()
            consumer.invoke(null)
        }
    }

    /**
     * api config tự động tính tổng công
     */
    override fun getConfigMissionAllowance() {
        try {
            // Requests a single config entry using a fixed key and a fixed second argument. The
            // result, which may be null, goes to the view, and a failure goes to the generic
            // onFail.
            model?.async(
                this,
                tsApiService.getConfigMissionAllowance(
                    "MissionAllowanceRules_ApplyTotalWorking",
                    "0"
                ),
                object : ICallbackResponse<TimeSheetConfig> {

                    override fun onFail(error: String?) {
                        view.onFail(error)
                    }

                    override fun onSuccess(response: TimeSheetConfig?) {
                        view.getConfigMissionAllowanceSuccess(response)
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * api lấy dữ liệu chi tiết của miss allowance
     * @param id : Id của miss allowance
     */
    override fun getDetailMissionAllowance(id: Int?) {
        try {
            // onStart shows the loading dialog; success hides it and then hands the entity, which
            // may be null, to the view.
            model?.async(
                this,
                tsApiService.getDetailMissionAllowance(id),
                object : ICallbackResponse<DetailRecommendedWorkEntity> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFail(error)
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: DetailRecommendedWorkEntity?) {
                        view.hideDialogLoading()
                        view.onSuccessDetailMissionAllowance(response)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * api lưu option người đi cùng
     * @param detail : Dữ liệu truyền lên body
     */
    override fun saveToUserOption(detail: DetailRecommendedWorkEntity) {
        try {
            // Builds a user option holding the approver, supporter and relationship ids and names
            // from the detail, stored under missionAllowanceEmployee.
            val option = CnBUserOptionObject()
            option.missionAllowanceEmployee = ChildApplication(
                detail.approvalToID,
                detail.approvalName,
                supportIDs = detail.supportIDs,
                supportNames = detail.supportNames,
                relationShipIDs = detail.relationShipIDs,
                relationShipNames = detail.relationShipNames
            )
            // The request goes through the inherited apiService, and no callback is passed, so
            // nothing here reacts to the result.
            model?.async(
                this,
                apiService.saveCnBUserOption(option)
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun sumTotalPrice(list: ArrayList<PaymentAdvanceEntity>) {
        try {
            // For example, the totals 150 and 250 are added; an item marked DELETE with 400 and an
            // item with a null total are skipped. The view then gets a count of 2 and a total of
            // 400.
            var totalPrice = 0L
            var itemCount = 0
            list.forEach {
                // Items marked DELETE are left out of both the sum and the count, even when they
                // have a price.
                if (it.state != EntityState.DELETE) {
                    // An item with a null totalPrice adds nothing and is not counted.
                    it.totalPrice?.toLong()?.let { price ->
                        totalPrice += price
                        itemCount++
                    }
                }
            }
            // An empty list still reaches the view, as a count of 0 and a total of 0.
            view.viewTotalPrice(itemCount, totalPrice)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * @param sendTop : Dùng để bắn eventbus sau khi add or edit
     * @param body : Dữ liệu truyền lên body
     */
    override fun updateRequestMissionAllowance(body: UpdateRequestParam, sendTop: Boolean?) {
        try {
            // sendTop is not sent to the server; it only goes back to the view on success.
            model?.async(
                this,
                tsApiService.updateRequestMissionAllowance(body),
                object : ICallbackResponse<Boolean> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFail(error)
                    }

                    override fun onOverLimitSend(limit: Any?) {
                        view.hideDialogLoading()
                        view.onLimitSend(limit)
                    }

                    override fun onInvalidApproverRequest() {
                        view.hideDialogLoading()
                        view.onInvalidApproverRequest()
                    }

                    override fun onSuccess(response: Boolean?) {
                        view.hideDialogLoading()
                        view.onSuccessUpdateRequestMissionAllowance(sendTop)
                        // The count event is posted after the view callback and only on success,
                        // so listeners on the default EventBus hear about the update only when it
                        // succeeded.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                    }
                })
        } catch (ex: Exception) {
            // handleException sits inside its own try, so an exception it throws is handed to it
            // once more instead of leaving this method.
            try {
                MISACommon.handleException(ex)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
