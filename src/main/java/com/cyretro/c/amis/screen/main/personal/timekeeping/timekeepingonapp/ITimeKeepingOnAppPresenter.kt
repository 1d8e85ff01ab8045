/*
 * Presenter interface for on-app timekeeping that adds nothing beyond IBasePresenter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp

import com.cyretro.c.amis.base.IBasePresenter

interface ITimeKeepingOnAppPresenter : IBasePresenter {
}
