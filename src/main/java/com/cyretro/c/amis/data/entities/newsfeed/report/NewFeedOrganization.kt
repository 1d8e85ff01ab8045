package com.cyretro.c.amis.data.entities.newsfeed.report

import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

/**
 * Success defaults to true and Data to null when not passed.
 */
class NewFeedOrganization constructor(
    var Success: Boolean? = true,
    var Data: ArrayList<OrganizationEntity>? = null
)
