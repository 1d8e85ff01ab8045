/*
 * Contract for the calendar presenter, adding nothing beyond IBasePresenter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.calendar

import com.cyretro.c.amis.base.IBasePresenter

interface ICalendarShiftPresenter : IBasePresenter
