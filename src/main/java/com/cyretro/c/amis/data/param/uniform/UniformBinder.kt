/*
 * Holds two optional, mutable strings: tittle and content.
 */
package com.cyretro.c.amis.data.param.uniform

/**
 * Both default to null; equality compares both fields.
 */
data class UniformBinder(
    var tittle: String? = null,
    var content: String? = null
)
