/*
 * Loads an employee's avatar into an ImageView with Glide, building the URL from the
 * string_image_handler format. Both overloads fill it with Config.BASE_URL, the employee ID, the
 * cached CompanyCode, a 100 by 100 size and today's date as ddMMyyyy. Because the date is part of
 * the URL, Glide's URL-keyed cache fetches a fresh image once per day.
 */
package com.cyretro.c.amis.screen.chat.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;

import java.util.Calendar;

public class JournalUtil {
    public static void setAvatar(Context context, EmployeeEntity employeeEntity, ImageView imageView) {
        try {
            String avatarUrl = context.getString(R.string.string_image_handler, Config.BASE_URL, employeeEntity.EmployeeID,
                    MISACache.getInstance().getString("CompanyCode"),
                    String.valueOf(100),
                    String.valueOf(100),
                    DateTimeUtils.convertDateToString(Calendar.getInstance().getTime(), "ddMMyyyy"));
            Glide.with(context).load(avatarUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
            // Any failure, including a null employeeEntity, goes to MISACommon.handleException and
            // leaves the view unchanged.
            MISACommon.handleException(e);
        }
    }

    public static void setAvatar(Context context, String employeeID, ImageView imageView) {
        try {
            String avatarUrl = context.getString(R.string.string_image_handler, Config.BASE_URL, employeeID,
                    MISACache.getInstance().getString("CompanyCode"),
                    String.valueOf(100),
                    String.valueOf(100),
                    DateTimeUtils.convertDateToString(Calendar.getInstance().getTime(), "ddMMyyyy"));
            Glide.with(context).load(avatarUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }
}
