/*
 * MVP contract for logging in with a chosen tenant, where the presenter runs the login and the
 * view is told on success.
 */
package com.cyretro.c.amis.screen.login.selectternant

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.login.ListTenantItem
import com.cyretro.c.amis.data.entities.login.RequestTenantLogin

interface ITernantContract {
    interface ITernantView : IBaseView {
        fun loginSuccess()
    }

    interface ITernantPresenter : IBasePresenter {
        /**
         * callBackFail defaults to null, so callers may leave out failure handling.
         */
        fun loginWithTenant(
            requestTenantLogin: RequestTenantLogin,
            ternant: ListTenantItem,
            callBackFail: (() -> Unit)? = null
        )
    }
}
