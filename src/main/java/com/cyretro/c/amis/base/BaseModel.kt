/*
 * context defaults to the application instance and can be swapped through changeContext; the shown
 * code uses it only to look up the ApplicationError string. async subscribes the call on the io
 * scheduler and delivers results on the Android main thread. handleResponse chooses one callback
 * per validation code, or falls back to sub-code, addition-info and message callbacks.
 * reLoginThenRepeat queues the repeat on the application object, which is state shared with the
 * login flow.
 */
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
import com.cyretro.c.amis.data.response.base.WarningLeaveDay
import com.cyretro.c.amis.listener.ICallbackResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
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

    /**
     * The JVM name is changed because a function named setContext would clash with the setter
     * generated for the context property.
     */
    @JvmName("changeContext")
    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * owner is a presenter (its CompositeDisposable holds the call) or a CompositeDisposable.
     */
    fun <T> async(owner: Any?, service: Observable<out BaseAppResponse<out T?>?>, callback: ICallbackResponse<T>? = null) {
        // Any other owner, including null, leaves the subscription unowned, so nothing here
        // disposes it.
        val disposables = when (owner) {
            is BasePresenter<*, *> -> owner.compositeDisposable
            is CompositeDisposable -> owner
            else -> null
        }
        // onStart runs on the calling thread, before the subscription starts.
        callback?.onStart()
        val disposable = service.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                try {
                    // A null response skips every result callback but still reaches onFinish.
                    if (response != null) callback?.let { handleResponse(response, it) }
                } catch (e: Exception) {
                    // An exception from handleResponse or from a callback it invoked is logged and
                    // turned into onFail with its message, so it does not reach the error handler.
                    MISACommon.handleException(e)
                    callback?.onFail(e.message)
                }
                callback?.onFinish()
            }, { error ->
                if (error is HttpException && error.code() == 401) {
                    // The repeat subscribes to the same Observable again, so service must support
                    // being subscribed more than once; onFinish below still runs for the failed
                    // attempt.
                    reLoginThenRepeat { async(owner, service, callback) }
                } else {
                    // A network failure gets onErrorNetwork and any other error gets onError; both
                    // then also get onFail with the generic ApplicationError text.
                    if (error is IOException) callback?.onErrorNetwork() else callback?.onError(error)
                    callback?.onFail(context.getString(R.string.ApplicationError))
                }
                callback?.onFinish()
            })
        disposables?.add(disposable)
    }

    /**
     * The envelope's fields are read by their JSON keys, so the callbacks do not depend on how the
     * response classes name them.
     */
    private fun <T> handleResponse(response: BaseAppResponse<out T?>, callback: ICallbackResponse<T>) {
        val gson = Gson()
        val envelope = gson.toJsonTree(response).asJsonObject
        // A missing or JSON-null Success counts as failure.
        if (envelope.boolean("Success")) {
            callback.onSuccess(response.data)
            return
        }
        // Only the first ValidateInfo entry decides the code, except in the WarningLeaveDay case,
        // which parses the whole array. A missing, non-array or empty ValidateInfo gives a null
        // validate, and the code then falls to the else branch.
        val validateInfo = envelope.get("ValidateInfo")?.takeIf { it.isJsonArray }?.asJsonArray
        val validate = validateInfo?.firstOrNull()?.takeIf { it.isJsonObject }?.asJsonObject
        val errorMessage = validate.string("ErrorMessage")
        val additionInfo = validate?.get("AdditionInfo")?.takeIf { !it.isJsonNull }
        // For example, ValidateInfo [{"Code":"InvalidApprover"}] calls only
        // onInvalidApproverRequest; no onFail follows for a matched code.
        when (validate.string("Code")) {
            "DuplicateApplication" -> callback.onDuplicateApplication(gson.fromJson(additionInfo, DuplicateApplication::class.java))
            "InvalidApprover" -> callback.onInvalidApproverRequest()
            "OverLimitUpdateTimekeeper" -> callback.onOverLimitUpdateTimeKeeper(
                additionInfo?.asJsonObject?.get("LimitValue")?.asInt ?: 0,
                gson.fromJson(additionInfo?.asJsonObject?.get("DataLimit"), object : TypeToken<ArrayList<DataLimit>>() {}.type) ?: arrayListOf())
            "NotExistApprovalName" -> callback.onNotExistApprovalName(errorMessage ?: "")
            "OverLimitSend" -> callback.onOverLimitSend(gson.fromJson(additionInfo, Any::class.java))
            "OutOfAttendanceLeaveDay" -> callback.outOfAttendanceLeaveDay(errorMessage)
            "WarningLeaveDay" -> callback.onWarningLeaveDayAttendance(gson.fromJson(validateInfo, object : TypeToken<ArrayList<WarningLeaveDay>>() {}.type))
            "DuplicateAttendance" -> callback.onWarningDuplicateAttendace(errorMessage)
            else -> {
                // SubCode and a numeric AdditionInfo are reported before the message callbacks,
                // and both can fire for one response.
                val subCode = envelope.get("SubCode")?.takeIf { !it.isJsonNull }?.asInt ?: 0
                if (subCode != 0) callback.onHandleSubCode(subCode)
                if (additionInfo?.isJsonPrimitive == true && additionInfo.asJsonPrimitive.isNumber) {
                    callback.onHandleAdditionInfo(additionInfo.asInt)
                }
                val systemMessage = envelope.string("SystemMessage")
                // A nonempty SystemMessage replaces both onFail calls.
                if (!MISACommon.isNullOrEmpty(systemMessage)) {
                    callback.onFailSystemMessage(systemMessage)
                } else {
                    // Only a null ErrorMessage falls through to UserMessage, so ErrorMessage ""
                    // with UserMessage "x" gives "" and then the generic ApplicationError text.
                    val message = errorMessage ?: envelope.string("UserMessage")
                    callback.onFail(if (MISACommon.isNullOrEmpty(message)) context.getString(R.string.ApplicationError) else message)
                    // onFail is called a second time with the envelope's numeric Code, or 0 when
                    // it is absent or null.
                    callback.onFail(envelope.get("Code")?.takeIf { !it.isJsonNull }?.asInt ?: 0)
                }
            }
        }
    }

    /**
     * An absent or JSON-null key reads as false.
     */
    private fun JsonObject.boolean(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asBoolean == true

    /**
     * The receiver may be null, so a missing validate object yields null instead of throwing.
     */
    private fun JsonObject?.string(key: String): String? = this?.get(key)?.takeIf { !it.isJsonNull }?.asString

    /** The call waits in AMISApplication.listBackupService; only the first one starts the login. */
    private fun reLoginThenRepeat(repeat: () -> Unit) {
        val application = AMISApplication.mInstance
        application.listBackupService.add(BackupServiceEntity(repeat))
        // Nothing in this class clears needReLogin or runs the queue, so while it stays true,
        // later 401s only add their repeat.
        if (!application.needReLogin) {
            application.needReLogin = true
            LoginModel().reLogin {}
        }
    }
}
