/*
 * Holds one employee's line within a salary payment as Gson maps it to and from JSON, covering
 * identity, organization and job, bank details, payment and debt amounts, and audit and state
 * fields.
 */
package com.cyretro.c.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

data class SalaryPaymentDetail(
    var SalaryPaymentDetailID: Int? = null,
    var SalaryPaymentID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("Email") var email: String? = null,
    var BankAccount: Any? = null,
    var BankID: Any? = null,
    @SerializedName("BankName") var bankName: Any? = null,
    @SerializedName("ActualAmount") var actualAmount: Double? = null,
    var PaymentRate: Double? = null,
    @SerializedName("PaymentMoney") var paymentMoney: Double? = null,
    @SerializedName("DebtPayAmount") var debtPayAmount: Double? = null,
    @SerializedName("DebtAmount") var debtAmount: Double? = null,
    @SerializedName("TotalPayAmount") var totalPayAmount: Double? = null,
    var Decription: Any? = null,
    var PaymentData: Any? = null,
    var TotalDebt: Any? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("State") var state: Int? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null
)
