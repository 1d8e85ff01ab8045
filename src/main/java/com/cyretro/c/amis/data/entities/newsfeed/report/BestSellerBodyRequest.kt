/*
 * Gson request body: a best-seller setting plus a reload flag serialized as IsReload.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName

class BestSellerBodyRequest(
    @SerializedName("SettingValue") var settingValue: BestSellerSettingValue? = null,
    var IsReload: Boolean = false
)
