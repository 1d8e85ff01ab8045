/*
 * Opens the image picker through the activity with code 123; OpenFolderChooseAlternateAction
 * differs only by passing 223.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

class OpenFolderChooseAction(private val activity: AuthorProfileActivity): () -> Unit {
    override fun invoke() {
        activity.openFolderChooseImage(123)
    }
}
