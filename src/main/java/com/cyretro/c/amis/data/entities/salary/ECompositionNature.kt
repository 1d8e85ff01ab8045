/*
 * Integer codes that classify a composition as income, deduction or other.
 */
package com.cyretro.c.amis.data.entities.salary

object ECompositionNature {
    val INCOME = 1
    val DEDUCTION = 2
    val OTHER = 3
}
