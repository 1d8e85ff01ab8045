/*
 * Models one employee certificate mapped by Gson from JSON keys named in SerializedName; start and
 * expiration dates remain raw strings.
 */
package com.cyretro.c.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor.
 */
data class EmployeeCertification(
    @SerializedName("CertificateTypeName") var certificateTypeName:String? =null,
    @SerializedName("CertificateName") var certificateName:String? =null,
    @SerializedName("LevelName") var levelName:String? =null,
    @SerializedName("CertificateLevelName") var certificateLevelName:String? =null,
    @SerializedName("StartDate") var startDate:String? =null   ,
    @SerializedName("ExpirationDate") var expirationDate:String? =null,
    @SerializedName("IssuedPlace") var issuedPlace:String? =null

)
