/*
 * Groups page index, page size, sort string, quick-search settings and the UseSp flag; each field
 * is optional and defaults to null.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.param

data class PagingRequest(val PageIndex: Int?=null,
                         val PageSize: Int?=null,
                         val QuickSearch: QuickSearch?=null,
                         val Sort: String?=null,
                         val UseSp: Boolean?=null)
