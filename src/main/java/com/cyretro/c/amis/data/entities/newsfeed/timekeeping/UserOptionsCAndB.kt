package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * Plain class, not data class, so equality compares references, not values.
 */
class UserOptionsCAndB(
    //Thiết lập hình thức chấm công
    @SerializedName("OptionTimekeeping") var optionTimekeeping: Int? = null
)
