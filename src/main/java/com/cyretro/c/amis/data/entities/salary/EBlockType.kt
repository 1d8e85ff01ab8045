/*
 * Integer codes for salary block kinds: payment, salary info and additional info.
 */
package com.cyretro.c.amis.data.entities.salary

object EBlockType {
    val SALARY_PAYMENT = 1
    val SALARY_INFO = 2
    val ADDITION_INFO = 3
}
