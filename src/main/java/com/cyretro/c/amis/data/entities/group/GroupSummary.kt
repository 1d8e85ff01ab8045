/*
 * Holds a Gson-parsed pair of group lists, read from the GroupJoined and GroupSuggest keys, each
 * wrapped in a BaseListResponse.
 */
package com.cyretro.c.amis.data.entities.group

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.c.amis.data.response.base.BaseListResponse

data class GroupSummary (
    @SerializedName("GroupJoined") var groupJoined: BaseListResponse<Group>,
    @SerializedName("GroupSuggest") var groupSuggest: BaseListResponse<Group>
    )
