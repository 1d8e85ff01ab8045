package com.cyretro.c.amis.screen.main.applist.group.groupdetail

/**
 * Action để open camera từ device.
 */
class OpenCameraAction(private val fragment: GroupDetailFragment) : () -> Unit {
    override fun invoke() {
        // REQUEST_CAPTURE separates this result from the cover-edit capture request.
        fragment.openCameraFromDevice(fragment.REQUEST_CAPTURE)
    }
}
