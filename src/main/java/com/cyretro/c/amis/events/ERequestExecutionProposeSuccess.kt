/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package com.cyretro.c.amis.events

class ERequestExecutionProposeSuccess
