/*
 * Backs a grid with the stickers of one StickerCategoryEntity, one cell per string in its sticker
 * list. Each cell loads its image with Glide from the URL built by MISACommon.getFullLinkSticker
 * from a pack name and a sticker name. For the "st_recent" category, the entries are paths whose
 * last two segments give the pack and the sticker. Tapping a cell sends that pack and name to the
 * KeyClickListener, flagged as recent or not.
 */
package com.cyretro.c.amis.screen.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.StickerCategoryEntity;

public class MisaStickerGridAdapter extends BaseAdapter {
    public KeyClickListener mListener;
    public Context mContext;

    public interface KeyClickListener {
        public abstract void keyClickedIndex(String stickerPackName, String stickerName, boolean recent);
    }

    private StickerCategoryEntity stickerCategoryEntity;

    public MisaStickerGridAdapter(Context c, StickerCategoryEntity stickerCategoryEntity, int height, KeyClickListener listener) {
        this.mContext = c;
        this.stickerCategoryEntity = stickerCategoryEntity;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // The count and items come straight from the category's sticker list; getItem returns the
        // raw entry string.
        return stickerCategoryEntity.getListSticker().size();
    }

    @Override
    public String getItem(int position) {
        return stickerCategoryEntity.getListSticker().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused; only a new one is inflated, with no parent root.
        if (convertView == null) {
            LayoutInflater vi =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.emoticons_item, null);
        }

        ImageView textView = (ImageView) convertView.findViewById(R.id.item);
        // A recent entry must hold at least two "/"-separated segments. For example,
        // "x/pack1/smile.png" gives pack "pack1" and sticker "smile.png"; an entry without a slash
        // would fail on the index.
        if(stickerCategoryEntity.getName().equalsIgnoreCase("st_recent")){
            String[] link = stickerCategoryEntity.getListSticker().get(position).split("/");
            Glide.with(mContext).load(MISACommon.getFullLinkSticker( link[link.length - 2], link[link.length - 1])).into(textView);
        }else{
            Glide.with(mContext).load(MISACommon.getFullLinkSticker(stickerCategoryEntity.getName(), stickerCategoryEntity.getListSticker().get(position))).into(textView);
        }

        // The listener is set again on every call, so a reused cell reports the position it now
        // shows.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    if(stickerCategoryEntity.getName().equalsIgnoreCase("st_recent")){
                        String[] link = stickerCategoryEntity.getListSticker().get(position).split("/");
                        // true marks the pick as coming from the recent list; picks from other
                        // categories send the category name and the raw entry with false.
                        mListener.keyClickedIndex( link[link.length - 2], link[link.length - 1], true);
                    }else {
                        mListener.keyClickedIndex(stickerCategoryEntity.getName(), stickerCategoryEntity.getListSticker().get(position), false);
                    }
                }
            }
        });
        return convertView;
    }


}
