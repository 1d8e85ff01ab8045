/*
 * Lists the five report roles, pairing each numeric code with a title resource and an optional
 * subtitle resource.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenueanalysis

import com.cyretro.c.amis.R

/**
 * An optionalName of 0 marks a role that has no subtitle; only the two chief executive variants
 * carry one.
 */
enum class EReportRole(val code: Int, val parentName: Int, val optionalName: Int) {
    AdministrativeCouncil(1, R.string.board_of_director, 0),
    RevenueAsOffice(2, R.string.ceo, R.string.rev_by_office),
    RevenueAsMarket(3, R.string.ceo, R.string.rev_by_market),
    OfficeDirector(4, R.string.office_director, 0),
    CenterDirector(5, R.string.center_director, 0);

    companion object{
        /**
         * Unmatched codes, including 0, return AdministrativeCouncil instead of failing.
         */
        fun enumOf(code: Int): EReportRole{
            EReportRole.values().forEach {
                if(it.code == code)
                    return it
            }
            return AdministrativeCouncil
        }
    }
}
