package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.data.model.GroupOverview

/**
 * Callback chuyển tiếp thông tin group đến callback được truyền vào.
 */
class OverviewCallback(private val callback: (GroupOverview?) -> Unit) : (GroupOverview?) -> Unit {
    /**
     * Forwards the overview unchanged, null included; the wrapped callback handles a missing
     * group.
     */
    override fun invoke(overview: GroupOverview?) {
        callback.onOverviewChanged(overview)
    }

    private fun ((GroupOverview?) -> Unit).onOverviewChanged(overview: GroupOverview?) {
        this(overview)
    }
}
