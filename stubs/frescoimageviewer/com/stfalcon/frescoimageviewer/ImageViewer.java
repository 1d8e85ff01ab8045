// Stand-in for stfalcon's frescoimageviewer: a full screen dialog that pages through images (loaded by Fresco) under an overlay view.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewer {
    public interface OnImageChangeListener {
        void onImageChange(int position);
    }

    private final Builder<?> builder;
    private Dialog dialog;

    private ImageViewer(Builder<?> builder) {
        this.builder = builder;
    }

    /** Opens the viewer at the start position. */
    public ImageViewer show() {
        Context context = builder.context;
        dialog = new Dialog(context, builder.hideStatusBar ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_Black_NoTitleBar);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(builder.backgroundColor);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() { return builder.images.size(); }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object; }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // These are plain drawee views, so a page cannot be pinch-zoomed or swiped away to
                // close the viewer, unlike the library, whose image pages support zooming and
                // swipe-to-dismiss.
                SimpleDraweeView image = builder.hierarchy == null ? new SimpleDraweeView(context)
                        : new SimpleDraweeView(context, builder.hierarchy.build());
                Object item = builder.images.get(position);
                image.setImageURI(item instanceof Uri ? (Uri) item : Uri.parse(String.valueOf(item)));
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (builder.imageChangeListener != null) builder.imageChangeListener.onImageChange(position);
            }
        });
        pager.setCurrentItem(builder.startPosition, false);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.overlayView != null) {
            if (builder.overlayView.getParent() instanceof ViewGroup) ((ViewGroup) builder.overlayView.getParent()).removeView(builder.overlayView);
            root.addView(builder.overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        dialog.setContentView(root);
        dialog.show();
        if (builder.imageChangeListener != null) builder.imageChangeListener.onImageChange(builder.startPosition);
        return this;
    }

    /** Closes the viewer. */
    public void onDismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private int startPosition;
        private View overlayView;
        private boolean hideStatusBar = true;
        private int backgroundColor = Color.BLACK;
        private GenericDraweeHierarchyBuilder hierarchy;
        private OnImageChangeListener imageChangeListener;

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images == null ? new ArrayList<>() : images;
        }

        public Builder<T> setStartPosition(int position) { startPosition = position; return this; }

        public Builder<T> setOverlayView(View view) { overlayView = view; return this; }

        public Builder<T> hideStatusBar(boolean hide) { hideStatusBar = hide; return this; }

        public Builder<T> setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder builder) { hierarchy = builder; return this; }

        public Builder<T> setImageChangeListener(OnImageChangeListener listener) { imageChangeListener = listener; return this; }

        public Builder<T> setBackgroundColor(int color) { backgroundColor = color; return this; }

        public ImageViewer build() { return new ImageViewer(this); }

        public ImageViewer show() { return build().show(); }
    }
}
