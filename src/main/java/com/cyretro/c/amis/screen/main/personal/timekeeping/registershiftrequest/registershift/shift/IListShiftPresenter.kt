/*
 * Presenter contract for the shift list; it adds nothing to IBasePresenter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift

import com.cyretro.c.amis.base.IBasePresenter

interface IListShiftPresenter : IBasePresenter {

}
