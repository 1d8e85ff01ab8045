package com.cyretro.c.amis.data.entities.process

/**
 * Every group defaults to null, so callers must handle any category absent from the response.
 */
data class ProcessAmountRes (
    val ProcessNeedToDo:ProcessAmountEntity?=null,
    val ProcessCreatedByMe:ProcessAmountEntity?=null,
    val ProcessDraff:ProcessAmountEntity?=null,
    val ProcessExecutedByMe:ProcessAmountEntity?=null

)
