/*
 * Empty class with no constructor parameters, fields or methods of its own.
 */
package com.cyretro.c.amis.events

class ReloadDataFormEvent
