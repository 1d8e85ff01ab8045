/*
 * Lists the directions a swipe may take: all, right, left or none.
 */
package com.cyretro.c.amis.screen.chat.customview;

/**
 * kéo swipelayout
 *
 */

public enum SwipeDirection {

	ALL,
	RIGHT,
	LEFT,
	NONE;

}
