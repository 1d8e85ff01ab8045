/*
 * Functional interface that takes a single text string, so callers can pass it as a lambda.
 */
package com.cyretro.c.amis.customview.chipview.model

fun interface IActionDoneChip {
    fun actionDone(text: String)
}
