/*
 * Adapter for a grid of image URLs. Each cell loads its URL with Glide, and a tap passes that same
 * URL to mListener.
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

import java.util.List;

/**
 * Grid of the emotions of one category; a tap reports the emotion's URL.
 */
public class EmoticonsGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> urls;
    private final int groupPosition;
    /**
     * The listener is public and checked for null at click time, so it can be swapped or cleared
     * after construction.
     */
    public KeyClickListener mListener;

    public interface KeyClickListener {
        void keyClickedIndex(String index);
    }

    public EmoticonsGridAdapter(Context context, List<String> urls, int groupPosition, KeyClickListener listener) {
        this.mContext = context;
        this.urls = urls;
        this.groupPosition = groupPosition;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // urls is the caller's own list, held without a copy, so its changes show only after
        // notifyDataSetChanged.
        return urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are recycled: only a null convertView is inflated, so the image and listener below
        // are set again for every position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.emoticons_item, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.item);
        Glide.with(mContext).load(urls.get(position)).into(imageView);
        // A new listener is made on each bind so that it captures this position. Keeping the old
        // one would report the URL the recycled view showed before.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.keyClickedIndex(urls.get(position));
                }
            }
        });
        return convertView;
    }
}
