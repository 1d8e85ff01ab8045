package com.cyretro.c.amis.data.entities.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

/**
 * Every section defaults to null, so a response lacking any of them still builds; callers must
 * null-check each one.
 */
data class DetailProcessResponse(
    var ExecutionConnected: ArrayList<ExecutionConnected>? = null,
    var PeopleInvolved: ArrayList<ProcessEmployee>? = null,
    var ProcessExecution: ProcessExecution? = null,
    var ProcessStepVersion: ArrayList<NextStepData>? = null,
    var ProcessVersion: ProcessVersion? = null,
    var StepExecution: ArrayList<StepExecution>? = null
)
