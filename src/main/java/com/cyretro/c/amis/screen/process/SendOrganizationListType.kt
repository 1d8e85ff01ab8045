/*
 * Holds the generic OrganizationEntity list type so Gson can build real elements.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class SendOrganizationListType :TypeToken<ArrayList<OrganizationEntity>>()
