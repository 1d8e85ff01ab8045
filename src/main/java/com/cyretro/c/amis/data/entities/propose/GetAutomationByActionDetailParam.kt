/*
 * Bundles optional step and request identifiers with form input rows; every field defaults to
 * null, so callers set only what they have.
 */
package com.cyretro.c.amis.data.entities.propose

import com.cyretro.c.amis.data.entities.FormInputDataExecution

data class GetAutomationByActionDetailParam(
    var requestCategoryID: Int? = null,
    var stepSortOrder: Int? = null,
    var stepExecutionID: Int? = null,
    var updateType: Int? = null,
    var requestExecutionID: Int? = null,
    var formInputDataExecution: ArrayList<FormInputDataExecution>? = null
)
