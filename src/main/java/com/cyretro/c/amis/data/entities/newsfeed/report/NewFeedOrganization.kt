/*
 * Gson-mapped response holding a Success flag, defaulting to true, and a Data list of
 * OrganizationEntity, defaulting to null.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class NewFeedOrganization constructor(
    @SerializedName("Success") var success: Boolean? = true,
    @SerializedName("Data") var data: ArrayList<OrganizationEntity>? = null
)
