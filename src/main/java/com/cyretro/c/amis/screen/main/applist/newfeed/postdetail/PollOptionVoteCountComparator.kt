package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.data.entities.newsfeed.ListOptionPoll

import kotlin.comparisons.compareValues

class PollOptionVoteCountComparator : Comparator<ListOptionPoll> {
    override fun compare(p0: ListOptionPoll, p1: ListOptionPoll): Int {
        // Arguments are swapped for descending order; a null listVoted counts as zero votes.
        return compareValues(p1.listVoted?.size?: 0,p0.listVoted?.size?: 0)
    }

}
