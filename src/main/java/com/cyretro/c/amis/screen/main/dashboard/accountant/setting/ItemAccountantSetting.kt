/*
 * An empty item type whose instances are rendered by AccountantSettingBinder in the multitype
 * list.
 */
package com.cyretro.c.amis.screen.main.dashboard.accountant.setting

class ItemAccountantSetting
