/*
 * Presenter for the two-factor login screen that sends OTP login, alternate-way OTP login, OTP
 * resend and tenant login requests through a LoginModel and passes the outcomes to the view. Each
 * request goes through the model with a callback object, and the callbacks report back through
 * view methods. The loading dialog is shown before the tenant and OTP logins and hidden in their
 * onFinish callbacks. The model is reached with a safe call, so when it is null no request is sent
 * and no callback runs.
 */
package com.cyretro.c.amis.screen.login.twoverification

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.login.ListTenantItem
import com.cyretro.c.amis.data.entities.login.LoginObject
import com.cyretro.c.amis.data.entities.login.LoginResponse
import com.cyretro.c.amis.data.entities.login.LoginWithOTPAnotherWay
import com.cyretro.c.amis.data.entities.login.OTPEntity
import com.cyretro.c.amis.data.entities.login.RequestTenantLogin
import com.cyretro.c.amis.data.entities.login.ResendOTPEntity
import com.cyretro.c.amis.data.entities.login.TernantResponse
import com.cyretro.c.amis.data.entities.login.TokenEntity
import com.cyretro.c.amis.data.model.LoginModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.login.ILoginCallback
import io.reactivex.disposables.CompositeDisposable

class TwoFactorAuthPresenter(view: ITwoFactorAuthContact.ITwoFactorAuthView, disposable: CompositeDisposable) :
    BasePresenter<ITwoFactorAuthContact.ITwoFactorAuthView, LoginModel>(view, disposable),
    ITwoFactorAuthContact.ITwoFactorAuthPresenter {

    /**
     * The loading dialog is hidden in onFinish but never shown in this method, so the caller is
     * expected to have shown it already. The response, or the error text, goes straight to the
     * view.
     */
    override fun loginWithOTPAnotherWay(body: TokenEntity) {
        try {
            model?.async(this,
                apiService.loginWithOTPAnotherWay(body),
                object : ICallbackResponse<LoginWithOTPAnotherWay> {
                    override fun onFail(error: String?) {
                        view.onFail(error)
                    }

                    override fun onSuccess(response: LoginWithOTPAnotherWay?) {
                        view.onSuccessLoginWithOTPAnotherWay(response)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                })
        } catch (ex: Exception) {
            // This catch only covers exceptions thrown while the request is being built and
            // started here; request failures arrive through onFail instead.
            MISACommon.handleException(ex)
        }

    }

    override fun loginWithTenant(
        requestTenantLogin: RequestTenantLogin,
        ternant: ListTenantItem,
        callBackFail: (() -> Unit)?
    ) {
        view.showDialogLoading()
        model?.loginWithTenant(requestTenantLogin, object : ICallbackResponse<TernantResponse> {
            override fun onFail(error: String?) {
                var messageCallback = error
                // The caller's failure hook runs before the message is shown, and it is skipped
                // when callBackFail is null.
                callBackFail?.invoke()
                // A null or empty error falls back to the generic application error string, so the
                // non-null assertion below cannot throw.
                if (messageCallback.isNullOrEmpty()) {
                    messageCallback =
                        AMISApplication.mInstance.getString(R.string.ApplicationError)
                }
                view.showMessage(messageCallback!!)
                view.hideDialogLoading()
            }

            override fun onSuccess(response: TernantResponse?) {
                // These writes save the chosen tenant before the view is told, so the view can
                // read the values once loginTernantSuccess runs. tenantCode is stored under both
                // COMPANY_CODE and TENANT_CODE.
                AppPreferences.setString("COMPANY_CODE", ternant.tenantCode)
                AppPreferences.setString("COMPANY_NAME", ternant.tenantName)
                AppPreferences.setString("TENANT_ID", ternant.tenantID)
                AppPreferences.setString("COMPANY_TAX_CODE", ternant.tax)
                AppPreferences.setString("TENANT_CODE", ternant.tenantCode)
                view.loginTernantSuccess()
            }

            override fun onFinish() {
                view.hideDialogLoading()
            }

        })
    }

    override fun onLoginWithOTP(login: LoginObject, body: OTPEntity) {
        try {
            view.showDialogLoading()
            model?.asyncLoginOTP(login, body, object : ILoginCallback {
                // Plain login errors only show a message; two-factor failures go to
                // onErrorTwoFactorAuth below with their subCode and errorCode unchanged, and the
                // view decides how to react.
                override fun loginError(error: String) {
                    view.showMessage(error)
                }

                override fun loginSuccess(hasTenant: Boolean, responseLogin: LoginResponse) {
                    view.onSuccessLogin(hasTenant, responseLogin)
                }

                override fun onErrorTwoFactorAuth(subCode: String?, errorCode: Int?) {
                    view.onErrorTwoFactorAuth(subCode, errorCode)
                }

                override fun onFinish() {
                    view.hideDialogLoading()
                }

            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Both callbacks are empty, so the view hears nothing about the resend and no loading dialog
     * is shown or hidden.
     */
    override fun resendOTP(body: ResendOTPEntity) {
        try {
            model?.async(this,
                apiService.resendOTP(body),
                object : ICallbackResponse<Any> {
                    override fun onFail(error: String?) {
                    }

                    override fun onSuccess(response: Any?) {
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Returns a new LoginModel each time it is called.
     */
    override fun createModel(): LoginModel {
        return LoginModel()
    }
}
