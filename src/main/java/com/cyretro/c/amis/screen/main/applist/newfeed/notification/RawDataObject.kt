/*
 * Mutable holder of three optional text values, each null unless set.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification

data class RawDataObject(
    var AvatarID: String? = null,
    var BenefitName: String? = null,
    var Action: String? = null
)
