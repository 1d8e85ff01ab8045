package com.cyretro.c.amis.screen.main.dashboard.revenuesale

import com.cyretro.c.amis.R

/**
 * code is the value enumOf matches; parentName and optionalName are string resource ids.
 */
enum class EReportTypeByRole(val code: Int, val parentName: Int, val optionalName: Int) {
    //Báo cáo doanh thu bán hàng
    BOD_SALE_REVENUE(1, R.string.board_of_director, R.string.sale_revenue),

    //Báo cáo kết quả kinh doanh
    BOD_FINANCE_REPORT(2, R.string.board_of_director, R.string.financial_report),

    //Báo cáo doanh thu bán hàng của văn phòng
    OFFICE_DIRECTOR_ALL(3, R.string.office_director, R.string.sale_office),

    //Báo cáo doanh thu bán hàng của đơn vị con
    OFFICE_DIRECTOR_BY_CHILD(4, R.string.office_director, R.string.sale_child_unit),

    /**
     * 0 is never a valid Android resource id, so this entry has no option label.
     */
    CENTER_DIRECTOR(5, R.string.center_director, 0);

    companion object {
        /**
         * Null or unknown codes fall back to BOD_SALE_REVENUE instead of throwing.
         */
        fun enumOf(code: Int?): EReportTypeByRole {
            values().forEach {
                if (code != null && it.code == code) {
                    return it
                }
            }
            return BOD_SALE_REVENUE
        }
    }

}
