/*
 * Lets the user pick a month and year, or only a year, and writes the pick into a Calendar.
 * initView reads the date and mode flags from the arguments, binds the views, attaches the button
 * handlers and then fills the wheels. On accept, the wheel values go into that Calendar and are
 * handed to the listener before the dialog closes.
 */
package com.cyretro.c.amis.customview.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.widgets.WheelMonthPicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.base.BaseDialogFragment;

import java.util.Calendar;

/**
 * Month/year picker dialog. newInstance and setOnlyYear keep the date and flags in the fragment
 * arguments, so a dialog that the system re-creates still shows them; the listener is held in a
 * field only, and is null then. The Calendar passed in is the one changed on accept, so the
 * caller's instance changes too.
 */
public class DialogChooseDateMisaDashboard extends BaseDialogFragment {
    /**
     * Read from the arguments in initView and changed in place when accept is pressed.
     */
    private Calendar currentDate;
    /**
     * Only chooses the title, "from" or "to", in month-and-year mode.
     */
    private boolean isFrom;


    /**
     * Full display width in pixels, from the WindowManager's default display metrics; needs the
     * fragment to be attached, since getActivity is used.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return (int) (outMetrics.widthPixels);
    }

    @Override
    public int getLayoutWidth() {
        // The dialog is as wide as the screen less the pixel offset of the _20sdp dimension.
        return getScreenWidth() - getActivity().getResources().getDimensionPixelOffset(R.dimen._20sdp);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_choose_date_misa_dashboard;
    }

    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.lnFromTo)
    public LinearLayout lnFromTo;
    @BindView(R.id.wheel_month)
    public WheelMonthPicker wheelMonth;
    @BindView(R.id.wheel_year)
    public WheelYearPicker wheelYear;
    @BindView(R.id.wheel_only_year)
    public WheelYearPicker wheelOnlyYear;
    @BindView(R.id.tvCancel)
    public TextView tvCancel;
    @BindView(R.id.tvAccept)
    public TextView tvAccept;

    private DialogListener listener;
    /**
     * Overwritten from the arguments in initView, so a value set only here would be lost;
     * setOnlyYear writes both.
     */
    private boolean isOnlyYear;

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public interface DialogListener {
        void onChooseDate(Calendar currentDate);
    }

    @Override
    public void initView(View view) {
        try {
            // Arguments are read before binding, and binding must come before initListener and
            // initData because both use the bound views; any exception here is printed and the
            // remaining steps are skipped, leaving the dialog without handlers or data.
            currentDate = (Calendar) getArguments().getSerializable(CURRENT_DATE);
            isFrom = getArguments().getBoolean(IS_FROM);
            isOnlyYear = getArguments().getBoolean(IS_ONLY_YEAR);
            ButterKnife.bind(this, view);
            initListener();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        try {
            // Year-only mode hides lnFromTo and shows the single year wheel instead.
            if (isOnlyYear) {
                tvTitle.setText(getString(R.string.year));
                lnFromTo.setVisibility(View.GONE);
                wheelOnlyYear.setVisibility(View.VISIBLE);
                wheelOnlyYear.setSelectedYear(currentDate.get(Calendar.YEAR));
            } else {
                tvTitle.setText(isFrom ? getString(R.string.from_date) : getString(R.string.to_date));
                lnFromTo.setVisibility(View.VISIBLE);
                wheelOnlyYear.setVisibility(View.GONE);
                // Calendar months count from 0, so the +1 here and the -1 on accept convert to and
                // from the wheel's numbering; March is 2 in Calendar and 3 on the wheel.
                wheelMonth.setSelectedMonth(currentDate.get(Calendar.MONTH) + 1);
                wheelYear.setSelectedYear(currentDate.get(Calendar.YEAR));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        try {
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The day is saved and set to 1 before month and year change, so a lenient
                        // Calendar does not roll over: Jan 31 moved straight to February would
                        // spill into March.
                        int day = currentDate.get(Calendar.DAY_OF_MONTH);
                        currentDate.set(Calendar.DAY_OF_MONTH, 1);
                        if (isOnlyYear) {
                            // Only the year changes here; month and day of currentDate stay as
                            // they were, with the day kept within the month's length.
                            currentDate.set(Calendar.YEAR, wheelOnlyYear.getCurrentYear());
                        } else {
                            currentDate.set(Calendar.MONTH, wheelMonth.getCurrentMonth() - 1);
                            currentDate.set(Calendar.YEAR, wheelYear.getCurrentYear());
                        }
                        // The saved day is then capped at the new month's length, so 31 chosen for
                        // February 2023 becomes min(31, 28) = 28.
                        currentDate.set(Calendar.DAY_OF_MONTH, Math.min(day, currentDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        // A re-created dialog has no listener; it then closes without delivering.
                        if (listener != null) listener.onChooseDate(currentDate);
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Argument keys; IS_ONLY_YEAR is absent until setOnlyYear is called, and getBoolean then reads
     * false.
     */
    private static final String CURRENT_DATE = "CURRENT_DATE";
    private static final String IS_FROM = "IS_FROM";
    private static final String IS_ONLY_YEAR = "IS_ONLY_YEAR";

    /**
     * The listener is stored only in the field, not in the arguments.
     */
    public static DialogChooseDateMisaDashboard newInstance(Calendar currentDate, boolean isFrom, DialogListener listener) {
        DialogChooseDateMisaDashboard dialogChooseDate = new DialogChooseDateMisaDashboard();
        Bundle args = new Bundle();
        args.putSerializable(CURRENT_DATE, currentDate);
        args.putBoolean(IS_FROM, isFrom);
        dialogChooseDate.setArguments(args);
        dialogChooseDate.listener = listener;
        return dialogChooseDate;
    }

    public boolean isOnlyYear() {
        return isOnlyYear;
    }

    /**
     * Needs the arguments that newInstance sets, and must be called before the view is built,
     * because initView reads the mode from the arguments.
     */
    public void setOnlyYear(boolean onlyYear) {
        isOnlyYear = onlyYear;
        getArguments().putBoolean(IS_ONLY_YEAR, onlyYear);
    }
}
