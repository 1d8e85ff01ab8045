/*
 * Empty view and presenter contracts for the startup screen, built on the base interfaces.
 */
package com.cyretro.c.amis.screen.splash

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface ISplashContract {
    interface ISplashView : IBaseView {

    }

    interface ISplashPresenter : IBasePresenter {

    }
}
