/*
 * Holds the image view of one table cell, looked up once by id when the holder is built, and picks
 * its icon from an integer value: 2 shows happy, anything else sad.
 */
package com.cyretro.c.amis.customview.tableview;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.cyretro.c.amis.R;

public class MoodCellViewHolder extends AbstractViewHolder {
    @NonNull
    public final ImageView cell_image;

    public MoodCellViewHolder(@NonNull View itemView) {
        super(itemView);
        cell_image = itemView.findViewById(R.id.cell_image);
    }

    public void setData(Object data) {
        // The cast unboxes an Integer, so null data throws NullPointerException and any other type
        // throws ClassCastException.
        int drawable = (int) data == 2 ? R.drawable.ic_happy : R.drawable.ic_sad;
        cell_image.setImageResource(drawable);
    }
}
