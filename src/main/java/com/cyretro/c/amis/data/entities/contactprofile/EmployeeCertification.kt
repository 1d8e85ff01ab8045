package com.cyretro.c.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

/**
 * Every field may be null; start and expiration dates are kept as unparsed strings.
 */
data class EmployeeCertification(
    var CertificateTypeName:String? =null,
    @SerializedName("CertificateName") var certificateName:String? =null,
    @SerializedName("LevelName") var levelName:String? =null,
    var CertificateLevelName:String? =null,
    @SerializedName("StartDate") var startDate:String? =null   ,
    @SerializedName("ExpirationDate") var expirationDate:String? =null,
    var IssuedPlace:String? =null

)
