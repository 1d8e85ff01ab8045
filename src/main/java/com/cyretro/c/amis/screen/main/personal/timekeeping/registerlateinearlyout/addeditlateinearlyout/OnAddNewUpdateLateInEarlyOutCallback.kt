package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

/**
 * Callback held by AddEditLateInEarlyOutFragment for when a late-in/early-out time is added or
 * changed.
 */
interface OnAddNewUpdateLateInEarlyOutCallback
