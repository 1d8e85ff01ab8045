/*
 * Describes one popup option with its text, display string, code, color resource and selection
 * state.
 */
package com.cyretro.c.amis.data.entities

import com.cyretro.c.amis.R

class ObjectPopup (var option:String? = null,
                   var textColor:Int? = R.color.textBlack,
                   var code: Int? = null,
                   var isSelected : Boolean = false,
                   var display : String? = null){
    /**
     * Not a constructor parameter, so it always starts false and is set after creation.
     */
    var disableSelect :Boolean = false
}
