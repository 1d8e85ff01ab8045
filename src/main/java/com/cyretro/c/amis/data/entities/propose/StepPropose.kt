/*
 * Holds one step of a propose: name, approver, reason, status, sort order, executor type and a
 * list of ExecutorDetail entries.
 */
package com.cyretro.c.amis.data.entities.propose

import com.cyretro.c.amis.data.entities.ExecutorDetail

data class StepPropose(
        var stepName: String? = null,
        var userApprove: String? = null,
        var reason: String?  = null,
        var appovalStatus: Int? = null,
        var sortOrder: Int? = null,
        var executorType: Int? = null,
        var executorDetail: ArrayList<ExecutorDetail>? = null
)
