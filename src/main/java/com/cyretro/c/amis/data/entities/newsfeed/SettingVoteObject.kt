package com.cyretro.c.amis.data.entities.newsfeed

import com.cyretro.c.amis.data.enums.ESelectVoteType
import com.cyretro.c.amis.data.enums.ETimeVoteOption
import java.util.Calendar

/**
 * Defaults give single-choice voting with no time limit; fromDate and toDate stay null until set,
 * while the nullable flags start non-null.
 */
data class SettingVoteObject(
    var currentSelectVoteTypeOption: ESelectVoteType = ESelectVoteType.SELECT_ONE,
    var currentVoteTimeOption: ETimeVoteOption = ETimeVoteOption.NO_LIMIT,
    var fromDate: Calendar? = null,
    var toDate: Calendar? = null,
    var HasImage: Boolean? = false,
    var CanAddOption: Boolean? = false,
    var CanChangeVote: Boolean? = true,
    var CanViewUserVoted: Boolean? = true,
    var AutoSort: Boolean? = true
)
