/*
 * Carries no data, so receivers can tell it apart only by its type.
 */
package com.cyretro.c.amis.events

class EventChangeFavourite
