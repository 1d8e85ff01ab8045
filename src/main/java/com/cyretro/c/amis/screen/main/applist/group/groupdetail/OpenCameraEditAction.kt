package com.cyretro.c.amis.screen.main.applist.group.groupdetail

/**
 * Action để open camera cho edit cover image.
 */
class OpenCameraEditAction(private val fragment: GroupDetailFragment) : () -> Unit {
    override fun invoke() {
        // REQUEST_CAPTURE_EDIT routes the captured photo to the cover-edit result handling.
        fragment.openCameraFromDevice(fragment.REQUEST_CAPTURE_EDIT)
    }
}
