/*
 * Reuses the mood cell's image view to show a gender icon, where value 1 gives the male drawable
 * and any other value the female one.
 */
package com.cyretro.c.amis.customview.tableview;

import android.view.View;

import androidx.annotation.NonNull;

import com.cyretro.c.amis.R;

public class GenderCellViewHolder extends MoodCellViewHolder {

    public GenderCellViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData(Object data) {
        int drawable = (int) data == 1 ? R.drawable.ic_male : R.drawable.ic_female;
        cell_image.setImageResource(drawable);
    }
}
