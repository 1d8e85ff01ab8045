/*
 * One approval-list row: a request type and its number of entries.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.tome

data class ToMeObject(val typeApplication:String,val count:Int)
