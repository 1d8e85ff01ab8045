/*
 * Turns a phone-number callback into a call-out started from the held activity through
 * MISACommon.startCallOut.
 */
package com.cyretro.c.amis.common

import com.cyretro.c.amis.base.activities.BaseActivity

class CallOutLauncher(private val activity: BaseActivity<*>) : (String) -> Unit {
    private fun startCallOut(phone: String) {
        MISACommon.startCallOut(activity, phone)
    }

    override fun invoke(phone: String) {
        startCallOut(phone)
    }

}
