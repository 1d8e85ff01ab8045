/*
 * Orders poll options by vote count with the most votes first, because the arguments are swapped;
 * for example, 5 votes sorts before 2, and a null voter list counts as 0.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import com.cyretro.c.amis.data.entities.newsfeed.ListOptionPoll

internal class PollOptionVoteComparator : Comparator<ListOptionPoll> {
    override fun compare(first: ListOptionPoll, second: ListOptionPoll) =
        compareValues(second.listVoted?.size ?: 0, first.listVoted?.size ?: 0)
}
