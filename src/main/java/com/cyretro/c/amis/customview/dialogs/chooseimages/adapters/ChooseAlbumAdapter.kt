/*
 * Lists photo albums, one row each. A row shows a rounded thumbnail of the album's first image,
 * its name, its image count and a selected marker. Plugs into ExtRecyclerViewAdapter through its
 * hooks for the layout id, holder creation and binding. Tapping a non-null album passes it and its
 * position to consumer. The adapter only reads isSelected and never sets it.
 */
package com.cyretro.c.amis.customview.dialogs.chooseimages.adapters

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewAdapter
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewHolder
import com.cyretro.c.amis.data.entities.file.AlbumModel
import kotlinx.android.synthetic.main.item_choose_album.view.*

class ChooseAlbumAdapter(
    context: Context, items: ArrayList<out AlbumModel?>?,
    val consumer: (AlbumModel, Int) -> Unit
) :
    ExtRecyclerViewAdapter<AlbumModel, ChooseAlbumAdapter.ViewHolder>(context, items) {
    override fun onBindContentViewHolder(holder: ViewHolder, data: AlbumModel?, position: Int) {
        holder.bindData(context, data,context.resources.getDimensionPixelSize(R.dimen.album_image_size))
        holder.itemView.setOnClickListener {
            // Null entries are still drawn, but taps on them are ignored.
            if (data != null) {
                consumer(data, position)
            }
        }
    }

    override fun onCreateContentViewHolder(view: View, viewType: Int): ViewHolder {
        return ViewHolder(view)
    }

    override fun getLayoutContentId(): Int {
        return R.layout.item_choose_album
    }

    class ViewHolder(itemView: View) : ExtRecyclerViewHolder(itemView) {
        fun bindData(context: Context,data: AlbumModel?,sizeImage:Int) {
            // When the album has no images, the model is null and Glide's null-model handling
            // applies. CenterInside runs before RoundedCorners, so the corners are cut on the
            // fitted bitmap.
            Glide.with(context)
                .load(data?.images?.firstOrNull()?.file)
                .transform(CenterInside(), RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium)))
                .into(itemView.ivImage)
            itemView.tvAlbumName.text = data?.name
            itemView.tvQuantity.text = data?.images?.size.toString()
            // INVISIBLE keeps the marker's space, so the row layout does not shift when selection
            // changes.
            itemView.ivSelected.visibility = if (data != null && data.isSelected) View.VISIBLE else View.INVISIBLE
        }
    }
}
