/*
 * Binds a possibly null list of archive folders to RecyclerView rows and passes row taps to a
 * callback as an adapter position. Each row shows the folder name with either a default icon or a
 * Glide-loaded, center-cropped, rounded thumbnail. onCreateViewHolder inflates rows,
 * onBindViewHolder fills and wires them, and any exception during binding goes to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.savedpost

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.savedpost.ArchiveFolder
import kotlinx.android.synthetic.main.item_archive_folder2.view.*

class AdapterFolder(
	val list: ArrayList<ArchiveFolder>?,
	val clickConsumer: (position: Int) -> Unit
) : RecyclerView.Adapter<AdapterFolder.ViewHolder>() {
	override fun getItemCount(): Int {
		// A null list counts as empty, so no rows are drawn.
		return list?.size ?: 0
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		try {
			val model = list?.get(position)
			holder.itemView.run {
				tvName.text = model?.folderName
				// System folders always show the default icon, even when they have a thumbnail.
				if (model?.thumpNail == null || model?.isSystem == true) {
					imgDefault.visibility = View.VISIBLE
					// Clearing the Glide request stops an earlier load from a recycled row from
					// landing in this image.
					Glide.with(context).clear(img)
					img.setImageResource(0)
				} else {
				imgDefault.visibility = View.GONE
					Glide.with(context)
							.load(model?.thumpNail)
							.transform(
									CenterCrop(), RoundedCorners(
									context.resources.getDimensionPixelSize(
											R.dimen.radius_medium
									)
							)
							)
							.into(img)
				}

				// The position is read when the tap happens, not captured at bind time, so it
				// follows later moves of the row.
				setOnClickListener { clickConsumer(holder.adapterPosition) }
			}
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		return ViewHolder(
			LayoutInflater.from(parent.context).inflate(R.layout.item_archive_folder2, parent, false)
		)
	}

	inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
