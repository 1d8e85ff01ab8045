/*
 * Empty class used as the item type that InitiativeSettingBinder binds.
 */
package com.cyretro.c.amis.screen.main.dashboard.initiative.model

class InitiativeSetting
