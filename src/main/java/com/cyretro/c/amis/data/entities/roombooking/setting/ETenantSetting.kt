/*
 * Tenant setting kinds, each carrying a fixed integer value, 1 through 5.
 */
package com.cyretro.c.amis.data.entities.roombooking.setting

enum class ETenantSetting(val value: Int) {
    TimeFormat(1),
    MinEventDuration(2),
    EventDurationDefault(3),
    MaxEventDuration(4),
    Timezone(5)
}
