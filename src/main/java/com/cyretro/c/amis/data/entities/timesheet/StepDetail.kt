package com.cyretro.c.amis.data.entities.timesheet

/**
 * Every parameter has a default, so the JVM class also gets a no-argument constructor.
 */
data class StepDetail(
    var OperatorType: Int? = null,
    var ConditionFieldName: String? = null,
    var ConditionValueID: String? = null,
    var ConditionActionStep: Int = 1,
    var ConditionValue: Int = 0,
    var ConditionGroupID: Int = 0,
    var ConditionType: Int = 1,
    var ConditionValueFrom: Int = 0,
    var ConditionValueTo: Int = 0,
    var isValid: Boolean = false
)
