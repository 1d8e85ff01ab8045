package com.cyretro.c.amis.data.entities.timesheet

/**
 * ProcessApprovalStep has no default and is non-null, so every instance must supply a list.
 */
data class ApplicationProcessApproval (
    var IsApply: Boolean = false,
    var ProcessApprovalStep: ArrayList<ProcessApprovalStep>
)
