/*
 * Accept handler for a delete-group confirmation dialog; accepting asks the fragment's presenter
 * to delete the group identified by the fragment's groupId.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.customview.dialogs.DialogMessage

/**
 * Confirm dialog để delete group.
 */
class DeleteGroupConfirm(private val fragment: GroupDetailFragment) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        fragment.deleteCurrentGroup()
    }

    private fun GroupDetailFragment.deleteCurrentGroup() {
        mPresenter.deleteGroup(groupId)
    }
}
