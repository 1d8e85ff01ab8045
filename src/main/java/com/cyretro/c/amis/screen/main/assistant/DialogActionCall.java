/*
 * Confirmation dialog that dials an employee's mobile number automatically when a 4.5-second
 * countdown ends, unless the user cancels or calls first. newInstance stores the employee in the
 * arguments. initView reads it back, binds the avatar, name and unit, and wires the two buttons.
 * onActivityCreated then starts the timer, whose ticks fill in progress dots. The countDownTimer
 * field is shared by every exit path: cancel, call, timer finish and dismiss each clear it, so the
 * timer stops once any of them has acted.
 */
package com.cyretro.c.amis.screen.main.assistant;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.image.AvatarView;
import com.cyretro.c.amis.screen.chat.base.BaseDialogFragment;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;

public class DialogActionCall extends BaseDialogFragment {

    private AvatarView ivAvatar;
    private TextView tvName;
    private TextView tvDescription;
    private ImageButton btnCancel;
    private ImageButton btnCall;
    private CountDownTimer countDownTimer;
    private View vDot1;
    private View vDot2;
    private View vDot3;
    private View vDot4;
    private View vDot5;
    /**
     * Set by newInstance but overwritten in initView with getActivity(), so the call uses the
     * activity the dialog is attached to.
     */
    private Activity activity;
    private EmployeeEntity employeeEntity;

    /**
     * Create only through this factory: it keeps the employee in the arguments, so a dialog that the
     * system re-creates still has it, and initView takes the activity the dialog is shown in.
     */
    public static DialogActionCall newInstance(Activity activity, EmployeeEntity employeeEntity) {
        DialogActionCall dialogActionCall = new DialogActionCall();
        dialogActionCall.activity = activity;
        Bundle arguments = new Bundle();
        arguments.putSerializable("EMPLOYEE", employeeEntity);
        dialogActionCall.setArguments(arguments);
        return dialogActionCall;
    }

    @Override
    public int getDialogWidth() {
        // Screen width minus the padding_normal dimension in pixels. For example, a 1080 px screen
        // with a 32 px dimension gives a 1032 px dialog.
        return ContextCommon.getScreenWidth(getActivity()) - getContext().getResources().getDimensionPixelOffset(R.dimen.padding_normal);
    }

    @Override
    public String getTAG() {
        return DialogActionCall.class.getSimpleName();
    }

    @Override
    public void initView(View view) {
        try {
            activity = getActivity();
            // Depends on the EMPLOYEE argument stored by newInstance. If it is missing, the null
            // entity makes the following lines throw, and the handler skips the rest of the setup.
            employeeEntity = (EmployeeEntity) getArguments().getSerializable("EMPLOYEE");
            ivAvatar = view.findViewById(R.id.ivAvatar);
            tvName = view.findViewById(R.id.tvTitleMember);
            tvDescription = view.findViewById(2131364545);
            btnCancel = view.findViewById(R.id.btnCancel);
            btnCall = view.findViewById(R.id.btnCall);
            vDot1 = view.findViewById(R.id.vDot1);
            vDot2 = view.findViewById(R.id.vDot2);
            vDot3 = view.findViewById(R.id.vDot3);
            vDot4 = view.findViewById(R.id.vDot4);
            vDot5 = view.findViewById(R.id.vDot5);
            ivAvatar.setAvatarFromId(employeeEntity.EmployeeID, true);
            tvName.setText(MISACommon.getStringData(employeeEntity.FullName));
            tvDescription.setText(MISACommon.getStringData(employeeEntity.OrganizationUnitName));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Stopping the timer before dismissing keeps onFinish from dialing after
                        // the user has cancelled.
                        clearCountDown();
                        dismiss();
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }
            });
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The timer is cleared first so that its onFinish cannot dial the same
                        // number a second time.
                        clearCountDown();
                        com.cyretro.c.amis.common.MISACommon.processCall(activity, employeeEntity.Mobile);
                        dismiss();
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The argument is in milliseconds: 4500 gives a 4.5-second countdown with one-second
            // ticks.
            startCountDown(4500);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void startCountDown(long second) {
        try {
            countDownTimer = new CountDownTimer(second, 1000) {
                @Override
                public void onTick(long l) {
                    // Ticks come about a second apart counting down from 4500. Remaining values
                    // near 4500, 3500, 2500 and 1500 each fill one more dot, dot 2 through dot 5.
                    // A last tick under 1000 changes nothing.
                    if (l > 4000) {
                        vDot2.setBackgroundResource(R.drawable.dot_primary);
                    } else if (l > 3000) {
                        vDot3.setBackgroundResource(R.drawable.dot_primary);
                    } else if (l > 2000) {
                        vDot4.setBackgroundResource(R.drawable.dot_primary);
                    } else if (l > 1000) {
                        vDot5.setBackgroundResource(R.drawable.dot_primary);
                    }
                }

                @Override
                public void onFinish() {
                    try {
                        // Clearing first stops the field from pointing at a finished timer, so the
                        // dismiss that follows finds nothing to cancel.
                        clearCountDown();
                        com.cyretro.c.amis.common.MISACommon.processCall(activity, employeeEntity.Mobile);
                        dismiss();
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }
            }.start();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_action_call_employee;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Covers dismissals that use neither button, such as a back press or a touch outside, so
        // the timer cannot dial after the dialog is gone.
        clearCountDown();
        super.onDismiss(dialog);
    }

    private void clearCountDown() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Nulling the field makes repeated calls harmless, since a button click, onFinish and
            // onDismiss may each run this in turn.
            countDownTimer = null;
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }
}
