/*
 * Declares an empty view contract for the SMS type picker.
 */
package com.cyretro.c.amis.screen.main.personal.setting.smstemplate.addedittemplate

import com.cyretro.c.amis.base.IBaseView

interface ISmsTypeContract {
    interface ISmsTypeView : IBaseView {

    }
}
