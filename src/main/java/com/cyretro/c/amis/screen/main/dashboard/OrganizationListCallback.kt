/*
 * Receives the organization list and, when it has any items, saves the first entry as JSON under
 * DEFAULT_UNIT. It then always passes the list, even when it is null or empty, to
 * DashboardFragment.getOrganizationSuccess.
 */
package com.cyretro.c.amis.screen.main.dashboard

import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

internal class OrganizationListCallback(
    private val fragment: DashboardFragment
) : (ArrayList<OrganizationEntity>?) -> Unit {

    override fun invoke(org: ArrayList<OrganizationEntity>?) {
        if (!org.isNullOrEmpty()) {
            // The first organization is stored as the default unit
            AppPreferences.setString("DEFAULT_UNIT", MISACommon.convertObjectToJson(org[0]))
        }

        fragment.getOrganizationSuccess(org)
    }
}
