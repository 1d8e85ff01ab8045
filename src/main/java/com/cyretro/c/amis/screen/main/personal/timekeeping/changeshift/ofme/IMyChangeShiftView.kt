/*
 * View contract that adds one callback for an invalid approver request.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ofme

import com.cyretro.c.amis.base.IBaseView

interface IMyChangeShiftView:IBaseView
{
    fun onInvalidApproverRequest()
}
