/*
 * Holds a label's name and whether it is selected; both properties are nullable and mutable.
 */
package com.cyretro.c.amis.customview.dialogs.entity

data class AddLabelEntity(var Name : String? = null,
                        var IsSelect : Boolean? = null)
