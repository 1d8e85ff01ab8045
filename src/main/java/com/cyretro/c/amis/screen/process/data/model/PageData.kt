package com.cyretro.c.amis.screen.process.data.model

/**
 * Every property has a default: scalar fields stay null when absent, and the Executor and
 * ExpiredTime lists start empty, so PageData() needs no arguments.
 */
data class PageData(
    val ProcessExecutionID: Int? = null,
    val ProcessExecutionCode: String? = null,
    val ProcessExecutionTitle: String? = null,
    val ProcessName: String? = null,
    val PublishDate: String? = null,
    val Status: Int? = null,
    val CreatorID: String? = null,
    val CreatorName: String? = null,
    val CreatorOrgID: String? = null,
    val ProcessGroupName: String? = null,
    val ProcessGroupID: String? = null,
    val Executor: ArrayList<Executor> = arrayListOf(),
    val ExpiredTime: ArrayList<ExpiredTime> = arrayListOf(),
    val TenantID: String? = null,
    val ModifiedDate: String? = null,
    val IsView: Int? = null,
    val RowIndex: String? = null,
    val Value: String? = null
)
