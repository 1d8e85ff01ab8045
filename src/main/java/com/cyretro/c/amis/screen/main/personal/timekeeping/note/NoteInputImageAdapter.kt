/*
 * Shows the images attached to a note being written and lets the user remove one with its delete
 * icon. The list is the same mutable ArrayList object the caller passed in, so removals here
 * change the caller's list too. Each row loads its picture with Glide, center-cropped and with
 * rounded corners. The source is either a local file or the server, fetched by file ID.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.note

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.c.amis.screen.chat.common.MISACommon

class NoteInputImageAdapter(val list: ArrayList<FileModel>) :
    RecyclerView.Adapter<NoteInputImageAdapter.ViewHolder>() {

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_not_input_image,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.apply {
                findViewById<AppCompatImageView>(R.id.icDeleteImage).setOnClickListener {
                    // Removes the item from the shared list, then notifyDataSetChanged rebinds
                    // every row so the positions match the shortened list.
                    list.removeAt(position)
                    notifyDataSetChanged()
                }
                // A non-null file is loaded directly. Otherwise the image is fetched by fileId
                // from the environment URL held in the cache, with a session header read from
                // decrypted preferences.
                Glide.with(context)
                    .load(if (list[position].file != null) list[position].file else GlideUrl(
                        "${CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example")}/APIS/EmployeeCnBAPI/api/Image?storageType=60&preview=false&fileName=${list[position].fileId}",
                        LazyHeaders.Builder()
                            .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE"))
                            .build()
                    ))
                    .transform(CenterCrop(), RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium)))
                    .into(findViewById<AppCompatImageView>(R.id.iv))
            }
        } catch (e: Exception) {
            // Failures while setting up the row or the load go to the chat module's shared
            // exception handler.
            MISACommon.handleException(e)
        }
    }
}
