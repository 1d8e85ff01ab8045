/*
 * Acts as a function on a phone number. The isCall flag, fixed at construction, chooses between
 * MISACommon.startCallOut and startSmsOut, with the activity as context.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.c.amis.common.MISACommon

/**
 * Callout hoặc gửi sms
 */
class CallOrSmsAction(private val isCall: Boolean, private val activity: AuthorProfileActivity): (String) -> Unit {
    override fun invoke(phoneNumber: String) {
        if (isCall) MISACommon.startCallOut(activity, phoneNumber) else MISACommon.startSmsOut(activity, phoneNumber)
    }
}
