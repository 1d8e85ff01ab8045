/*
 * Shows a note's attached images as a horizontal strip of rounded thumbnails, and opens a
 * full-screen pager over all of them when one is tapped. Each row builds an image URL from its
 * entry's FileID and loads it through Glide with a session header. A tap creates an overlay, hands
 * the whole list to ImageViewer starting at the tapped index, and keeps the overlay's counter and
 * download action in step with the page on screen. The list passed in is read by index and is
 * never changed here.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.note.binderAndAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.OverlayPreview
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.stfalcon.frescoimageviewer.ImageViewer
import kotlinx.android.synthetic.main.item_note_image.view.*

class ImageAttachAdapter(val fileAttach: ArrayList<UploadFileChatEntity>, val downloadConsumer: (String) -> Unit) :
    RecyclerView.Adapter<ImageAttachAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_note_image, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return fileAttach.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // The base URL is the cached environment value, or the given default when none is
            // cached, and the fileName query parameter is the entry's FileID.
            val url = "${CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example")}/APIS/EmployeeCnBAPI/api/Image?storageType=60&preview=false&fileName=${fileAttach[position].FileID}"
            val header = LazyHeaders.Builder()
                .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE")).build()
            // The header goes with the Glide request, so the image endpoint receives the
            // x-sessionid value read from preferences.
            val glideUrl = GlideUrl(url, header)
            Glide.with(holder.itemView.context)
                .load(glideUrl)
                .transform(CenterCrop(), RoundedCorners(holder.itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium)))
                .into(holder.itemView.img)
            holder.itemView.setOnClickListener {
                // The keyboard is hidden first so it does not stay over the full-screen viewer.
                MISACommon.hideKeyBoard(holder.itemView.context)
                val postPreview = OverlayPreview(holder.itemView.context)
                postPreview.setTotal(fileAttach.size)
                postPreview.setShowDownload(true)
                // This starts at the tapped row and the image change listener updates it, so
                // download acts on the image now shown; for example, tap index 2, swipe to 4, and
                // fileAttach[4].FileID is passed on.
                var currentPosition = position
                postPreview.downloadConsumer = {
                    downloadConsumer.invoke(fileAttach[currentPosition].FileID.toString())
                }
                val imageViewer = ImageViewer.Builder(holder.itemView.context, fileAttach.map {
                    "${CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example")}/APIS/EmployeeCnBAPI/api/Image?storageType=60&preview=false&fileName=${it.FileID}"
                }.toList())
                    .setOverlayView(postPreview)
                    .setCustomDraweeHierarchyBuilder(
                        GenericDraweeHierarchyBuilder.newInstance(holder.itemView.resources)
                            .setFailureImage(holder.itemView.context.getDrawable(R.drawable.no_image))
                            .setProgressBarImage(holder.itemView.context.getDrawable(R.drawable.animation_loading)))
                    .setImageChangeListener { p ->
                        currentPosition = p
                        // Pages are zero-based, so the overlay shows p + 1 and the first image
                        // reads as 1.
                        postPreview.setCount(p + 1)
                    }
                    .hideStatusBar(false)
                    .setStartPosition(position)
                    .show()
                // show() returns the viewer, so the cancel button can only be wired after the
                // viewer is displayed; cancel dismisses it.
                postPreview.setOnClickCancel(object : OverlayPreview.OnClickCancel {
                    override fun onClickCancel() {
                        imageViewer.onDismiss()
                    }
                })
            }
        } catch (e: Exception) {
            // A failure while binding is reported here, and the row is left without its image or
            // click handler.
            MISACommon.handleException(e)
        }
    }
}
