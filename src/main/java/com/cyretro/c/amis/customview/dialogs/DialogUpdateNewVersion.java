/*
 * Tells the user that a new app version exists, shows its release notes, and offers to open the
 * store page. newInstance stores the version, the notes and the required flag both in fields and
 * in the arguments, and onCreate reloads the fields from the arguments. When an update is
 * required, the skip button is hidden, the dialog can't be cancelled, and it stays open after the
 * store is opened.
 */
package com.cyretro.c.amis.customview.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.base.BaseDialogFragment;

import org.jetbrains.annotations.NotNull;

public class DialogUpdateNewVersion extends BaseDialogFragment {

    @BindView(R.id.tvNewVersion)
    public TextView tvNewVersion;
    @BindView(R.id.tvWhatNews)
    public TextView tvWhatNews;
    @BindView(R.id.tvSkip)
    public TextView tvSkip;
    @BindView(R.id.tvUpdate)
    public TextView tvUpdate;

    private String newVersion;
    private String whatNews;
    /**
     * Decides whether the skip button is hidden, whether the dialog can be cancelled, and whether
     * it closes after the store is opened.
     */
    private boolean isRequireUpdate;


    /**
     * Full display width in pixels, from the default display's metrics; the fragment must be
     * attached.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return (int) (outMetrics.widthPixels);
    }

    @Override
    public int getLayoutWidth() {
        // The dialog is as wide as the screen less the pixel offset of the _50sdp dimension.
        return getScreenWidth() - getActivity().getResources().getDimensionPixelOffset(R.dimen._50sdp);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update_new_version;
    }

    @Override
    public void initView(@NotNull View view) {
        try {
            tvNewVersion.setText(String.format(getString(R.string.update_new_version_title), newVersion));
            // The notes are parsed as HTML; when they are null, the text view keeps whatever the
            // layout gives it.
            if (whatNews != null)
                tvWhatNews.setText(Html.fromHtml(whatNews));
            if (isRequireUpdate)
                tvSkip.setVisibility(View.GONE);
            tvSkip.setOnClickListener(this::dismissDialog);
            tvUpdate.setOnClickListener(this::openMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissDialog(View view) {
        dismiss();
    }

    /**
     * Opens the store page for this app's own package name; if no app handles the market scheme,
     * the exception is printed and nothing opens.
     */
    private void openMarket(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getActivity().getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // A required update leaves the dialog showing, so the user can't get past it.
        if (!isRequireUpdate)
            dismiss();
    }

    /**
     * Values are passed here before showing and kept in the arguments so they survive recreation.
     */
    public static DialogUpdateNewVersion newInstance(String newVersion, String whatNews, boolean isRequireUpdate) {
        DialogUpdateNewVersion dialogUpdateNewVersion = new DialogUpdateNewVersion();
        dialogUpdateNewVersion.newVersion = newVersion;
        dialogUpdateNewVersion.whatNews = whatNews;
        dialogUpdateNewVersion.isRequireUpdate = isRequireUpdate;
        Bundle args = new Bundle();
        args.putString("newVersion", newVersion);
        args.putString("whatNews", whatNews);
        args.putBoolean("isRequireUpdate", isRequireUpdate);
        dialogUpdateNewVersion.setArguments(args);
        return dialogUpdateNewVersion;
    }

    /**
     * On first creation the fields already hold the same values; after the system re-creates the
     * dialog, the arguments are the only place they are kept.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            newVersion = args.getString("newVersion");
            whatNews = args.getString("whatNews");
            isRequireUpdate = args.getBoolean("isRequireUpdate");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Set again on each start, so a required update blocks back-press and outside-tap
            // dismissal even after re-creation.
            if (isRequireUpdate)
                setCancelable(false);
            else
                setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
