/*
 * Gson type token capturing ArrayList<OrganizationEntity>, so JSON parses into typed organization
 * lists.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class AddProcessPresenterProcessConditionHideOrganizationList :
    TypeToken<ArrayList<OrganizationEntity>>()
