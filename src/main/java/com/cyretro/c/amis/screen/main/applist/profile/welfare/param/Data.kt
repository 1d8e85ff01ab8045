/*
 * Holds a nullable list of PageData items and a Total count, plus CustomData and SummaryData typed
 * as Any.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.param

import java.util.ArrayList

data class Data(val CustomData: Any?=null,
                val PageData: ArrayList<PageData>?=null,
                val SummaryData: Any?=null,
                val Total: Int?=null)
