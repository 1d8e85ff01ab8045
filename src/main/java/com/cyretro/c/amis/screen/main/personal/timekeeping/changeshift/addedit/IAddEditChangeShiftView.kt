/*
 * View contract adding one callback for a request whose approver is invalid.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.c.amis.base.IBaseView

interface IAddEditChangeShiftView : IBaseView {

    fun onInvalidApproverRequest()

}
