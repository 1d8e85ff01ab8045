/*
 * A single label and amount row for AccountantAdapter; negative amounts show red in parentheses.
 */
package com.cyretro.c.amis.screen.main.dashboard.accountant.chart

data class Item(
    val name: String,
    val value: Double
)
