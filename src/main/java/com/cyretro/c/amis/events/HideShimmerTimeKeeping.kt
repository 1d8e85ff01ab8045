/*
 * Empty class: any instance is interchangeable with any other instance of it.
 */
package com.cyretro.c.amis.events

class HideShimmerTimeKeeping
