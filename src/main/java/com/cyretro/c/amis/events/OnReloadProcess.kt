/*
 * Holds no state, so every instance behaves the same as any other.
 */
package com.cyretro.c.amis.events

class OnReloadProcess
