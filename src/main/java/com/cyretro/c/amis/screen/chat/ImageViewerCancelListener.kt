/*
 * Adapts the preview overlay's cancel callback so that pressing cancel dismisses the given
 * ImageViewer.
 */
package com.cyretro.c.amis.screen.chat

import com.cyretro.c.amis.customview.image.OverlayPreview
import com.stfalcon.frescoimageviewer.ImageViewer

class ImageViewerCancelListener(private val imageViewer: ImageViewer) : OverlayPreview.OnClickCancel {
    override fun onClickCancel() {
        imageViewer.onDismiss()
    }
}
