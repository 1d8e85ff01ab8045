/*
 * Opens the device camera through the activity with the fixed code 456, distinct from
 * REQUEST_CAPTURE_EDIT used by OpenCameraEditAction.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

class OpenCameraAction(private val activity: AuthorProfileActivity): () -> Unit {
    override fun invoke() {
        activity.openCameraFromDevice(456)
    }
}
