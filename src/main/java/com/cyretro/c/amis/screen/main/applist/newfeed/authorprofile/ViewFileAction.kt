/*
 * Opens an attachment through the activity's viewDetailFile. Any exception is only printed, so a
 * failure leaves the screen unchanged.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.c.amis.data.entities.insertpost.FileAttachment

class ViewFileAction(private val activity: AuthorProfileActivity): (FileAttachment) -> Unit{
    override fun invoke(file: FileAttachment) {
        try {
            activity.viewDetailFile(file)
        }
        catch (ex: Exception){
            ex.printStackTrace()
        }
    }
}
