/*
 * A loading dialog built on ProgressDialog with a custom layout. The five-argument constructor
 * sets up a transparent, untitled, centered window, shows it, and fills in the layout with either
 * a spinner or a message panel. setMessage later switches to the message panel with an animation.
 * showDoneStatus uses it to show a success text, then closes the dialog after a second and calls
 * the DoneListener.
 */
package com.cyretro.c.amis.screen.chat.customview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.MISACommon;

/**
 * Progressđialog custom
 *
 */

public class ProgressHUD extends ProgressDialog {
	private Context mContext;
	private DoneListener doneListener;

	public ProgressHUD(Context context) {
		super(context);
	}

	public DoneListener getDoneListener() {
		return doneListener;
	}

	public void setDoneListener(DoneListener doneListener) {
		this.doneListener = doneListener;
	}

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	public ProgressHUD(Context context, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context);
		try {
			this.mContext = context;
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setCancelable(cancelable);
			setOnCancelListener(cancelListener);
			getWindow().getAttributes().gravity = Gravity.CENTER;
			WindowManager.LayoutParams lp = getWindow().getAttributes();

			lp.dimAmount = 0.2f;
			getWindow().setAttributes(lp);
			setCanceledOnTouchOutside(cancelable);
			setCancelable(cancelable);
			show();
			setContentView(R.layout.progress_dialog);
			// A null or empty message shows only the spinner. Any other text shows the message
			// panel instead.
			if (message == null || message.length() == 0) {
				findViewById(R.id.loading_bar).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_progress_done).setVisibility(View.GONE);
			} else {
				findViewById(R.id.loading_bar).setVisibility(View.GONE);
				findViewById(R.id.ll_progress_done).setVisibility(View.VISIBLE);
				TextView txt = findViewById(R.id.message);
				txt.setText(message);
			}
		}catch (Exception e){
			MISACommon.handleException(e);
		}
	}

	@Override
	public void setMessage(CharSequence message) {
		if (message != null && message.length() > 0) {
			Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_done);
			findViewById(R.id.ll_progress_done).setVisibility(View.VISIBLE);
			findViewById(R.id.loading_bar).setVisibility(View.GONE);
			findViewById(R.id.ll_progress_done).startAnimation(mAnimation);
			TextView txt = findViewById(R.id.message);
			txt.setText(message);
			txt.invalidate();
		}
	}

	public void showDoneStatus() {
		try {
			setMessage("Thành công");
			// The Handler posts to the calling thread's looper, so this must run on a thread that
			// has one, such as the main thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						// After 1000 ms the dialog is cancelled only if it is still showing, so a
						// dialog closed in the meantime gets no onDone call.
						if (isShowing()) {
							cancel();
							if (doneListener != null) {
								doneListener.onDone();
							}
						}
					} catch (Exception e) {
						MISACommon.handleException(e);
					}
				}
			}, 1000);
		} catch (Exception e) {
			MISACommon.handleException(e);
		}
	}

	public interface DoneListener {
		void onDone();
	}

}
