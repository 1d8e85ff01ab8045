/*
 * Shows sticker categories as pages of a ViewPager and downloads a category's sticker images to
 * external storage on request. instantiateItem builds each page with a header, a sticker grid and
 * a download panel, and initView picks which one shows from the files already on disk. A download
 * tap copies the category's sticker names into a shared queue. processDownloadSticker then drains
 * it one name at a time: each DownloadPDFStream task's onPostExecute removes its name and calls
 * back in. Once the queue is empty, the recorded page is redrawn. A tap is ignored while the queue
 * still holds names, so only one chain runs.
 */
package com.cyretro.c.amis.screen.chat.adapter;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.customview.DialogDownloadSticker;
import com.cyretro.c.amis.screen.chat.entity.StickerCategoryEntity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

public class MisaStickerPagerAdapter extends PagerAdapter {
    public FragmentActivity mActivity;
    public MisaStickerGridAdapter.KeyClickListener mListener;
    public ArrayList<StickerCategoryEntity> emotionCategories;
    /**
     * Category, remaining sticker names and the name now in flight for the running chain; the list
     * empties only after every queued name has had one task.
     */
    private StickerCategoryEntity categoryForDownload;
    private ArrayList<String> listStickerForDownload;
    private String stickerDownloading;
    /**
     * Progress dialog of the current chain; a new tap dismisses any earlier one before showing its
     * own, and processDownloadSticker dismisses it when the queue empties.
     */
    private DialogDownloadSticker dialogDownloadSticker;
    /**
     * Page position and views captured at tap time, so initView can redraw that page after the
     * last download even if other pages were built in the meantime.
     */
    private int positionDownloading;
    private RelativeLayout relDetailEmotionClone;
    private GridView gridClone;
    private ProgressBar progressBarClone;
    /**
     * Grid adapter of the page most recently built by instantiateItem or refesh; each of those
     * calls replaces it, and processDownloadSticker notifies whichever one it holds when a chain
     * ends.
     */
    private MisaStickerGridAdapter adapter;

    public MisaStickerPagerAdapter(FragmentActivity activity,
                                   MisaStickerGridAdapter.KeyClickListener mListener, ArrayList<StickerCategoryEntity> emotionCategories) {
        this.emotionCategories = emotionCategories;
        this.mActivity = activity;
        this.mListener = mListener;
    }

    /**
     * Page 0 always shows its grid, with no download check. Other pages show the grid once
     * isStickerDownloaded is true, and otherwise the detail panel with the download button. The
     * progress bar is hidden in every branch.
     */
    private void initView(ProgressBar progress_bar, RelativeLayout relDetailEmotion, GridView emoticons_grid, int position) {
        if (position == 0) {
            progress_bar.setVisibility(View.GONE);
            relDetailEmotion.setVisibility(View.GONE);
            emoticons_grid.setVisibility(View.VISIBLE);
        } else {
            if (!isStickerDownloaded(emotionCategories.get(position))) {
                progress_bar.setVisibility(View.GONE);
                relDetailEmotion.setVisibility(View.VISIBLE);
                emoticons_grid.setVisibility(View.GONE);
            } else {
                progress_bar.setVisibility(View.GONE);
                relDetailEmotion.setVisibility(View.GONE);
                emoticons_grid.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Compares the number of files in the category's folder under the external storage root with
     * the category's sticker count: 12 files for 12 stickers gives true, 11 gives false. Without
     * write permission, or when the base folder is missing (it is created here), the result is
     * false.
     */
    private boolean isStickerDownloaded(StickerCategoryEntity stickerCate) {
        try {
            String path;
            if (ContextCommon.isHavePermission(mActivity, WRITE_EXTERNAL_STORAGE)) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AMISSticker";
                File parent = new File(path);
                if (parent.exists()) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AMISSticker" + "/" + stickerCate.getName();
                    File folder = new File(path);
                    if (folder.exists()) {
                        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AMISSticker" + "/" + stickerCate.getName();
                        folder = new File(path);
                        File[] imageArray = folder.listFiles();
                        // listFiles returns null when the path cannot be listed; the exception
                        // this raises is caught below and the category counts as not downloaded.
                        Objects.requireNonNull(imageArray);
                        if (imageArray.length < stickerCate.getListSticker().size()) {
                            return false;
                        }
                        return true;
                    }
                    return false;
                } else {
                    // Creates the base folder so later downloads have a parent; the method still
                    // returns false because no category can be present yet.
                    parent.mkdir();
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return false;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return emotionCategories.size();
    }

    /**
     * Inflates one page for the position, fills the header from its category, sizes the grid, adds
     * the page to the pager and wires the download button. Any exception is handled and null is
     * returned in place of a page.
     */
    @SuppressLint("NewApi")
    @Override
    public Object instantiateItem(View collection, int position) {
        try {
            View layout = mActivity.getLayoutInflater().inflate(R.layout.emoticons_grid, null);

            RelativeLayout relDetailEmotion = layout.findViewById(R.id.relDetailEmotion);
            ImageView ivEmotionCategory = layout.findViewById(R.id.ivEmotionCategory);
            TextView tvTitleEmotion = layout.findViewById(R.id.tvTitleEmotion);
            TextView tvNumberEmotion = layout.findViewById(R.id.tvNumberEmotion);
            TextView tvDownload = layout.findViewById(R.id.tvDownload);
            StickerCategoryEntity cate = emotionCategories.get(position);

            if (cate != null) {
                // The recent-use category keeps the layout's default header; other categories get
                // the first sticker's image and the sticker count only when their list is
                // non-empty.
                if (!cate.getName().equalsIgnoreCase("st_recent")) {
                    if (!cate.getListSticker().isEmpty()) {
                        String url = MISACommon.getFullLinkSticker(cate.getName(),
                                cate.getListSticker().get(0));
                        Glide.with(mActivity)
                                .load(url)
                                .into(ivEmotionCategory);
                    }
                    tvTitleEmotion.setText(cate.getName());

                    if (!cate.getListSticker().isEmpty()) {
                        tvNumberEmotion.setText(mActivity.getString(R.string.string_emotion_number,
                                String.valueOf(cate.getListSticker().size())));
                    }
                }
            }

            final ProgressBar progress_bar = layout.findViewById(R.id.progress_bar);
            GridView emoticons_grid = layout.findViewById(R.id.emoticons_grid);
            initView(progress_bar, relDetailEmotion, emoticons_grid, position);

            int emoticonWidth = mActivity.getResources().getDimensionPixelOffset(R.dimen.emotion_size);
            // This value is the cell width in pixels, 1.5 emoticon widths; the column count is the
            // screen width divided by it, rounded down. For example, 48 px emoticons give 72 px
            // cells, so a 1080 px wide screen gets 15 columns.
            int numOfColumns = (int)(1.5f * emoticonWidth);
            int width = ContextCommon.getScreenWidth(mActivity);
            emoticons_grid.setNumColumns(width / numOfColumns);
            adapter = new MisaStickerGridAdapter(mActivity, cate,
                    position, mListener);
            emoticons_grid.setAdapter(adapter);

            if (position == 0) {
                // Only page 0 is tagged, which lets refesh find it with findViewWithTag(0).
                layout.setTag(0);
            }

            ((ViewPager) collection).addView(layout);

            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both storage permissions are needed; without them this tap only requests
                    // them and starts no download.
                    if (ContextCommon.isHavePermission(mActivity, WRITE_EXTERNAL_STORAGE)
                            && ContextCommon.isHavePermission(mActivity, READ_EXTERNAL_STORAGE)) {
                        // A non-empty queue means a chain from an earlier tap is still running, so
                        // this tap does nothing.
                        if (listStickerForDownload != null && !listStickerForDownload.isEmpty()) {
                            return;
                        }
                        if (dialogDownloadSticker != null) {
                            dialogDownloadSticker.dismiss();
                        }

                        dialogDownloadSticker = DialogDownloadSticker.newInstance(cate.getListSticker() != null
                                ? cate.getListSticker().size() : 0);
                        dialogDownloadSticker.show(mActivity.getSupportFragmentManager());
                        // These fields record the page and category of the current run, so
                        // processDownloadSticker can restore that page when the chain ends. A
                        // later tap replaces them once the current chain has ended.
                        progressBarClone = progress_bar;
                        gridClone = emoticons_grid;
                        relDetailEmotionClone = relDetailEmotion;
                        positionDownloading = position;
                        stickerDownloading = "";
                        categoryForDownload = cate;
                        listStickerForDownload = new ArrayList<>();
                        // The queue is a new list, so removing names as they finish leaves the
                        // category's own list untouched. A category with no list gets an empty
                        // queue, and processDownloadSticker ends the chain at once.
                        listStickerForDownload.addAll(cate.getListSticker() != null ? cate.getListSticker() : new ArrayList<>());
                        processDownloadSticker();
                    } else {
                        ContextCommon.requestPermission(mActivity, new String[]
                                {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 1234);
                    }
                }
            });

            return layout;
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            return null;
        }
    }

    /**
     * Either ends the chain or starts the next download. With names left, it downloads the first
     * one; that task's onPostExecute calls back here, so stickers are fetched strictly one after
     * another. With the queue empty, it dismisses the dialog, refreshes the grid adapter and
     * reruns initView on the recorded page, so the grid replaces the download panel if the files
     * are now all present.
     */
    private void processDownloadSticker() {
        try {
            if (listStickerForDownload.isEmpty()) {
                if (dialogDownloadSticker != null) {
                    dialogDownloadSticker.dismiss();
                }
                adapter.notifyDataSetChanged();
                initView(progressBarClone, relDetailEmotionClone, gridClone, positionDownloading);
            } else {
                stickerDownloading = listStickerForDownload.get(0);
                String url = MISACommon.getFullLinkSticker(categoryForDownload.getName(),
                        stickerDownloading);
                new DownloadPDFStream().execute(url);
            }
        } catch (Exception ex) {
            // Clearing the queue on any failure ends the chain and lets a later tap start a new
            // one.
            listStickerForDownload.clear();
            MISACommon.handleException(ex);

        }


    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void updateEmotionRecentUse() {
    }

    /**
     * While loading (isDone false), only the spinner shows; when done, only the grid. The detail
     * panel is hidden either way.
     */
    @SuppressLint("Range")
    private void setViewWhenLoadDone(final ProgressBar progress_bar,
                                     final RelativeLayout relDetailEmotion, final GridView emoticons_grid, boolean isDone) {
        if (isDone) {
            progress_bar.setVisibility(View.GONE);
            emoticons_grid.setVisibility(View.VISIBLE);
            relDetailEmotion.setVisibility(View.GONE);
        } else {
            progress_bar.setVisibility(View.VISIBLE);
            emoticons_grid.setVisibility(View.GONE);
            relDetailEmotion.setVisibility(View.GONE);
        }
    }

    /**
     * POSITION_NONE makes the ViewPager discard and rebuild every page on notifyDataSetChanged, so
     * each page picks up its current download state.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Each task fetches one sticker. It reads the URL in the background and writes the body to a
     * file named after stickerDownloading in the category's folder. onPostExecute then hands
     * control back to the queue on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadPDFStream extends AsyncTask<String, Void, InputStream> {

        @SuppressLint("NewApi")
        @Override
        public InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(strings[0]).openConnection();
                int statusCode = urlConnection.getResponseCode();

                // Only a 200 response is saved; any other status leaves inputStream null, and the
                // method returns null before touching storage.
                if (statusCode == 200) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }
            } catch (IOException ex) {
                // A connection failure skips the file write; onPostExecute still runs and moves on
                // to the next name.
                return inputStream;
            }

            try {
                if (inputStream == null) {
                    return null;
                }
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AMISSticker";
                File parent = new File(path);
                if (!parent.exists()) {
                    parent.mkdir();
                }

                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AMISSticker" + "/" + categoryForDownload.getName();
                parent = new File(path);
                if (!parent.exists()) {
                    parent.mkdir();
                }

                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AMISSticker" + "/" + categoryForDownload.getName()
                        + "/" + MisaStickerPagerAdapter.this.stickerDownloading;
                File file = new File(path);

                // An existing file of the same name is deleted first, so a repeated download
                // replaces it.
                if (file.exists()) {
                    file.delete();
                }

                file.createNewFile();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(readAllBytes(inputStream));
                    out.flush();
                }
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            } finally {
                // This also runs for the null return above, so the connection is released whether
                // or not a file was written.
                urlConnection.disconnect();
            }

            // By now readAllBytes has read the stream to its end and closed it; onPostExecute does
            // not use it.
            return inputStream;
        }

        @Override
        public void onPostExecute(InputStream inputStream) {
            try {
                listStickerForDownload.remove(stickerDownloading);
                if (dialogDownloadSticker != null) {
                    dialogDownloadSticker.downloadSuccess();
                }
                processDownloadSticker();
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }
    }

    /**
     * Reads the stream to its end in 4 KB chunks and returns every byte; a 10,000-byte body takes
     * reads of 4096, 4096 and 1808 bytes when each read fills the buffer. The stream is closed in
     * every case; if reading failed and closing also fails, the close error is added to the read
     * error as suppressed.
     */
    public byte[] readAllBytes(InputStream inputStream) throws IOException {
        final int bufLen = 4 * 0x400; // 4KB
        byte[] buf = new byte[bufLen];
        int readLen;
        IOException exception = null;

        try {
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                while ((readLen = inputStream.read(buf, 0, bufLen)) != -1)
                    outputStream.write(buf, 0, readLen);

                return outputStream.toByteArray();
            }
        } catch (IOException e) {
            exception = e;
            throw e;
        } finally {
            if (exception == null) inputStream.close();
            else try {
                inputStream.close();
            } catch (IOException e) {
                exception.addSuppressed(e);
            }
        }
    }

    /**
     * Refesh adapter
     */
    public void refesh(ViewPager mPageContainer, int position) {
        // Redraws page 0, found by its tag, with a fresh grid adapter for category 0, running
        // initView with the caller's position. If page 0 is not in the pager, the lookup yields
        // null and the exception is handled here.
        try {
            View layout = mPageContainer.findViewWithTag(0);
            ProgressBar progress_bar = layout.findViewById(R.id.progress_bar);
            GridView emoticons_grid = layout.findViewById(R.id.emoticons_grid);
            RelativeLayout relDetailEmotion = layout.findViewById(R.id.relDetailEmotion);

            initView(progress_bar, relDetailEmotion, emoticons_grid, position);

            int emoticonWidth = mActivity.getResources().getDimensionPixelOffset(R.dimen.emotion_size);
            int numOfColumns = (int)(1.5f * emoticonWidth);
            int width = ContextCommon.getScreenWidth(mActivity);
            emoticons_grid.setNumColumns(width / numOfColumns);
            adapter = new MisaStickerGridAdapter(mActivity, emotionCategories.get(0),
                    0, mListener);
            emoticons_grid.setAdapter(adapter);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }

    }
}
