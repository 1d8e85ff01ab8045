/*
 * Pairs the view and presenter contracts for the uniform edit screen; neither adds anything to its
 * base interface.
 */
package com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.edituniform

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface IEditUniformContact {
    interface IEditUniformView : IBaseView
    interface IEditUniformPresenter : IBasePresenter
}
