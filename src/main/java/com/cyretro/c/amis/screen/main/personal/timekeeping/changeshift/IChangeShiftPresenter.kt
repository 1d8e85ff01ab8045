/*
 * Presenter interface that declares no members beyond those of IBasePresenter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift

import com.cyretro.c.amis.base.IBasePresenter

interface IChangeShiftPresenter : IBasePresenter
