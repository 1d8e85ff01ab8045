package com.cyretro.c.amis.screen.main.applist.group.groupdetail

/**
 * Action để open image picker cho edit cover image.
 */
class OpenImagePickerEditAction(private val fragment: GroupDetailFragment) : () -> Unit {
    override fun invoke() {
        // REQUEST_PICK_EDIT routes the chosen image to the cover-edit result handling.
        fragment.openFolderChooseImage(fragment.REQUEST_PICK_EDIT)
    }
}
