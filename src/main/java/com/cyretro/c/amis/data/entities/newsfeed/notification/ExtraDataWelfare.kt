package com.cyretro.c.amis.data.entities.newsfeed.notification

/**
 * Every field defaults to null, so an instance can be built with no arguments.
 */
data class ExtraDataWelfare(
        var Action: String? = null,
        var BenefitName: String? = null,
        var BenefitID: String? = null,
        var AvatarID: Int? = null,
        var ConfirmationTime: String? = null
)
