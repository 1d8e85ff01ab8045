/*
 * Wraps one time-keeping entity and its fragment into a plain () -> Unit, so the presenter's
 * approveOrReject call for that entity can be passed around as a function.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity

/**
 * Same as ApproveEntityAction but passes 3.
 */
class RejectEntityAction constructor(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: TimeKeepRemoteEntity
)
    : () -> Unit {
    override fun invoke() {
        rejectEntity()
    }

    private fun rejectEntity(){
        fragment.mPresenter
            .approveOrReject(3, arrayListOf(entity)){
            // getData runs only inside this callback, so the reload waits for the presenter to
            // finish.
            fragment.getData()
        }
    }
}
