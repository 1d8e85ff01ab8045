/*
 * Declares the intro screen's view and presenter contracts; neither adds members to its base
 * interface.
 */
package com.cyretro.c.amis.screen.introduce

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface  IIntroduceContract {
    interface IIntroduceView:IBaseView {
    }

    interface IIntroducePresenter:IBasePresenter{
    }
}
