/*
 * Shows images in a grid for picking either one image or several. typeChooser decides both how a
 * cell shows selection and which callback a tap reaches. In SINGLE mode a check icon and an
 * overlay follow FileModel.isSelected. In MULTIPLE mode a numeric badge shows
 * FileModel.orderNumber, where null or -1 means not chosen. The adapter never writes these fields,
 * so the caller must update them and rebind for the marks to change.
 */
package com.cyretro.c.amis.customview.dialogs.chooseimages.adapters

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewAdapter
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewHolder
import com.cyretro.c.amis.data.entities.file.FileModel

class ChooseImageAdapter(
    context: Context,
    private val typeChooser: EChooseImageType = EChooseImageType.MULTIPLE,
    items: ArrayList<out FileModel?>?,
    spanCount: Int,
    val consumer: (FileModel, Int) -> Unit,
    val singleSelectConsumer: (FileModel, Int) -> Unit
) :
    ExtRecyclerViewAdapter<FileModel, ChooseImageAdapter.ViewHolder>(context, items) {
    /**
     * This is computed once, at construction, by integer division. For example, 1080 px across 3
     * columns gives 360 px, and 1080 across 7 gives 154, dropping the remainder. A spanCount of 0
     * throws ArithmeticException.
     */
    val sizeImage = context.resources.displayMetrics.widthPixels / spanCount
    override fun onBindContentViewHolder(holder: ViewHolder, data: FileModel?, position: Int) {
        holder.bindData(context, data, sizeImage, typeChooser)
        holder.itemView.setOnClickListener {
            if (data != null) {
                // SINGLE mode sends taps to singleSelectConsumer. Any other mode sends them to
                // consumer. Null items ignore taps.
                if (typeChooser == EChooseImageType.SINGLE) singleSelectConsumer(data, position)
                else consumer(data, position)
            }
        }
    }

    override fun onCreateContentViewHolder(view: View, viewType: Int): ViewHolder {
        return ViewHolder(view)
    }

    override fun getLayoutContentId(): Int {
        return R.layout.item_choose_multi_image
    }

    class ViewHolder(itemView: View) : ExtRecyclerViewHolder(itemView) {
        fun bindData(context: Context, data: FileModel?, sizeImage: Int, typeChooser: EChooseImageType) {
            Glide.with(context)
                .load(data?.file)
                .transform(CenterCrop())
                .into(itemView.findViewById<AppCompatImageView>(R.id.ivContent))
            if (typeChooser == EChooseImageType.SINGLE) {
                // Single mode never shows the order badge. GONE also removes its space.
                itemView.findViewById<TextView>(R.id.tvSelect).visibility = View.GONE
                // A selected cell shows the checked icon and the overlay. Otherwise the icon is
                // hidden and the overlay is kept invisible, so the cell keeps its size.
                if (data != null && data.isSelected) {
                    itemView.findViewById<AppCompatImageView>(R.id.ivSelect).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.ivSelect).setImageResource(R.drawable.ic_checked_v3)
                    itemView.findViewById<View>(R.id.vSelected).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.ivSelect).visibility = View.GONE
                    itemView.findViewById<AppCompatImageView>(R.id.ivSelect).setImageResource(R.drawable.ic_unselect_image)
                    itemView.findViewById<View>(R.id.vSelected).visibility = View.INVISIBLE
                }
            } else {
                // A null orderNumber is treated as -1. So 0 or above counts as chosen: an
                // orderNumber of 2 shows badge "2" with the overlay, while -1 hides both.
                if ((data?.orderNumber ?: -1) > -1) {
                    itemView.findViewById<TextView>(R.id.tvSelect).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.vSelected).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tvSelect).visibility = View.INVISIBLE
                    itemView.findViewById<View>(R.id.vSelected).visibility = View.INVISIBLE
                }
                // The badge text is refreshed on every bind, even when the badge is hidden. This
                // keeps recycled cells from showing an old number.
                itemView.findViewById<TextView>(R.id.tvSelect).text = data?.orderNumber.toString()
            }
        }
    }
}
