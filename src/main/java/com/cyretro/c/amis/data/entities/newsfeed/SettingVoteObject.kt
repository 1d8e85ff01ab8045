/*
 * Holds the options of a vote: its selection type, its time limit with an optional date range, and
 * Boolean permission flags. Gson writes the annotated flags under capitalized keys. The enum and
 * Calendar fields have no annotation, so they keep their property names.
 */
package com.cyretro.c.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.enums.ESelectVoteType
import com.cyretro.c.amis.data.enums.ETimeVoteOption
import java.util.Calendar

data class SettingVoteObject(
    var currentSelectVoteTypeOption: ESelectVoteType = ESelectVoteType.SELECT_ONE,
    var currentVoteTimeOption: ETimeVoteOption = ETimeVoteOption.NO_LIMIT,
    var fromDate: Calendar? = null,
    var toDate: Calendar? = null,
    @SerializedName("HasImage") var hasImage: Boolean? = false,
    @SerializedName("CanAddOption") var canAddOption: Boolean? = false,
    @SerializedName("CanChangeVote") var canChangeVote: Boolean? = true,
    @SerializedName("CanViewUserVoted") var canViewUserVoted: Boolean? = true,
    @SerializedName("AutoSort") var autoSort: Boolean? = true
)
