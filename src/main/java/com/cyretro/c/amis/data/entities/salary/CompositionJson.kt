package com.cyretro.c.amis.data.entities.salary

class CompositionJson {
    var SalaryCompositionID: Int? = null
    var SalaryCompositionName_EN: String? = null
    var SalaryCompositionName: String? = null
    var SalaryCompositionCode: String? = null
    /**
     * Value is typed Any?, so readers must check its runtime type before using it as a number or
     * text.
     */
    var Value: Any? = null
    var ValueType: Int? = null
    var Formula: String? = null
    var TaxDeduction: Boolean? = null
    var Taxable: Boolean? = null
    var CompositionType: Int? = null
    var IsEdit: Boolean? = null
    var SalaryDataType: Int? = null
    var IsShowPaycheck: Boolean? = null
    var CompositionNature: Int? = null
    var Quota: Double? = null


}
