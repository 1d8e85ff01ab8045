package com.cyretro.c.amis.base

import android.content.Context
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.BackupServiceEntity
import com.cyretro.c.amis.data.model.LoginModel
import com.cyretro.c.amis.data.response.base.BaseAppResponse
import com.cyretro.c.amis.data.response.base.DataLimit
import com.cyretro.c.amis.data.response.base.DuplicateApplication
import com.cyretro.c.amis.data.response.base.OverLimitUpdateTimekeeper
import com.cyretro.c.amis.data.response.base.WarningLeaveDay
import com.cyretro.c.amis.listener.ICallbackResponse
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException

/**
 * Runs the app's REST calls: every call answers in the BaseAppResponse envelope, and async turns
 * that envelope into the callbacks of ICallbackResponse. An expired session (HTTP 401) logs in
 * again with the cached account, then repeats the call.
 */
open class BaseModel {
    var context: Context = AMISApplication.mInstance

    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * owner is a presenter (its CompositeDisposable holds the call) or a CompositeDisposable.
     */
    fun <T : Any> async(owner: Any?, observable: Observable<BaseAppResponse<T>>, callback: ICallbackResponse<T>) {
        val disposables = when (owner) {
            is BasePresenter<*, *> -> owner.compositeDisposable
            is CompositeDisposable -> owner
            else -> null
        }
        callback.onStart()
        val disposable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                try {
                    handleResponse(response, callback)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                    callback.onFail(e.message)
                }
                callback.onFinish()
            }, { error ->
                if (error is HttpException && error.code() == 401) {
                    reLoginThenRepeat { async(owner, observable, callback) }
                } else {
                    if (error is IOException) callback.onErrorNetwork() else callback.onError(error)
                    callback.onFail(context.getString(R.string.ApplicationError))
                }
                callback.onFinish()
            })
        disposables?.add(disposable)
    }

    private fun <T : Any> handleResponse(response: BaseAppResponse<T>, callback: ICallbackResponse<T>) {
        if (response.Success) {
            callback.onSuccess(response.data)
            return
        }
        val validate = response.ValidateInfo?.firstOrNull()
        val gson = Gson()
        val additionInfo = validate?.AdditionInfo?.let { gson.toJsonTree(it) }
        when (validate?.Code) {
            "DuplicateApplication" -> callback.onDuplicateApplication(gson.fromJson(additionInfo, DuplicateApplication::class.java))
            "InvalidApprover" -> callback.onInvalidApproverRequest()
            "OverLimitUpdateTimekeeper" -> {
                val limit = gson.fromJson(additionInfo, OverLimitUpdateTimekeeper::class.java)
                callback.onOverLimitUpdateTimeKeeper(limit?.LimitValue ?: 0, limit?.DataLimit ?: arrayListOf<DataLimit>())
            }
            "NotExistApprovalName" -> callback.onNotExistApprovalName(validate.ErrorMessage ?: "")
            "OverLimitSend" -> callback.onOverLimitSend(validate.AdditionInfo)
            "OutOfAttendanceLeaveDay" -> callback.outOfAttendanceLeaveDay(validate.ErrorMessage)
            "WarningLeaveDay" -> callback.onWarningLeaveDayAttendance(ArrayList(response.ValidateInfo.orEmpty()
                .map { WarningLeaveDay(it.Code, gson.fromJson(gson.toJsonTree(it.AdditionInfo), com.cyretro.c.amis.data.response.base.AdditionInfo::class.java)) }))
            "DuplicateAttendance" -> callback.onWarningDuplicateAttendace(validate.ErrorMessage)
            else -> {
                if (response.SubCode != 0) callback.onHandleSubCode(response.SubCode)
                (validate?.AdditionInfo as? Number)?.let { callback.onHandleAdditionInfo(it.toInt()) }
                if (!MISACommon.isNullOrEmpty(response.SystemMessage)) {
                    callback.onFailSystemMessage(response.SystemMessage)
                } else {
                    val message = response.errorMessage.ifEmpty { response.UserMessage ?: "" }
                    callback.onFail(message.ifEmpty { context.getString(R.string.ApplicationError) })
                    callback.onFail(response.Code)
                }
            }
        }
    }

    /** The call waits in AMISApplication.listBackupService; only the first one starts the login. */
    private fun reLoginThenRepeat(repeat: () -> Unit) {
        val application = AMISApplication.mInstance
        application.listBackupService.add(BackupServiceEntity(repeat))
        if (!application.needReLogin) {
            application.needReLogin = true
            LoginModel().reLogin {}
        }
    }
}
