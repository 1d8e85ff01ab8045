/*
 * Holds a process-detail payload parsed by Gson: each property binds to the JSON key in its
 * SerializedName annotation, and any key absent from the payload leaves that property null, so
 * every list and object needs a null check.
 */
package com.cyretro.c.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

/**
 * Step versions are typed as NextStepData and involved people as ProcessEmployee, both reused from
 * other packages.
 */
data class DetailProcessResponse(
    @SerializedName("ExecutionConnected") var executionConnected: ArrayList<ExecutionConnected>? = null,
    @SerializedName("PeopleInvolved") var peopleInvolved: ArrayList<ProcessEmployee>? = null,
    @SerializedName("ProcessExecution") var processExecution: ProcessExecution? = null,
    @SerializedName("ProcessStepVersion") var processStepVersion: ArrayList<NextStepData>? = null,
    @SerializedName("ProcessVersion") var processVersion: ProcessVersion? = null,
    @SerializedName("StepExecution") var stepExecution: ArrayList<StepExecution>? = null
)
