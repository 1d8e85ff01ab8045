/*
 * Groups an empty view contract and an empty presenter contract under one outer interface, and
 * neither adds members to its base.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.selecttime

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface IChooseTimeForOverTime {
    interface IIChooseTimeForOverTimeView : IBaseView {

    }

    interface IChooseTimeForOverTimePresenter : IBasePresenter {

    }

}
