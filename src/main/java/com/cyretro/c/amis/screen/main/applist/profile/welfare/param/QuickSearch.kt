/*
 * Lists the columns to search and the value to search for; both default to null.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.param

import java.util.ArrayList

data class QuickSearch(val Columns: ArrayList<String>?=null,
                       val SearchValue: String?=null)
