/*
 * Resolves sticker and emotion images and loads them into ImageViews with Glide.
 * setEmotionIconCategory is the entry point. A path starting with "<" is treated as markup:
 * setEmojiFromMisaAmis parses it into a category folder and a file name, and getLinkEmoji turns
 * those into a link whose host depends on the cached company code. Any other path is loaded
 * directly. getSortOrderOfLastest is a separate helper over category lists.
 */
package com.cyretro.c.amis.screen.chat.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyretro.c.amis.screen.chat.entity.EmotionCategory;
import com.cyretro.c.amis.screen.chat.util.MISACache;

import java.util.List;

public class EmotionCommon {

    public static final String EMOJI_URL = "https://cdn.example/apps/newsfeed/assets/sticker/img/";
    public static final String EMOJI_MISA_URL = "https://stickers.example/apps/newsfeed/assets/sticker/img/";


    /**
     * Builds host + folder + "/" + name. For example, folder "ghost" and name "ghost_1.gif" give
     * EMOJI_URL + "ghost/ghost_1.gif", unless the cached company code matches the one checked
     * below, ignoring case.
     */
    private static String getLinkEmoji(String typeFolder, String nameEmoji) {
        try {
            String typeCompany = MISACache.getInstance().getString(Constants.KEY_COMPANYCODE, "");
            // one company code loads stickers from its own host
            if (typeCompany.equalsIgnoreCase("examplecorp")) {
                return EMOJI_MISA_URL + typeFolder + "/" + nameEmoji;
            } else
                return EMOJI_URL + typeFolder + "/" + nameEmoji;

        } catch (Exception ex) {
            MISACommon.handleException(ex);
            // Returns an empty string when the cache read or the comparison throws.
            return "";
        }
    }

    /**
     * Walks adjacent pairs and returns the sort order of the first downloaded category that is
     * followed by one not downloaded. For example, flags [true, true, false] with sort orders [1,
     * 2, 3] give 2. Returns 0 when no such pair exists (all downloaded, none downloaded, or fewer
     * than two items) or when an exception occurs, such as a null list. Pairs with a null element
     * are skipped.
     */
    public static int getSortOrderOfLastest(List<EmotionCategory> list, int defautType) {
        try {
            for (int i = 0; i < list.size() - 1; i++) {
                if (list.get(i) != null && list.get(i + 1) != null) {
                    if (list.get(i).isDownloaded() == true && list.get(i + 1).isDownloaded() == false) {
                        return list.get(i).getSortOrder();
                    }
                }
            }
            return 0;
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            return 0;
        }

    }


    /**
     * Picks the extension by substring match: any name containing a listed word becomes .gif and
     * every other name .png. For example, "hipig_3" gives "hipig_3.gif" and "cat_1" gives
     * "cat_1.png".
     */
    private static String getStickerNameFromTemp(String stickerName) {
        String ext = ".png";
        if (stickerName.contains("ghost") ||
                stickerName.contains("girl") ||
                stickerName.contains("hipig") ||
                stickerName.contains("longhairgirl") ||
                stickerName.contains("seal") ||
                stickerName.contains("smalldog") ||
                stickerName.contains("trashrobot") ||
                stickerName.contains("tet") ||
                stickerName.contains("buffalo")) {
            ext = ".gif";
        }
        return stickerName + ext;
    }

    private static void setEmojiFromMisaAmis(Context context, String content, ImageView imageView, int backgroundColor) {
        try {
            if (!MISACommon.isNullOrEmpty(content)) {
                // Splitting on double quotes puts the value of the second quoted attribute at
                // index 3. For example, <img class="x" src="ghost_1"> gives ["<img class=", "x", "
                // src=", "ghost_1", ">"], so the category is "ghost", the part before the first
                // underscore.
                String[] contentArr = content.split("\"");
                String categoryName = "";
                String stricKerName = "";
                if (contentArr.length >= 4) {
                    String stickerName = contentArr[3];
                    String[] stickerArr = stickerName.split("_");
                    if (stickerArr.length > 0) {
                        categoryName = stickerArr[0];
                    }
                    stricKerName = getStickerNameFromTemp(stickerName);
                }
                // With fewer than four pieces both names stay empty, and the load still runs on
                // the resulting link.
                Glide.with(context).load(getLinkEmoji(categoryName, stricKerName)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Only a successful load sets the background to the given color. Returning
                        // false lets Glide still place the image or run its usual failure
                        // handling.
                        imageView.setBackgroundColor(backgroundColor);
                        return false;
                    }
                }).into(imageView);
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    public static void setEmotionIconCategory(Context context, String path, ImageView imageView) {
        try {
            int color;
            // Context.getColor exists only from API 23, so older devices use the Resources method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = context.getColor(android.R.color.transparent);
            } else {
                color = context.getResources().getColor(android.R.color.transparent);
            }
            if (path.startsWith("<")) {
                setEmojiFromMisaAmis(context, path, imageView, color);
            } else {
                // Non-markup paths are loaded as given, and DiskCacheStrategy.ALL caches both the
                // source and the transformed data.
                Glide.with(context).load(path)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imageView.setBackgroundColor(color);
                        return false;
                    }
                }).into(imageView);
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }

    }

}
