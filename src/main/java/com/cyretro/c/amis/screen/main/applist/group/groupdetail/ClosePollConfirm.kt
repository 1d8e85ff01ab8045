/*
 * Accept handler for a close-poll confirmation dialog: it asks the fragment's presenter to close
 * the poll, then marks the post inactive and redraws its row.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

/**
 * Confirm dialog để close poll.
 */
class ClosePollConfirm(
    private val fragment: GroupDetailFragment,
    private val entity: PostEntity,
    private val position: Int
) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        fragment.closePoll(entity, position)
    }

    private fun GroupDetailFragment.closePoll(entity: PostEntity, position: Int) {
        mPresenter.closePoll(entity.postID)
        entity.inActive = true
        // The position must be this entity's adapter row for the redraw to show the change.
        adapter.notifyItemChanged(position)
    }
}
