/*
 * Opens the device camera through the activity with REQUEST_CAPTURE_EDIT instead of
 * OpenCameraAction's code.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

class OpenCameraEditAction(private val activity: AuthorProfileActivity): () -> Unit {
    override fun invoke() {
        activity.openCameraFromDevice(AuthorProfileActivity.REQUEST_CAPTURE_EDIT)
    }
}
