package com.cyretro.c.amis.data.entities.salary

/**
 * A plain class rather than a data class, so equality is by reference and there is no copy().
 * Every property starts null, so absent values stay null.
 */
class SalaryDetail {
    var SalaryDetailID: Int? = null
    var SalaryID: Int? = null
    var SalaryDate: String? = null
    var ComfirmPeriod: String? = null
    var EmployeeID: Int? = null
    var EmployeeCode: String? = null
    var EmployeeName: String? = null
    var Email: String? = null
    var OrganizationUnitID: Int? = null
    var OrganizationUnitName: String? = null
    var JobPositionID: Int? = null
    var JobPositionName: String? = null
    var WorkLocationName: String? = null
    var SalaryData: String? = null
    var SalaryPeriod: Double? = null
    var ActualAmount: Double? = null
    var DebtEndPeriod: Double? = null
    var DebtPayAmount: Double? = null
    var DebtAmount: Double? = null
    var SalaryAdvance: Double? = null
    var PaymentMoney: Double? = null
    /**
     * A null list and an empty list are different states.
     */
    var CompositionJsons: ArrayList<CompositionJson>? = null
    var SalaryName: String? = null
    var SalaryPaymentDate:String? = null
    var Description: String? = null
    var Status: Int? = null
    var TotalDebtAmount: Double? = null
    var TotalInCome: Double? = null
    var TotalDeduction: Double? = null
}
