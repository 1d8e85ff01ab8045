/*
 * Receives a poll's answers and, when there are any, shows them in a VoteDetailBottomSheet headed
 * by the given title.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.screen.main.applist.newfeed.VoteDetailBottomSheet

/**
 * Callback để hiển thị vote detail bottom sheet.
 */
class VoteDetailDisplay(
    private val title: String,
    private val fragment: GroupDetailFragment
) : (ArrayList<PollAnswer>?) -> Unit {
    override fun invoke(answers: ArrayList<PollAnswer>?) {
        fragment.showVoteDetail(title, answers)
    }

    private fun GroupDetailFragment.showVoteDetail(title: String, answers: ArrayList<PollAnswer>?) {
        // Null and empty lists both show nothing.
        if (answers?.isNotEmpty() == true) {
            val bottomSheetDialogFragment = VoteDetailBottomSheet(title, answers)
            // Needs a fragmentManager; if it is null, this throws NullPointerException.
            bottomSheetDialogFragment.show(fragmentManager!!)
        }
    }
}
