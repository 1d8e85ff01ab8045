/*
 * An item with no fields that marks where a divider row goes in a list.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.holder.divider

class LineDividerObject()
