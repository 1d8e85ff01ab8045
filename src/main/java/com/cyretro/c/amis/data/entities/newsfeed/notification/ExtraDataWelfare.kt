/*
 * A Gson data holder for the welfare-specific extra data of a notification, whose nullable fields
 * take their values from the matching JSON keys.
 */
package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName

data class ExtraDataWelfare(
        @SerializedName("Action") var action: String? = null,
        @SerializedName("BenefitName") var benefitName: String? = null,
        @SerializedName("BenefitID") var benefitID: String? = null,
        @SerializedName("AvatarID") var avatarID: Int? = null,
        @SerializedName("ConfirmationTime") var confirmationTime: String? = null
)
