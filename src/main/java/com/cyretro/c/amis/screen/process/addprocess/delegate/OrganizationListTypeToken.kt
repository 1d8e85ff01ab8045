/*
 * Gives Gson the full ArrayList<OrganizationEntity> type, which erasure would otherwise drop.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class OrganizationListTypeToken : TypeToken<ArrayList<OrganizationEntity>>()
