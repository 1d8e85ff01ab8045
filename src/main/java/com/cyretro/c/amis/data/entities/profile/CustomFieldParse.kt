/*
 * Declares no members, so instances carry no state or behaviour.
 */
package com.cyretro.c.amis.data.entities.profile

class CustomFieldParse {
}
