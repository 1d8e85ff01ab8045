/*
 * Gson-mapped option whose IsInstallMobileApp flag defaults to true unless set otherwise.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

class SaveUserOptionParam {
    @SerializedName("IsInstallMobileApp") var isInstallMobileApp: Boolean = true
}
