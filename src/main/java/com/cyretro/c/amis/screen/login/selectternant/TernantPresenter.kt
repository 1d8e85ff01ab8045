/*
 * Handles login after a tenant is chosen. loginWithTenant shows a loading dialog and asks the
 * model to log in with that tenant. On success it stores the tenant's fields in AppPreferences,
 * tells the view the login worked, then fetches the user's login info. If the user option is not
 * yet marked as installed on mobile, it sends a save-user-option request. Failures of these two
 * follow-up calls are ignored, while a failed tenant login shows a message and runs the optional
 * callback.
 */
package com.cyretro.c.amis.screen.login.selectternant

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.login.ListTenantItem
import com.cyretro.c.amis.data.entities.login.RequestTenantLogin
import com.cyretro.c.amis.data.entities.login.SaveUserOptionParam
import com.cyretro.c.amis.data.entities.login.TernantResponse
import com.cyretro.c.amis.data.entities.login.UserLogin
import com.cyretro.c.amis.data.model.LoginModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.login.selectternant.ITernantContract.ITernantPresenter
import com.cyretro.c.amis.screen.login.selectternant.ITernantContract.ITernantView

import io.reactivex.disposables.CompositeDisposable

class TernantPresenter(view: ITernantView, disposable: CompositeDisposable) :
        BasePresenter<ITernantView, LoginModel>(view, disposable),
        ITernantPresenter {


    /**
     * Runs only after view.loginSuccess(), so neither its result nor its errors affect navigation.
     */
    fun getUserLogin() {
        try {
            this.model?.async(this, this.apiService.getUserLogin(), object : ICallbackResponse<UserLogin> {
                // A null response or a null userOption also counts as not set up, so
                // saveUserOption runs then too.
                override fun onSuccess(response: UserLogin?) {
                    // nếu chưa setup thì gọi lên sever để đồng bộ dữ liệu
                    if (response?.userOption?.isInstallMobileApp != true) {
                        saveUserOption()
                    }

                }

                override fun onFail(error: String?) {
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * save user option
     */
    private fun saveUserOption() {
        try {
            // Sends a default-constructed SaveUserOptionParam, and both outcomes are discarded.
            this.model?.async(this, this.apiService.saveUserOption(SaveUserOptionParam()), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                }

                override fun onFail(error: String?) {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun loginWithTenant(requestTenantLogin: RequestTenantLogin,
                                 ternant: ListTenantItem, callBackFail: (() -> Unit)?) {
        this.view.showDialogLoading()
        this.model?.loginWithTenant(requestTenantLogin, object : ICallbackResponse<TernantResponse> {
            override fun onSuccess(response: TernantResponse?) {

                with(AppPreferences) {
                    // tenantCode is written twice, under COMPANY_CODE here and under TENANT_CODE
                    // below.
                    setString("COMPANY_CODE", ternant.tenantCode)
                    setString("COMPANY_NAME", ternant.tenantName)
                    setString("COMPANY_TAX_CODE", ternant.tax)
                    setString("TENANT_ID", ternant.tenantID)
                    setString("TENANT_CODE", ternant.tenantCode)
                }

                // chuyen man hinh
                view.loginSuccess()
                // Sent after the view has already been told to move on.
                getUserLogin()
            }

            override fun onFail(error: String?) {
                callBackFail?.invoke()
                // Both a null and an empty error fall back to the generic ApplicationError string.
                view.showMessage(
                        if (error?.isNotEmpty() == true) error
                        else
                            AMISApplication.mInstance.getString(R.string.ApplicationError))
                // The loading dialog is hidden on failure here, and onFinish hides it as well.
                view.hideDialogLoading()
            }

            override fun onFinish() {
                view.hideDialogLoading()
            }
        })
    }

    /**
     * Supplies the LoginModel behind this.model, which the calls above reach through ?., so they
     * are skipped while it is null.
     */
    override fun createModel(): LoginModel {
        return LoginModel()
    }

}
