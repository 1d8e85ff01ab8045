/*
 * Opens the fragment's folder image chooser using the fragment's REQUEST_PICK request code.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

/**
 * Action để open image picker.
 */
class OpenImagePickerAction(private val fragment: GroupDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.openFolderChooseImage(fragment.REQUEST_PICK)
    }
}
