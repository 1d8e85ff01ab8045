/*
 * Tags a value as text, money or number by integer code.
 */
package com.cyretro.c.amis.data.enums.payroll

enum class EValueType(val valueType: Int) {
    TEXT(1),
    MONEY(2),
    NUMBER(3)
}
