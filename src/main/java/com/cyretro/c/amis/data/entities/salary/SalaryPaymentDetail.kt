package com.cyretro.c.amis.data.entities.salary

/**
 * Every property is nullable with a null default, so any field may be absent and a no-argument
 * constructor exists. Since all are var, equals and hashCode change when a field is edited.
 */
data class SalaryPaymentDetail(
    var SalaryPaymentDetailID: Int? = null,
    var SalaryPaymentID: Int? = null,
    var EmployeeID: Int? = null,
    var EmployeeName: String? = null,
    var EmployeeCode: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var JobPositionID: Int? = null,
    var JobPositionName: String? = null,
    var Email: String? = null,
    var BankAccount: Any? = null,
    var BankID: Any? = null,
    var BankName: Any? = null,
    var ActualAmount: Double? = null,
    var PaymentRate: Double? = null,
    var PaymentMoney: Double? = null,
    var DebtPayAmount: Double? = null,
    var DebtAmount: Double? = null,
    var TotalPayAmount: Double? = null,
    var Decription: Any? = null,
    var PaymentData: Any? = null,
    var TotalDebt: Any? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var EditVersion: String? = null,
    var State: Int? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null
)
