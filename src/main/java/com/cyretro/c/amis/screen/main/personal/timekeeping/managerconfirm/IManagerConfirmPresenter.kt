/*
 * Presenter contract for the manager confirmation step, adding nothing to IBasePresenter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.managerconfirm

import com.cyretro.c.amis.base.IBasePresenter

interface IManagerConfirmPresenter : IBasePresenter
