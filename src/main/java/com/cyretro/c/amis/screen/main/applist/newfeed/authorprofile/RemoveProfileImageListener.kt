/*
 * When the confirmation dialog is accepted, asks the presenter to remove the cover image held in
 * mCoverImage, passing null if none is loaded.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.c.amis.customview.dialogs.DialogMessage

class RemoveProfileImageListener(private val activity: AuthorProfileActivity): DialogMessage.OnClickAccept {
    override fun onClickAccept() = activity.mPresenter.removeCoverImageProfile(
        activity.mCoverImage?.coverImageID
    )
}
