/*
 * Accept handler for a cover-image deletion confirmation dialog; it sends the group ID and current
 * cover image to the presenter.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.param.coverimage.DeleteImageGroupParam

/**
 * Confirm dialog để delete cover image.
 */
class DeleteProfileImageConfirm(private val fragment: GroupDetailFragment) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        fragment.deleteCoverImage()
    }

    private fun GroupDetailFragment.deleteCoverImage() {
        // The image argument is null if the overview or its group is unset.
        mPresenter.deleteImageGroup(DeleteImageGroupParam(groupId, mGroupOverview?.group?.coverImage))
    }
}
