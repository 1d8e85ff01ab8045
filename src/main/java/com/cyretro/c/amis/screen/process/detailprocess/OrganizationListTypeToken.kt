/*
 * A Gson type token that keeps the generic type ArrayList<OrganizationEntity> for deserialization.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class OrganizationListTypeToken: TypeToken<ArrayList<OrganizationEntity>>()
