/*
 * Empty class with no fields; it carries meaning only through its type.
 */
package com.cyretro.c.amis.screen.main.dashboard.initiative.model

class CacheInitiativeChangeEvent
