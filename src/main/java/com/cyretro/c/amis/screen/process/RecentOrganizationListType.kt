/*
 * Gives Gson the full ArrayList of OrganizationEntity type, which erasure would otherwise lose.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class RecentOrganizationListType :TypeToken<ArrayList<OrganizationEntity>>()
