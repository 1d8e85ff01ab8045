/*
 * Holds one salary record as Gson maps it from JSON. Each property is a nullable var that starts
 * at null, so any key missing from the payload leaves its property null, and readers must
 * null-check before use.
 */
package com.cyretro.c.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

class SalaryDetail {
    @SerializedName("SalaryDetailID") var salaryDetailID: Int? = null
    @SerializedName("SalaryID") var salaryID: Int? = null
    @SerializedName("SalaryDate") var salaryDate: String? = null
    @SerializedName("ComfirmPeriod") var comfirmPeriod: String? = null
    @SerializedName("EmployeeID") var employeeID: Int? = null
    @SerializedName("EmployeeCode") var employeeCode: String? = null
    @SerializedName("EmployeeName") var employeeName: String? = null
    @SerializedName("Email") var email: String? = null
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null
    @SerializedName("JobPositionID") var jobPositionID: Int? = null
    @SerializedName("JobPositionName") var jobPositionName: String? = null
    @SerializedName("WorkLocationName") var workLocationName: String? = null
    @SerializedName("SalaryData") var salaryData: String? = null
    var SalaryPeriod: Double? = null
    @SerializedName("ActualAmount") var actualAmount: Double? = null
    var DebtEndPeriod: Double? = null
    @SerializedName("DebtPayAmount") var debtPayAmount: Double? = null
    @SerializedName("DebtAmount") var debtAmount: Double? = null
    @SerializedName("SalaryAdvance") var salaryAdvance: Double? = null
    @SerializedName("PaymentMoney") var paymentMoney: Double? = null
    /**
     * This is unannotated like SalaryPeriod, so it binds to the key CompositionJsons. It stays
     * null, not empty, when that key is absent.
     */
    var CompositionJsons: ArrayList<CompositionJson>? = null
    @SerializedName("SalaryName") var salaryName: String? = null
    var SalaryPaymentDate:String? = null
    @SerializedName("Description") var description: String? = null
    @SerializedName("Status") var status: Int? = null
    var TotalDebtAmount: Double? = null
    @SerializedName("TotalInCome") var totalInCome: Double? = null
    @SerializedName("TotalDeduction") var totalDeduction: Double? = null
}
