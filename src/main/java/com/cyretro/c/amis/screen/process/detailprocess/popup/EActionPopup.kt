/*
 * Lists the actions the option popup can offer, each holding the string resource used as its
 * label.
 */
package com.cyretro.c.amis.screen.process.detailprocess.popup

import com.cyretro.c.amis.R

enum class EActionPopup(val value: Int) {
    DELETE(R.string.delete),
    CANCEL(R.string.string_cancel_lower),
    UNDO(R.string.undo_process_detail),
    CLONE(R.string.clone_process)
}
