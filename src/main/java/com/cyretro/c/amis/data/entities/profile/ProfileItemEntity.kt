/*
 * Holds one mutable profile entry picked out by a fixed key string, with name, title and
 * description text that default to empty.
 */
package com.cyretro.c.amis.data.entities.profile

/**
 * key is read-only, so an entry keeps its identity while its text changes, yet data-class equality
 * still compares all four fields.
 */
data class ProfileItemEntity(
    val key: String = "",
    var name: String = "",
    var title: String = "",
    var description: String = ""
) {
    /**
     * Each key's value is its own name, so keys stay readable when logged or compared as plain
     * strings.
     */
    companion object {
        const val KEY_GENERAL_INFO = "KEY_GENERAL_INFO"
        const val KEY_BASIC_INFO = "KEY_BASIC_INFO"
        const val KEY_CONTACT_INFO = "KEY_CONTACT_INFO"
        const val KEY_CERTIFICATE = "KEY_CERTIFICATE"
        const val KEY_MILITARY = "KEY_MILITARY"
        const val KEY_ACADEMIC = "KEY_ACADEMIC"
        const val KEY_PHONE_EMAIL = "KEY_PHONE_EMAIL"
        const val KEY_FAMILY_INFO = "KEY_FAMILY_INFO"
        const val KEY_EMERGENCY_CONTACT = "KEY_EMERGENCY_CONTACT"
        const val KEY_CURRENT_HOME = "KEY_CURRENT_HOME"
        const val KEY_POLITICS_MILITARY_MEDICAL_INFO = "KEY_POLITICS_MILITARY_MEDICAL_INFO"
        const val KEY_COSTUME_INFO = "KEY_COSTUME_INFO"
        const val KEY_RESIDENT = "KEY_RESIDENT"
        const val KEY_ID_CARD = "KEY_ID_CARD"
        const val KEY_MEDICAL = "KEY_MEDICAL"
        const val KEY_POLITICS = "KEY_POLITICS"
        const val KEY_ACADEMIC_LEVEL = "KEY_ACADEMIC_LEVEL"
        const val KEY_COSTUME_TEXT_SIZE = "KEY_COSTUME_TEXT_SIZE"
        const val KEY_COSTUME_NUMBER_SIZE = "KEY_COSTUME_NUMBER_SIZE"
        const val KEY_COSTUME_CM = "KEY_COSTUME_CM"
    }
}
