/*
 * Gson type token that keeps the generic element type when deserializing organization lists.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class CopyListTypeToken : TypeToken<ArrayList<OrganizationEntity>>()
