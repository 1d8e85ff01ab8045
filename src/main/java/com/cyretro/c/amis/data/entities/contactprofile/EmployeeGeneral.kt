package com.cyretro.c.amis.data.entities.contactprofile

/**
 * Every field is nullable and defaults to null, so an instance can be built with no arguments.
 * Dates stay unparsed strings, and EmployeeID is held as a Double.
 */
data class EmployeeGeneral(
    var EmployeeID: Double? = null,
    var AvatarID: String? = null,
    var GenderName: String? = null,
    var Birthday: String? = null,
    var BirthPlace: String? = null,
    var HomeLand: String? = null,
    var CurrentAddress: String? = null,
    var MaritalStatusName: String? = null,
    var EthnicName: String? = null,
    var ReligionName: String? = null,
    var NationalityName: String? = null,
    var IdentifyNumber: String? = null,
    var KindOfPaperName: String? = null,
    var IdentifyNumberIssuedPlace: String? = null,
    var IdentifyNumberIssuedDate: String? = null,
    var BankName: String? = null,
    var IdentifyNumberExpiredDate: String? = null,
    var BankAccountNo: String? = null,
    var PassportIssuedPlaceName: String? = null,
    var PassportIssuedDate: String? = null,
    var PassportEffectToDate: String? = null,
    var PassportNumber: String? = null,
    var SalaryBasic: Double? = null
)
