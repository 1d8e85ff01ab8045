/*
 * Declares an empty class with no members, so it carries no data or behaviour of its own.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.binder.iteminfor

class ItemIDSearchProcessInfor
