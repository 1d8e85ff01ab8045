/*
 * When the message dialog's accept button is clicked, asks the activity's presenter to delete the
 * held post by its ID.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.customview.dialogs.DialogMessage

class DeletePostAcceptListener(private val activity: PostDetailActivity) :
    DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        activity.mPresenter.deletePost(activity.mPostItem.postID)
    }
}
