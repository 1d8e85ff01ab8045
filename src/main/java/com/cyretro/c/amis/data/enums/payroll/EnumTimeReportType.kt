/*
 * Codes month, quarter and year reports as 2, 3 and 4.
 */
package com.cyretro.c.amis.data.enums.payroll

enum class EnumTimeReportType(val reportType: Int){
    MONTH_REPORT(2),
    QUARTER_REPORT(3),
    YEAR_REPORT(4)
}
