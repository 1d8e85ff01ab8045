/*
 * Extra details attached to an ElkObject log entry. Defaults are evaluated on each construction,
 * so every instance gets a new random request_id and the tenant and user values cached in
 * AppPreferences at that moment.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect

import android.os.Build
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import java.util.UUID

data class Extra(
    var request_id: String = UUID.randomUUID().toString(),
    var company_id: String? = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
    var company_name: String? = AppPreferences.cacheUser.tenantName,
    var person_id: String? = AppPreferences.cacheUserCAndB?.userInfo?.userID,
    var person_name: String? = AppPreferences.cacheUserCAndB?.userInfo?.userName,
    var runtime: String?,
    var sentTime: String?,
    var countRequest: String?,
    var isDetected: Boolean?,
    var device_info: String = Build.MODEL + "-" + Build.VERSION.SDK_INT,
    var setup_face: String? = null,
)
