/*
 * Groups detail entries in a nullable list, null by default.
 */
package com.cyretro.c.amis.data.entities

data class AutomationByAction (
    var automationByActionDetailList: ArrayList<AutomationByActionDetail>? = null
)
