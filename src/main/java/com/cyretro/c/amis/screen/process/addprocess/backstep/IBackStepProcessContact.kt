/*
 * Contract for the back-step screen: its view must implement onFail, and its presenter is a bare
 * base presenter.
 */
package com.cyretro.c.amis.screen.process.addprocess.backstep

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface IBackStepProcessContact {
    interface IBackStepProcessView : IBaseView {
        fun onFail()
    }

    interface IBackStepProcessPresenter : IBasePresenter

}
