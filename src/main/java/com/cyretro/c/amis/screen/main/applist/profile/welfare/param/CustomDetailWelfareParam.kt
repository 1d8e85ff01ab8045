/*
 * Carries the optional IDs, layout-config flag and subsystem code for one welfare detail request;
 * every field defaults to null.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.param

data class CustomDetailWelfareParam(val BenefitID: Int?=null,
                                    val EmployeeID: Int?=null,
                                    val IsGetLayoutConfig: Boolean?=null,
                                    val SubsystemCode: String?=null)
