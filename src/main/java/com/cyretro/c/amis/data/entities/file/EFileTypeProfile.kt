package com.cyretro.c.amis.data.entities.file

/**
 * These codes differ from EFileType's, so the two enums are not interchangeable.
 */
enum class EFileTypeProfile(val code: Int) {
    IMAGE(21),
    FILE(40);

    /** The type's name as a word, e.g. "Image". */
    fun getTitle(): String = name.lowercase().replaceFirstChar { it.uppercase() }
}
