/*
 * Loads a uniform request's detail and submits uniform registrations or updates, choosing between
 * two API service variants with MISACommon.isMisa(). Each method builds its request and hands the
 * service call and an ICallbackResponse to the model's async helper. The callback shows the
 * loading dialog on start, hides it on success or failure, and then reports the outcome through
 * the view's result methods. Exceptions raised while preparing the call go to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.personal.uniform.detailuniform

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.param.uniform.DetailUniformProcess
import com.cyretro.c.amis.data.param.uniform.RegisterUniformParam
import com.cyretro.c.amis.data.param.uniform.UniformDetailParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.IDetailUniformContact.IDetailUniformPresenter
import com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.IDetailUniformContact.IDetailUniformView

import io.reactivex.disposables.CompositeDisposable

/**
 * The view and CompositeDisposable pass straight to BasePresenter, and createModel supplies the
 * BaseModel whose async helper both requests use.
 */
class DetailUniformPresenter(view: IDetailUniformView, disposable: CompositeDisposable) : BasePresenter<IDetailUniformView, BaseModel>(view, disposable), IDetailUniformPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Both parameter objects are built on every call, but only the one for the active service
     * variant is sent. A missing cached user leaves the employee id null instead of failing.
     */
    override fun getDetailUniformProcess(id: Int) {
        try {
            val userInfo = AppPreferences.cacheUserCAndB
            val userInfoCandB = userInfo?.userInfo
            val parmas = UniformDetailParam(
                "EmployeeUniform",
                userInfoCandB?.employeeID,
                id,
                false
            )
            // The MISA endpoint takes the id in a different field
            val parmasMisa = UniformDetailParam(
                userID = userInfoCandB?.employeeID,
                documentId = id
            )
            // The if expression evaluates only the chosen branch, so each request creates just one
            // service call.
            model?.async(
                this,
                service = if (MISACommon.isMisa()) apiService.getDetailUniformProcessMisa(parmasMisa) else apiService.getDetailUniformProcess(
                    parmas
                ),
                callback = object : ICallbackResponse<DetailUniformProcess> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // No argument is passed, so the view gets the interface's default empty
                        // DetailUniformProcess instead of null, and a failure reaches the same
                        // handler as a success.
                        view.getDetailUniformProcessSuccess()
                    }

                    override fun onStart() {
                        view.showDialogLoading()
                        super.onStart()
                    }

                    override fun onSuccess(response: DetailUniformProcess?) {
                        view.hideDialogLoading()
                        // The response is nullable and is forwarded unchanged, so the view must
                        // handle null.
                        view.getDetailUniformProcessSuccess(response)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Both variants get the same RegisterUniformParam. The response body is ignored, and only true
     * or false reaches the view.
     */
    override fun regisUpdateUniformProcess(param: RegisterUniformParam) {
        try {
            model?.async(
                this,
                service = if (MISACommon.isMisa()) apiService.regisUpdateUniformProcessMisa(param) else apiService.regisUpdateUniformProcess(
                    param
                ),
                callback = object : ICallbackResponse<Any> {
                    override fun onStart() {
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.regisUpdateUniformProcessSuccess(true)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.regisUpdateUniformProcessSuccess(false)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
