/*
 * Closes the given image viewer when the overlay preview reports a cancel click.
 */
package com.cyretro.c.amis.screen.process

import com.cyretro.c.amis.customview.image.OverlayPreview
import com.stfalcon.frescoimageviewer.ImageViewer

class DisplayImageCancelListener(private val imageViewer: ImageViewer) : OverlayPreview.OnClickCancel {
    override fun onClickCancel() {
        imageViewer.onDismiss()
    }
}
