/*
 * Adapts the preview overlay's cancel click into dismissing the image viewer this listener was
 * built with.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.customview.image.OverlayPreview
import com.stfalcon.frescoimageviewer.ImageViewer

class ImageViewerCancelListener(
    private val imageViewer: ImageViewer
) : OverlayPreview.OnClickCancel {
    override fun onClickCancel() {
        imageViewer.onDismiss()
    }
}
