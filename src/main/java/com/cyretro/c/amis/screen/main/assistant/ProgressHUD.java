/*
 * A ProgressDialog that the five-argument constructor shows at once, in a transparent, centered,
 * lightly dimmed window with its own progress layout. With no title it shows the progress bar, and
 * with a title it shows the image view and the title text instead. setMessage switches an open
 * dialog to the image view, with an animation and the message text. showDoneStatus uses setMessage
 * to show a done text, then after one second cancels the dialog and calls the DoneListener. Only
 * the five-argument constructor sets mContext and the layout that setMessage relies on.
 */
package com.cyretro.c.amis.screen.main.assistant;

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
 * Lớp xử lý phần Progress dialog (vòng xoay loading)
 */

public class ProgressHUD extends ProgressDialog {
    /**
     * Called from showDoneStatus's delayed task, and only while the dialog is still showing; if it
     * is null, nothing is called.
     */
    private DoneListener doneListener;
    private Context mContext;

    /**
     * Hàm lấy đối tượng khi trung gian hoàn thành
     *
     * @return : trả về đối tượng
     */
    public DoneListener getDoneListener() {
        return doneListener;
    }

    /**
     * Gán đối tượng lắng nghe trung gian hoàn thành
     *
     * @param doneListener : đối tượng lắng nghe
     */
    public void setDoneListener(DoneListener doneListener) {
        this.doneListener = doneListener;
    }

    public ProgressHUD(Context context) {
        super(context);
    }

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }


    public ProgressHUD(Context context, CharSequence title, boolean indeterminate,
                       boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context);
        try {
            mContext = context;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Window features must be requested before any content is set, so this comes ahead of
            // setContentView.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(cancelable);
            setOnCancelListener(cancelListener);
            getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 0 means no dimming and 1 means full black, so 0.2 dims the screen behind only
            // lightly.
            lp.dimAmount = .2f;
            getWindow().setAttributes(lp);
            setCanceledOnTouchOutside(cancelable);
            setCancelable(cancelable);
            // show() comes first because ProgressDialog builds its own content when it is first
            // shown; setting the custom layout afterwards keeps that layout from being replaced,
            // and the findViewById calls below need it.
            show();
            setContentView(R.layout.progress_dialog);
            if (title == null || title.length() == 0) {
                findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
                findViewById(R.id.imageView1).setVisibility(View.GONE);
            } else {
                findViewById(R.id.progressBar1).setVisibility(View.GONE);
                findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.message)).setText(title);
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        // A null or empty message is ignored and the current views stay as they are; the
        // superclass setMessage is never called.
        if (message != null && message.length() > 0) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_done);
            findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
            findViewById(R.id.progressBar1).setVisibility(View.GONE);
            findViewById(R.id.imageView1).startAnimation(animation);

            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    /**
     * Hiển thị trạng thái thành công
     */
    public void showDoneStatus() {
        try {
            setMessage("Thành công");
            // new Handler() binds to the calling thread's Looper, so showDoneStatus must run on a
            // thread that has one, such as the main thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        // If the dialog was closed during the 1000 ms wait, it is not cancelled
                        // again and the listener is not called.
                        if (isShowing()) {
                            cancel();
                            if (doneListener != null) {
                                doneListener.onDone();
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }
            }, 1000);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Lắng nghe sự kiện hoàn thành
     */
    public interface DoneListener {
        void onDone();
    }

}
