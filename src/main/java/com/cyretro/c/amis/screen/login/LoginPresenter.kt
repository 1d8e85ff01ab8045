/*
 * Drives the login screen. login shows a loading dialog, passes the credentials to the model, and
 * turns each callback into a view action. After a login that needs no tenant selection, it fetches
 * the user record. Unless that record's option says the mobile app is installed, it then saves the
 * user option. Both follow-up calls ignore their results and failures.
 */
package com.cyretro.c.amis.screen.login

import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.login.LoginObject
import com.cyretro.c.amis.data.entities.login.LoginResponse
import com.cyretro.c.amis.data.entities.login.SaveUserOptionParam
import com.cyretro.c.amis.data.entities.login.UserLogin
import com.cyretro.c.amis.data.model.LoginModel
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class LoginPresenter(view: ILoginContract.ILoginView, disposable: CompositeDisposable) : BasePresenter<ILoginContract.ILoginView, LoginModel>(view, disposable), ILoginContract.ILoginPresenter {

    private fun getUserLogin() {
        try {
            model?.async(this, apiService.getUserLogin()
                    , object : ICallbackResponse<UserLogin> {
                override fun onSuccess(response: UserLogin?) {
                    // A null response or a null option also counts as not installed, so the option
                    // is still saved.
                    if (response?.userOption?.isInstallMobileApp != true) {
                        saveUserOption()
                    }
                }

                override fun onFail(error: String?) {
                }

            })
        } catch (ex: Exception) {
            // Exceptions thrown while building or starting the request go to the shared handler
            // instead of reaching the caller.
            MISACommon.handleException(ex)
        }
    }

    private fun saveUserOption() {
        try {
            model?.async(this, apiService.saveUserOption(SaveUserOptionParam())
                    , object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                }

                override fun onFail(error: String?) {
                }

            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun login(loginObject: LoginObject) {
        view.showDialogLoading()
        model?.login(loginObject, object : ILoginCallback {
            override fun loginSuccess(hasTenant: Boolean, responseLogin: LoginResponse) {
                // The user lookup runs only when no tenant has to be chosen.
                if (hasTenant) {
                    view.onSelectTernantWorking(responseLogin)
                } else {
                    view.loginSuccess()
                    getUserLogin()
                }
            }

            override fun loginError(error: String) {
                view.hideDialogLoading()
                view.showMessage(error)
            }

            override fun onTwoFactorAuth(login: LoginObject) {
                view.hideDialogLoading()
                view.navigateToTwoFactorScreen(login)
            }

            override fun onFinish() {
                view.hideDialogLoading()
            }
        })
    }

    /**
     * Supplies the model used through the nullable model property; every model call here uses ?.
     * and is skipped when it is null.
     */
    override fun createModel(): LoginModel {
        return LoginModel()
    }
}
