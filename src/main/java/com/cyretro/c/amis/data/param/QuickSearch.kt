package com.cyretro.c.amis.data.param

/**
 * Searches only the HashTagName column unless Columns is given; SearchValue is required.
 */
data class QuickSearch(val Columns: ArrayList<String> = arrayListOf("HashTagName"), var SearchValue: String)
