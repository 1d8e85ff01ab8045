/*
 * Pairs a tag name with inactive and active drawable integer values.
 */
package com.cyretro.c.amis.data.entities.contact

data class TagContactEntity (
    val tagName:String,
    val tagInactiveDrawable:Int,
    val tagActiveDrawable:Int
)
