/*
 * Captures the generic type ArrayList<OrganizationEntity> so Gson can deserialize JSON into that
 * list type.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class ConditionOrganizationListTypeToken : TypeToken<ArrayList<OrganizationEntity>>() {}
