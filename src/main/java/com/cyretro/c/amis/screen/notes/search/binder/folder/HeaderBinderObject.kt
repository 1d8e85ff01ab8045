/*
 * Holds the optional title text shown in a search result header row.
 */
package com.cyretro.c.amis.screen.notes.search.binder.folder

data class HeaderBinderObject (
    var title: String? = null
)
