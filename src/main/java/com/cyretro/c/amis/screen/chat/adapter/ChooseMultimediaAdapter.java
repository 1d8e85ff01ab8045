/*
 * Shows a grid of local images as thumbnails and lets the user pick one and send it through
 * IChooseMultiMediaListener. Binding records in each MultimediaEntity whether its thumbnail
 * loaded; only loaded items can be selected or sent. The click listeners find their item through
 * the position that bind stores in the view tags, and read and change the shared mData list of
 * AbstractListAdapter. Choosing an item clears every other selection, so at most one item shows
 * the send button and overlay at a time.
 */
package com.cyretro.c.amis.screen.chat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.c.amis.screen.chat.entity.MultimediaEntity;

import java.io.File;

public class ChooseMultimediaAdapter extends AbstractListAdapter<MultimediaEntity, ChooseMultimediaAdapter.ViewHolder> {

    /**
     * May be null, and then a send tap does nothing.
     */
    private IChooseMultiMediaListener mIListener;
    /**
     * The pixel size Glide decodes file thumbnails to, given by the caller to match the cell size.
     */
    private int width;
    private int height;

    public ChooseMultimediaAdapter(Context context, IChooseMultiMediaListener iChooseMultiMediaListener, int width, int height) {
        super(context);
        this.mIListener = iChooseMultiMediaListener;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MultimediaEntity multimedia = mData.get(position);
        holder.bind(multimedia, position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_multimedia, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    /**
     * An inner class so that the holder and its listeners can reach mData, context, width, height
     * and the notify methods.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {
        private View contentView;
        private ImageView ivThumbnail;
        private ImageView ivSend;
        private View viewTransparent;

        public ViewHolder(View view) {
            super(view);
            try {
                contentView = view;
                ivThumbnail = view.findViewById(R.id.ivThumbnail);
                viewTransparent = view.findViewById(R.id.viewTransparent);
                ivSend = view.findViewById(R.id.ivSend);
                // Instance field initializers run right after super(view), so both listener fields
                // are already set at this point.
                contentView.setOnClickListener(chooseItemListener);
                ivSend.setOnClickListener(sendItemListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void bind(MultimediaEntity multimedia, int position) {
            try {

                // A ready bitmap is used as is. Glide is cleared first so that a file load still
                // pending from this view's last use cannot later overwrite the bitmap.
                if (multimedia.getThumbnail() != null) {
                    Glide.with(context).clear(ivThumbnail);
                    ivThumbnail.setImageBitmap(multimedia.getThumbnail());
                    multimedia.setLoadSuccess(true);
                } else {
                    // Otherwise the file at the path is decoded at width x height with a center
                    // crop. The listener records the result in the entity, and returning false
                    // lets Glide still set the image or error into the view.
                    Glide.with(context).load(new File(multimedia.getPath()))
                            .override(width, height)
                            .centerCrop()
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    multimedia.setLoadSuccess(true);
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                    multimedia.setLoadSuccess(false);
                                    return false;
                                }
                            })
                            .into(ivThumbnail);
                }


                // The send icon and the overlay follow the selected flag together.
                if (multimedia.isSelected()) {
                    ivSend.setVisibility(View.VISIBLE);
                    viewTransparent.setVisibility(View.VISIBLE);
                } else {
                    ivSend.setVisibility(View.GONE);
                    viewTransparent.setVisibility(View.GONE);
                }
                // The position at bind time is stored in the tags so the shared click listeners
                // can find the item; a later bind replaces it.
                contentView.setTag(position);
                ivSend.setTag(position);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private View.OnClickListener chooseItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A view whose tag was never set throws here, and the catch below ignores the
                    // tap.
                    int position = (int) view.getTag();
                    MultimediaEntity multimedia = mData.get(position);
                    // Taps on items whose thumbnail has not loaded, or failed, are ignored.
                    if (multimedia.isLoadSuccess()) {
                        // Tapping the selected item only deselects it, so one row is refreshed.
                        if (multimedia.isSelected()) {
                            multimedia.setSelected(false);
                            notifyItemChanged(position);
                        } else {
                            // Selects only the tapped item. For example, with item 2 selected and
                            // a tap on item 5, item 2 becomes false and item 5 true. The whole
                            // list is refreshed because the previous selection may be anywhere.
                            int sizeData = getData().size();
                            for (int index = 0; index < sizeData; index++) {
                                MultimediaEntity itemMedia = getItem(index);
                                if (index != position) {
                                    itemMedia.setSelected(false);
                                } else {
                                    itemMedia.setSelected(true);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        private View.OnClickListener sendItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int position = (int) view.getTag();
                    MultimediaEntity multimedia = mData.get(position);
                    // Sending needs a listener, an entity and a loaded thumbnail.
                    if (mIListener != null && multimedia != null && multimedia.isLoadSuccess()) {
                        // The stored path is parsed as is, with no scheme added.
                        mIListener.onItemChoose(Uri.parse(multimedia.getPath()));
                        // After sending, the item is deselected so its send button hides.
                        multimedia.setSelected(false);
                        notifyItemChanged(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    public interface IChooseMultiMediaListener {
        public void onItemChoose(Uri uri);
    }

}
