/*
 * A stateless singleton whose invoke does nothing, for callers that require an input action.
 */
package com.cyretro.c.amis.screen.process.detailprocess

    object InputNoOpAction : () -> Unit {
        override fun invoke() {
            // no-op
        }
    }
