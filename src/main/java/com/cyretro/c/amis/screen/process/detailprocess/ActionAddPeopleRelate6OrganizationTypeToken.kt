/*
 * Subclassing Gson's TypeToken keeps the full type ArrayList<OrganizationEntity> available at
 * runtime, so JSON arrays can be deserialized into it.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class ActionAddPeopleRelate6OrganizationTypeToken : TypeToken<ArrayList<OrganizationEntity>>()
