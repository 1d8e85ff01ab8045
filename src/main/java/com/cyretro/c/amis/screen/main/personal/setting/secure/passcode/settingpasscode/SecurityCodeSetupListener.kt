package com.cyretro.c.amis.screen.main.personal.setting.secure.passcode.settingpasscode

/**
 * Receives the result of the security code screen: a new code, disable, or change.
 */
interface SecurityCodeSetupListener {
    fun onEnableSecurityCode(code: String)
    fun onDisableSecurityCode()
    fun onChangeSecurityCode(code: String)
}
