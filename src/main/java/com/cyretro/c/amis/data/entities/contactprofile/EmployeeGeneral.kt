/*
 * Holds one employee's general profile as Gson maps it from JSON, with every value nullable and
 * defaulting to null so a missing key leaves its property null. Dates are kept as the raw strings
 * received, with no parsing here, and the ID and salary are read as Double.
 */
package com.cyretro.c.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

data class EmployeeGeneral(
    @SerializedName("EmployeeID") var employeeID: Double? = null,
    @SerializedName("AvatarID") var avatarID: String? = null,
    @SerializedName("GenderName") var genderName: String? = null,
    @SerializedName("Birthday") var birthday: String? = null,
    @SerializedName("BirthPlace") var birthPlace: String? = null,
    @SerializedName("HomeLand") var homeLand: String? = null,
    @SerializedName("CurrentAddress") var currentAddress: String? = null,
    @SerializedName("MaritalStatusName") var maritalStatusName: String? = null,
    @SerializedName("EthnicName") var ethnicName: String? = null,
    @SerializedName("ReligionName") var religionName: String? = null,
    @SerializedName("NationalityName") var nationalityName: String? = null,
    @SerializedName("IdentifyNumber") var identifyNumber: String? = null,
    @SerializedName("KindOfPaperName") var kindOfPaperName: String? = null,
    @SerializedName("IdentifyNumberIssuedPlace") var identifyNumberIssuedPlace: String? = null,
    @SerializedName("IdentifyNumberIssuedDate") var identifyNumberIssuedDate: String? = null,
    @SerializedName("BankName") var bankName: String? = null,
    var IdentifyNumberExpiredDate: String? = null,
    @SerializedName("BankAccountNo") var bankAccountNo: String? = null,
    var PassportIssuedPlaceName: String? = null,
    var PassportIssuedDate: String? = null,
    var PassportEffectToDate: String? = null,
    var PassportNumber: String? = null,
    @SerializedName("SalaryBasic") var salaryBasic: Double? = null
)
