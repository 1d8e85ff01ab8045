/*
 * Lists media thumbnails in a RecyclerView and lets the user pick up to five of them. bind shows
 * each thumbnail from a ready bitmap or loads it through Glide from the file path. It records on
 * the entity whether the load worked and draws the check icon and overlay from the entity's
 * selected flag. Each holder's click listener reads the row from the view's tag and toggles
 * selection only for loaded items. It keeps the running count within the limit and reports every
 * change to IChooseMultiMediaListener.
 */
package com.cyretro.c.amis.screen.chat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.c.amis.screen.chat.entity.MultimediaEntity;

import java.io.File;

public class MultiChooseMultimediaAdapter extends AbstractListAdapter<MultimediaEntity, MultiChooseMultimediaAdapter.ViewHolder> {

    /**
     * Pixel size passed to Glide's override, so file thumbnails are decoded at cell size.
     */
    private int width;
    private int height;
    private IChooseMultiMediaListener mIListener;
    /**
     * Counts only toggles made through chooseItemListener, starting at zero; entities that arrive
     * already selected are not counted.
     */
    private int fileCount;                  //Số lượng file đã được chọn
    private final int MAX_SELECTED = 5;     // Số file tối đa có thể chọn

    public MultiChooseMultimediaAdapter(Context context, IChooseMultiMediaListener listener, int width, int height) {
        super(context);
        mIListener = listener;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_multi_choose_multimedia, parent, false));
    }

    /**
     * No filter is returned, so this list cannot be filtered.
     */
    @Override
    public Filter getFilter() {
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivThumbnail;      // Thumnail của video, ảnh
        private ImageView ivSelected;       // Icon check của file đã được chọn
        private View viewTransparent;       // View mờ đục dưới background của file đã được chọn
        private View contentView;           // View cha, dùng để gán lắng nghe onclick

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            try {
                contentView = itemView;
                ivThumbnail = itemView.findViewById(R.id.ivThumbnail);
                viewTransparent = itemView.findViewById(R.id.viewTransparent);
                ivSelected = itemView.findViewById(R.id.ivSelected);
                // One listener serves every bind of this holder; the row it acts on comes from the
                // tag set in bind, not from the holder.
                contentView.setOnClickListener(chooseItemListener);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        public void bind(MultimediaEntity data, int position) {
            try {
                // The check icon stays hidden until a thumbnail is shown, so a file that fails to
                // load offers no checkbox.
                ivSelected.setVisibility(View.GONE);
                if(data.getThumbnail() != null){
                    // Cancels any Glide load still pending on this recycled view, which would
                    // otherwise replace the bitmap set next.
                    Glide.with(context).clear(ivThumbnail);
                    ivThumbnail.setImageBitmap(data.getThumbnail());
                    data.setLoadSuccess(true);
                    ivSelected.setVisibility(View.VISIBLE);
                }else {
                    Glide.with(context)
                            .load(new File(data.getPath()))
                            .override(width, height)
                            .centerCrop()
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    data.setLoadSuccess(false);
                                    ivSelected.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    data.setLoadSuccess(true);
                                    ivSelected.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(ivThumbnail);
                }

                if(data.isSelected()){
                    ivSelected.setImageResource(R.drawable.ic_multi_choose_select);
                    viewTransparent.setVisibility(View.VISIBLE);
                }else {
                    ivSelected.setImageResource(R.drawable.ic_unselected);
                    viewTransparent.setVisibility(View.GONE);
                }

                // Read back by chooseItemListener; notifyItemChanged rebinds the row, which sets
                // the tag again.
                contentView.setTag(position);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        private View.OnClickListener chooseItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = (int) v.getTag();
                    MultimediaEntity entity = mData.get(position);
                    // Taps on items whose thumbnail has not loaded, or failed to load, are
                    // ignored.
                    if(entity.isLoadSuccess()){
                        boolean isSelected = !entity.isSelected();
                        boolean isContinue = true;

                        // With five files chosen, a sixth tap leaves fileCount at 5 and only shows
                        // the toast; deselecting one drops the count to 4 and frees a slot.
                        if(isSelected){
                            // Nếu đang chọn file mới, check xem đã đủ số lượng file chưa
                            if(fileCount < MAX_SELECTED){
                                fileCount++;
                            }else {
                                isContinue = false;
                                Toast.makeText(context, context.getString(R.string.multi_choose_max_choose), Toast.LENGTH_SHORT).show();   // Hiển thị thông báo - đủ số file cho phép
                            }
                        }else {
                            fileCount--;
                        }

                        if(isContinue){
                            entity.setSelected(isSelected);
                            // Rebinding the row swaps the icon and overlay to the new state before
                            // the listener hears of it.
                            notifyItemChanged(position);
                            if(mIListener != null && entity != null){
                                mIListener.onItemChoose(entity, isSelected);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * onItemChoose is called after the entity's selected flag has changed, and isSelected carries
     * the new state; it is not called when the limit blocks a selection.
     */
    public interface IChooseMultiMediaListener{
        /**
         * Phương thức gọi đến khi chọn item
         */
        void onItemChoose(MultimediaEntity entity, boolean isSelected);
    }
}
