/*
 * Orders poll options by vote count, most votes first; an option whose voter list is null counts
 * as zero.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.data.entities.newsfeed.ListOptionPoll

import kotlin.comparisons.compareValues

class PollOptionVoteCountComparator : Comparator<ListOptionPoll> {
    override fun compare(o1: ListOptionPoll, o2: ListOptionPoll): Int {
        // Arguments are swapped for descending order: with 5 votes in o1 and 2 in o2,
        // compareValues(2, 5) is negative, so o1 sorts first.
        return compareValues(o2.listVoted?.size?: 0,o1.listVoted?.size?: 0)
    }

}
