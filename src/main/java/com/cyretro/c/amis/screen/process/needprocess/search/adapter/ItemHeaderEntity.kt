/*
 * Declares an empty class with no properties or methods.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.adapter

class ItemHeaderEntity {
}
