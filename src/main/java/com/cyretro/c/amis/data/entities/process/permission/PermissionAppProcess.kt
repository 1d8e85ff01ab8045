package com.cyretro.c.amis.data.entities.process.permission

/**
 * Both admin flags are typed Any, not Boolean, and all three fields may be null.
 */
data class PermissionAppProcess( var IsAdmin: Any? = null,
                                 var IsAdminApp: Any? = null,
                                 var AMISProcess_LicenseSubscription: AMISProcessLicenseSubscription? = null)
