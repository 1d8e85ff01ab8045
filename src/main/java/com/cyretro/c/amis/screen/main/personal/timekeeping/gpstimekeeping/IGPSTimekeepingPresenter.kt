/*
 * Marker interface that adds no members to IBasePresenter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.gpstimekeeping

import com.cyretro.c.amis.base.IBasePresenter

interface IGPSTimekeepingPresenter : IBasePresenter
