/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.cyretro.c.amis.data.entities.propose

class TypeActivatePropose
