/*
 * Stores the first chosen image as the local image for one vote option, then refreshes the option
 * list and the save button.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost

import com.cyretro.c.amis.data.entities.file.FileModel

class VoteImageSelectedCallback(
    private val activity: CreatePostActivity,
    private val position: Int
) : (ArrayList<FileModel?>) -> Unit {
    override fun invoke(images: ArrayList<FileModel?>) {
        activity.apply {
            mPollListImageLocal[position] = images[0]
            createVoteOptionAdapter.notifyDataSetChanged()
            validateButtonSave()
        }
    }
}
