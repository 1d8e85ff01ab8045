/*
 * Lets Gson read a JSON array as ArrayList<OrganizationEntity> despite erasure.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class RecentOrganizationListTypeToken : TypeToken<ArrayList<OrganizationEntity>>() {
}
