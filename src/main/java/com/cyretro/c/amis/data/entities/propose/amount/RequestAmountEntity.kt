package com.cyretro.c.amis.data.entities.propose.amount

/**
 * Every count defaults to null, so an absent total stays distinct from zero.
 */
data class RequestAmountEntity(
    var TotalMyNeedToDo : Int? = null,
    var TotalMyCreate: Int? = null,
    var TotalMyExecuted: Int? = null,
    var TotalRelateToMe: Int? = null,
    var TotalMyDraft: Int? = null
)
