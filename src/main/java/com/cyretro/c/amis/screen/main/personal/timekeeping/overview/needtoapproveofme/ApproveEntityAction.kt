/*
 * Wraps one time-keeping entity and its fragment into a plain () -> Unit, so the presenter's
 * approveOrReject call for that entity can be passed around as a function.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity

/**
 * Passes 2 with a one-entity list, then reloads.
 */
class ApproveEntityAction constructor(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: TimeKeepRemoteEntity
)
    : () -> Unit {
    override fun invoke() {
       approveEntity()
    }

    private fun approveEntity(){
        fragment.mPresenter.
        approveOrReject(2, arrayListOf(entity)){
            // The list reloads only when the presenter invokes this callback, so a call that never
            // calls back leaves the list unchanged.
            fragment.getData()
        }
    }
}
