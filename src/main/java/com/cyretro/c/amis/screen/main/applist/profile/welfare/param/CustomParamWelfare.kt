/*
 * Pairs an EmployeeID, which defaults to 0 rather than null, with optional paging settings.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.param

data class CustomParamWelfare(val EmployeeID: Int?=0,
                              val PagingRequest: PagingRequest?=null)
