/*
 * Holds the chosen forward approver, stored as JSON between dialog openings.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog

data class ForwardOvertime(var ApprovalToID: Int? = null, var ApprovalName: String? = null)
