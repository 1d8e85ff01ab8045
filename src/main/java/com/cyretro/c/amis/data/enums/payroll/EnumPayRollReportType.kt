/*
 * Numbers the four payroll report kinds from 1 to 4.
 */
package com.cyretro.c.amis.data.enums.payroll

enum class EnumPayRollReportType(val type: Int) {
    ANALYSIS_SALARY(1),
    INCOME_STRUCTURE(2),
    INCOME_BY_TIME(3),
    INCOME_BY_UNIT(4)
}
