/*
 * A stateless singleton whose invoke does nothing, for callers that require a popup action.
 */
package com.cyretro.c.amis.screen.process.detailprocess

    object PopupNoOpAction : () -> Unit {
        override fun invoke() {
            // no-op
        }
    }
