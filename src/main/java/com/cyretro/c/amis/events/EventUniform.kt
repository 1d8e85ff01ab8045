/*
 * A class with no members, so its instances differ only by type.
 */
package com.cyretro.c.amis.events

class EventUniform
