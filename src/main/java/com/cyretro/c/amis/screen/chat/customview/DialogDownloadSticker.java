package com.cyretro.c.amis.screen.chat.customview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.base.BaseDialogFragment;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;

/**
 * A progress dialog for sticker downloads. The caller creates it with the expected count, then
 * calls downloadSuccess once per finished file. Each call advances the counter text and the
 * percentage bar, and the dialog closes itself when the count is reached. The user cannot cancel
 * it, because onStart turns cancelling off.
 */
public class DialogDownloadSticker extends BaseDialogFragment {

	private TextView tvDownloading;
	private ProgressBar progressBar;
	private int downloaded = 0;
	private int total;

	/**
	 * total is kept only in a field, not in the fragment arguments.
	 */
	public static DialogDownloadSticker newInstance(int total) {
		DialogDownloadSticker fragment = new DialogDownloadSticker();
		fragment.total = total;
		return fragment;
	}

	/**
	 * The percentage uses integer division: with total 4, the third call sets 3*100/4 = 75. A
	 * total of 0 makes the division throw, which is caught and logged. dismissAllowingStateLoss
	 * lets the dialog close even after the host's state has been saved.
	 */
	public void downloadSuccess() {
		try {
			downloaded++;
			tvDownloading.setText(String.format(getString(R.string.downloading_sticker), String.valueOf(downloaded), String.valueOf(total)));
			progressBar.setProgress(downloaded * 100 / total);
			if (downloaded >= total) {
				dismissAllowingStateLoss();
			}
		} catch (Exception e) {
			MISACommon.handleException(e);
		}
	}

	@Override
	public int getDialogWidth() {
		return ContextCommon.getScreenWidth(getActivity()) - getContext().getResources().getDimensionPixelOffset(R.dimen.avatar_size);
	}

	@Override
	public int getLayout() {
		return R.layout.dialog_download_sticker;
	}

	@Override
	public String getTAG() {
		return DialogDownloadSticker.class.getSimpleName();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void initView(View view) {
		try {
			tvDownloading = view.findViewById(R.id.tvDownloading);
			progressBar = view.findViewById(R.id.progressBar);
			tvDownloading.setText(String.format(getString(R.string.downloading_sticker), String.valueOf(downloaded), String.valueOf(total)));
			progressBar.setProgress(downloaded * 100 / total);
		} catch (Exception e) {
			MISACommon.handleException(e);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onStart() {
		super.onStart();
		setCancelable(false);
	}
}
