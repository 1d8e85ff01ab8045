package com.cyretro.c.amis.data.enums

/**
 * Result of a request as the time keeping screens read it.
 */
enum class EnumResponseMesageError {
    SUCCESS
}
