/*
 * Gson TypeToken that keeps the ArrayList<OrganizationEntity> element type during list
 * deserialization.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

internal class PeopleRelateOrganizationListThree : TypeToken<ArrayList<OrganizationEntity>>()
