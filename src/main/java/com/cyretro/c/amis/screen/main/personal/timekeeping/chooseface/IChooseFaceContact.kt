/*
 * The choose-face presenter's contract adds one call, updateIsTimeKeeping, to the base presenter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.chooseface

import com.cyretro.c.amis.base.IBasePresenter

interface IChooseFaceContact {
    interface IChooseFacePresenter: IBasePresenter {
        fun updateIsTimeKeeping()
    }
}
