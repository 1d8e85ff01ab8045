/*
 * Gson type token describing an ArrayList of OrganizationEntity for generic deserialization.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class ShowOrganizationListType : TypeToken<ArrayList<OrganizationEntity>>()
