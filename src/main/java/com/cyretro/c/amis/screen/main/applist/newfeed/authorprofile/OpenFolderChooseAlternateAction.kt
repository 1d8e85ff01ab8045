/*
 * Opens the image picker through the activity with code 223; OpenFolderChooseAction differs only
 * by passing 123.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

class OpenFolderChooseAlternateAction(private val activity: AuthorProfileActivity): () -> Unit {
    override fun invoke() {
        activity.openFolderChooseImage(223)
    }
}
