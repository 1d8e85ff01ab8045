/*
 * Builds one ViewPager page per emotion category: a header with icon, name and count, a progress
 * bar, a detail panel with a download button, and a grid of emoticon URLs read from the category's
 * JSON. Which of the progress bar, detail panel and grid is visible depends on the page and the
 * download state, and only one of the three is shown at a time. Page 0 is tagged 0 so refesh can
 * find it later and give its grid a new adapter. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page from emotionCategories.
 */
package com.cyretro.c.amis.screen.chat.adapter;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.EmotionCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.Emotion;
import com.cyretro.c.amis.screen.chat.entity.EmotionCategory;
import com.cyretro.c.amis.screen.chat.util.Util_String;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EmoticonsPagerAdapter extends PagerAdapter {

    public FragmentActivity mActivity;
    public EmoticonsGridAdapter.KeyClickListener mListener;
    public List<EmotionCategory> emotionCategories;
    public int sortOrderOfLastest;
    /**
     * Each instantiateItem and refesh replaces this, so it holds the grid adapter built most
     * recently, which need not belong to the visible page.
     */
    private EmoticonsGridAdapter adapter;

    public EmoticonsPagerAdapter(FragmentActivity activity,
                                 EmoticonsGridAdapter.KeyClickListener listener,
                                 List<EmotionCategory> emotionCategories, int sortOrderOfLastest) {
        this.emotionCategories = emotionCategories;
        mActivity = activity;
        mListener = listener;
        this.sortOrderOfLastest = sortOrderOfLastest;
    }

    /**
     * * Init view when start load
     */
    private void initView(ProgressBar progressBar, RelativeLayout relDetailEmotion, GridView emoticonsGrid, int position) {
        // Page 0 always starts with the progress bar. Another page shows the detail panel with its
        // download button when its category is not downloaded, and shows the grid when it is
        // downloaded or when the category is null.
        if (position == 0) {
            progressBar.setVisibility(View.VISIBLE);
            emoticonsGrid.setVisibility(View.GONE);
            relDetailEmotion.setVisibility(View.GONE);
        } else {
            if (emotionCategories.get(position) != null && !emotionCategories.get(position).isDownloaded()) {
                progressBar.setVisibility(View.GONE);
                relDetailEmotion.setVisibility(View.VISIBLE);
                emoticonsGrid.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                relDetailEmotion.setVisibility(View.GONE);
                emoticonsGrid.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * * Set view when load finish
     */
    private void setViewWhenLoadDone(ProgressBar progressBar, RelativeLayout relDetailEmotion, GridView emoticonsGrid, boolean isSucessDownload) {
        // Also called with false when download is tapped, so the progress bar shows while the
        // download runs; only success shows the grid.
        if (isSucessDownload) {
            progressBar.setVisibility(View.GONE);
            emoticonsGrid.setVisibility(View.VISIBLE);
            relDetailEmotion.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            emoticonsGrid.setVisibility(View.GONE);
            relDetailEmotion.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // One page per category entry, null entries included.
        return emotionCategories.size();
    }

    private void getListEmotionRecent(final ProgressBar progressBar, final RelativeLayout relDetailEmotion, final GridView emoticonsGrid
            , EmoticonsGridAdapter adapter, ArrayList<String> urls) {
    }

    @Override
    public Object instantiateItem(final View container, final int position) {
        try {
            // Inflated without a parent; the page is added to the ViewPager container further
            // down.
            View itemView = mActivity.getLayoutInflater().inflate(R.layout.emoticons_grid, null);
            final RelativeLayout relDetailEmotion = itemView.findViewById(R.id.relDetailEmotion);
            final ImageView ivEmotionCategory = itemView.findViewById(R.id.ivEmotionCategory);
            final TextView tvTitleEmotion = itemView.findViewById(R.id.tvTitleEmotion);
            final TextView tvNumberEmotion = itemView.findViewById(R.id.tvNumberEmotion);
            final TextView tvDownload = itemView.findViewById(R.id.tvDownload);
            // A null category leaves the header as the layout defines it and gives an empty grid.
            final EmotionCategory category = emotionCategories.get(position);
            if (category != null) {
                if (category.getThumbnailURL() != null) {
                    EmotionCommon.setEmotionIconCategory(mActivity, category.getThumbnailURL(), ivEmotionCategory);
                }
                if (category.getEmotionCategoryName() != null) {
                    tvTitleEmotion.setText(category.getEmotionCategoryName());
                }
                // A count of -1 leaves the count text unchanged.
                if (category.getEmotionNumber() != -1) {
                    tvNumberEmotion.setText(mActivity.getString(R.string.string_emotion_number, String.valueOf(category.getEmotionNumber())));
                }
            }
            final ProgressBar progressBar = itemView.findViewById(R.id.progress_bar);
            final GridView gridView = itemView.findViewById(R.id.emoticons_grid);
            initView(progressBar, relDetailEmotion, gridView, position);
            // Each column takes one and a half emoticon sizes, truncated to whole pixels. For
            // example, a 1080 px wide screen and a 96 px size give 1080 / 144 = 7 columns.
            final int numColumns = (ContextCommon.getScreenWidth(mActivity) / (int) (mActivity.getResources().getDimensionPixelOffset(R.dimen.emotion_size) * 1.5));
            gridView.setNumColumns(numColumns);
            ArrayList<String> urls = new ArrayList<>();
            if (category != null) {
                // The category holds its emoticons as a JSON array of Emotion; the TypeToken keeps
                // the generic list type for Gson, and only the URLs are kept.
                String listEmotion = category.getListEmotion();
                if (!Util_String.isNullOrEmpty(listEmotion)) {
                    Type type = new TypeToken<List<Emotion>>() {
                    }.getType();
                    List<Emotion> emotions = new Gson().fromJson(listEmotion, type);
                    for (Emotion emotion : emotions) {
                        urls.add(emotion.getURL());
                    }
                }
            }
            // The page position is passed on as the grid's group index.
            adapter = new EmoticonsGridAdapter(mActivity, urls, position, mListener);
            gridView.setAdapter(adapter);
            // The tag is the Integer 0, which findViewWithTag in refesh matches through equals.
            if (position == 0) {
                getListEmotionRecent(progressBar, relDetailEmotion, gridView, adapter, urls);
                itemView.setTag(0);
            }
            ((ViewPager) container).addView(itemView);
            final ArrayList<String> finalUrls = urls;
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page switches to the progress bar before the download starts.
                    setViewWhenLoadDone(progressBar, relDetailEmotion, gridView, false);
                    // The adapter is the one this page's grid holds at click time.
                    downLoadEmotion(progressBar, relDetailEmotion, gridView, category, finalUrls, (EmoticonsGridAdapter) gridView.getAdapter(), position);
                }
            });
            // The returned view is the page key that isViewFromObject and destroyItem receive.
            return itemView;
        } catch (Exception ex) {
            // Any failure while building the page is passed to MISACommon.handleException, and no
            // page view is returned.
            MISACommon.handleException(ex);
            return null;
        }
    }

    private void downLoadEmotion(final ProgressBar progressBar, final RelativeLayout relDetailEmotion, final GridView emoticonsGrid,
                                 EmotionCategory category, List<String> emotionUrls, EmoticonsGridAdapter adapter, int groupPosition) {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged destroys and rebuilds all of them.
        return POSITION_NONE;
    }

    public void updateEmotionRecentUse() {

    }

    /**
     * Page 0 must be among the pages the ViewPager currently holds, since findViewWithTag returns
     * null otherwise. The page's visibility is reset for groupSelected, and its grid gets a new,
     * empty adapter.
     */
    public void refesh(ViewPager viewPager, int groupSelected) {
        View viewLastUse = viewPager.findViewWithTag(0);
        final ProgressBar progressBar = viewLastUse.findViewById(R.id.progress_bar);
        GridView emoticonsGrid = viewLastUse.findViewById(R.id.emoticons_grid);
        RelativeLayout relDetailEmotion = viewLastUse.findViewById(R.id.relDetailEmotion);
        initView(progressBar, relDetailEmotion, emoticonsGrid, groupSelected);
        ArrayList<String> recentEmotionUrls = new ArrayList<>();
        // The new adapter also replaces the adapter field.
        adapter = new EmoticonsGridAdapter(mActivity, recentEmotionUrls, groupSelected, mListener);
        emoticonsGrid.setAdapter(adapter);
        getListEmotionRecent(progressBar, relDetailEmotion, emoticonsGrid, adapter, recentEmotionUrls);
    }
}
