package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

/**
 * The subclass keeps the ArrayList<OrganizationEntity> element type available to Gson at runtime.
 */
class OrganizationListTypeToken : TypeToken<ArrayList<OrganizationEntity>>() {}
