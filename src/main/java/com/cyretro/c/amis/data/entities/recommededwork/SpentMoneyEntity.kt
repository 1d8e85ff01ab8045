package com.cyretro.c.amis.data.entities.recommededwork

/**
 * isChoose is part of equals and hashCode, so toggling it changes equality.
 */
data class SpentMoneyEntity(
    var Id: String? = null,
    var Name: String? = null,
    var Note: String? = null,
    var isChoose: Boolean = false
)
