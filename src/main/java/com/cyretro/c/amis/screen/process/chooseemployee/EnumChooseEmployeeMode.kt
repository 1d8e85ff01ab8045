/*
 * Selects whether EmployeeAdapter picks one employee or toggles several.
 */
package com.cyretro.c.amis.screen.process.chooseemployee

enum class EnumChooseEmployeeMode {
    SINGLE_MODE,
    MULTIPLE_MODE
}
