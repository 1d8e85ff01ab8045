/*
 * Data class wrapping one mutable, nullable GroupConfig, null by default, which equality compares.
 */
package com.cyretro.c.amis.events

import com.cyretro.c.amis.data.entities.profile.GroupConfig

data class SaveDataProfileEvent(var GroupConfig: GroupConfig? = null)
