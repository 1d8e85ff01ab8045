/*
 * Response wrapper with an untyped Config, a nullable Total and one EmployeeEntity as PageData.
 */
package com.cyretro.c.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

class UserResponseFromUserIDNewFeed constructor(
    @SerializedName("Config") var config: Any? = null,
    @SerializedName("Total") var total: Int? = null,
    @SerializedName("PageData") var pageData: EmployeeEntity? = null
)
