package com.cyretro.c.amis.data.entities.contactprofile

/**
 * Every field may be null; start and expiration dates are kept as unparsed strings.
 */
data class EmployeeCertification(
    var CertificateTypeName:String? =null,
    var CertificateName:String? =null,
    var LevelName:String? =null,
    var CertificateLevelName:String? =null,
    var StartDate:String? =null   ,
    var ExpirationDate:String? =null,
    var IssuedPlace:String? =null

)
