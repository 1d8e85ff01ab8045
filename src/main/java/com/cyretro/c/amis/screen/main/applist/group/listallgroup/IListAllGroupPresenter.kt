package com.cyretro.c.amis.screen.main.applist.group.listallgroup

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group

interface IListAllGroupPresenter : IBasePresenter {
    /**
     * One page of the groups of [groupType]; the consumer gets null when the request fails.
     */
    fun getGroupPaging(pageIndex: Int, searchValue: String, groupType: String, consumer: ((ArrayList<Group>?) -> Unit))
}
