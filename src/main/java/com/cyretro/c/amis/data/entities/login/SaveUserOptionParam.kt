package com.cyretro.c.amis.data.entities.login

class SaveUserOptionParam {
    /**
     * Defaults to true, so a new instance reports the mobile app as installed.
     */
    var IsInstallMobileApp: Boolean = true
}
