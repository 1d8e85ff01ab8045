/*
 * Pairs the login screen's view with its presenter; the view reacts to a successful login, a
 * tenant-selection outcome or a two-factor outcome.
 */
package com.cyretro.c.amis.screen.login

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.login.LoginObject
import com.cyretro.c.amis.data.entities.login.LoginResponse

interface ILoginContract {
    interface ILoginView : IBaseView {
        fun loginSuccess()
        /**
         * The presenter calls this instead of loginSuccess when the login response needs a tenant
         * chosen.
         */
        fun onSelectTernantWorking(responseLogin: LoginResponse)

        // navigate to two factor authentication screen
        fun navigateToTwoFactorScreen(loginObject: LoginObject)
    }

    interface ILoginPresenter : IBasePresenter {
        fun login(loginObject: LoginObject)
    }
}
