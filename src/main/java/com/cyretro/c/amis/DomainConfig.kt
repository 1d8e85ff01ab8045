/*
 * Chooses features and API paths from domain, which AMISApplication.onCreate sets. Hosts that
 * start with "abic", in any letter case, get the short API paths and hide welfare, uniform and
 * profile. Each getter reads domain again on every call.
 */
package com.cyretro.c.amis

object DomainConfig {
    var domain: String = ""

    private val isAbic: Boolean
        get() = domain.startsWith("abic", ignoreCase = true)

    val allowViewWelfare: Boolean
        get() = !isAbic

    val allowViewUniform: Boolean
        get() = !isAbic

    val allowViewProfile: Boolean
        get() = !isAbic

    val pathTimesheetEmployeeMobileAPI: String
        get() = if (isAbic) "/tsmobileapi/api/" else "/APIS/TimesheetEmployeeMobileAPI/api/"

    val pathPayRollMobileAPI: String
        get() = if (isAbic) "/prmobileapi/api/" else "/APIS/PayrollMobileAPI/api/"
}
