package com.cyretro.c.amis.screen.main.applist.group

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.login.UserLogin
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.c.amis.data.response.base.BaseListResponse

/**
 * Every query hands its result to a callback instead of returning it; null when the request fails.
 */
interface IGroupPresenter : IBasePresenter {
    fun getUserLogin(consumer: (UserLogin?) -> Unit)
    fun getPinnedGroup(consumer: (ArrayList<Group>?) -> Unit)
    /**
     * Consumer receives two separate group list responses for the same search value.
     */
    fun getGroupSummary(
        searchValue: String,
        consumer: (BaseListResponse<Group>?, BaseListResponse<Group>?) -> Unit
    )

    fun getTenantSetting(groupSettingType: ((Int?) -> Unit))
}
