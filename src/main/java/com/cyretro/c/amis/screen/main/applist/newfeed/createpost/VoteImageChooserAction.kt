/*
 * Opens a single-image chooser with no preselected images. It hands the result to a callback bound
 * to the same vote option position, so the chosen image lands on that option.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost

import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType

class VoteImageChooserAction(
    private val activity: CreatePostActivity,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        ChooseImageDialogFragment.newInstance(ArrayList(), EChooseImageType.SINGLE)
            .setDoneConsumer(VoteImageSelectedCallback(activity, position))
            .show(activity.supportFragmentManager, null)
    }
}
