/*
 * Dismisses the held image viewer when the overlay preview reports a cancel click.
 */
package com.cyretro.c.amis.common

import com.cyretro.c.amis.customview.image.OverlayPreview
import com.stfalcon.frescoimageviewer.ImageViewer

class ViewImageCancelListener(private val imageViewer: ImageViewer) : OverlayPreview.OnClickCancel {
    override fun onClickCancel() {
        imageViewer.onDismiss()
    }

}
