/*
 * Lists six implementation categories; values() and the ordinals follow this order, so ALL has
 * ordinal 0.
 */
package com.cyretro.c.amis.data.entities.propose

enum class EImplementationPropose {
    ALL, CREATE, NEED, COMPLETE, RELATE, DRAFT
}
