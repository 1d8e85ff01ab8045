/*
 * Gives Gson the generic type ArrayList<OrganizationEntity?>, whose elements may be null.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class OrganizationListTypeToken : TypeToken<ArrayList<OrganizationEntity?>>()
