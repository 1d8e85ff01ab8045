package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Plain class, not data class, so equality compares references, not values.
 */
class UserOptionsCAndB(
    //Thiết lập hình thức chấm công
    var OptionTimekeeping: Int? = null
)
