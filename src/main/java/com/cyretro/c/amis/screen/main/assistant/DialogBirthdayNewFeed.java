/*
 * Shows a full-width birthday dialog for one employee. The employee's name, age and position are
 * filled in from the EmployeeEntity given to newInstance, and confetti falls over frmConfetti once
 * that view has been laid out. Tapping the name opens the author profile screen, the SMS action
 * opens the SMS screen, and the gift action opens the gift screen; the SMS and gift paths close
 * the dialog after launching. The dialog registers with EventBus in initView and unregisters in
 * onDestroy, and it closes itself when an OnSendGiftDone event arrives or when its root view is
 * tapped.
 */
package com.cyretro.c.amis.screen.main.assistant;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import com.google.gson.Gson;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.base.fragments.BaseFragment;
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed;
import com.cyretro.c.amis.screen.chat.base.BaseDialogFragment;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity;
import com.cyretro.c.amis.screen.main.applist.newfeed.gift.GiftMainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DialogBirthdayNewFeed extends BaseDialogFragment {

    private FrameLayout frmConfetti;
    private TextView tvName;
    private TextView tvAge;
    private TextView tvPosition;
    private TextView tvSendSms;
    private TextView tvSendGift;
    /**
     * Set by newInstance before the dialog is shown; initData and all three click listeners read
     * it.
     */
    private EmployeeEntity employee;
    private BaseFragment parentFragment;

    private IDialogBirthdayDismiss dialogBirthdayDismiss = new IDialogBirthdayDismiss() {
        @Override
        public void onDismiss() {
            try {
                dismiss();
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    /**
     * Opens the SMS screen for the employee after two checks. The first is a contact-permission
     * check that shows its own toast; the second is a permission check on the Mobile field that
     * shows a no-permission toast. A missing number ends with a different toast.
     */
    private View.OnClickListener smsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.disableView(v);
                if (ContextCommon.isHaveContactPermissionWithToast(getActivity(), employee.EmployeeID)) {
                    if (employee == null)
                        return;
                    String phoneNumber = employee.Mobile;
                    if (!ContactSettingResult.havePermission(employee.EmployeeID, "Mobile")) {
                        ContextCommon.showToastError(getActivity(), getString(R.string.string_no_permission));
                        return;
                    }
                    // Nếu ko phải sđt thì sẽ bỏ qua
                    if (MISACommon.isNullOrEmpty(phoneNumber)) {
                        ContextCommon.showToastError(getActivity(), getString(R.string.not_have_phone));
                        return;
                    }
                    List<String> listPhoneNumber = new ArrayList<>();
                    // Only the first entry of the split list is used; if the list is empty, get(0)
                    // throws and the outer catch hands the exception to handleException.
                    listPhoneNumber = MISACommon.splitMobilePhone(phoneNumber);
                    // Gender is parsed only when it is held as a String, so any other type leaves
                    // 0. For example "1" gives 1, while "x" throws NumberFormatException and falls
                    // back to 0.
                    int gender = 0;
                    try {
                        if (employee.Gender instanceof String)
                            gender = Integer.parseInt(employee.Gender.toString());
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                        gender = 0;
                    }
                    // Hands off to iCallSendMessage, which starts the SMS screen and then
                    // dismisses this dialog.
                    iCallSendMessage.callSendMessage(gender, listPhoneNumber.get(0), employee);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    /**
     * Opens the author profile screen for the employee behind the same contact-permission check as
     * SMS, and leaves the dialog open.
     */
    private View.OnClickListener nameListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.disableView(v);
                if (ContextCommon.isHaveContactPermissionWithToast(getActivity(), employee.EmployeeID)) {
                    Intent intent = new Intent(getActivity(), AuthorProfileActivity.class);
                    // Only the full name and user ID are copied into the UserInfoNewFeed; Gson
                    // turns it into JSON, which is passed under the USER_OBJECT key.
                    UserInfoNewFeed itemUser = new UserInfoNewFeed();
                    itemUser.setFullName(employee.FullName);
                    itemUser.setUserID(employee.UserID);
                    String userObjectToString = new Gson().toJson(itemUser);
                    intent.putExtra("USER_OBJECT", userObjectToString);
                    startActivity(intent);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    /**
     * click tặng quà
     */
    private View.OnClickListener giftListener = new View.OnClickListener() {
        // The EmployeeEntity goes into the intent as an extra object, which compiles only because
        // its type is Serializable or Parcelable. The dialog is dismissed right after the activity
        // starts.
        @Override
        public void onClick(View v) {
            try {
                MISACommon.disableView(v);
                Intent intent = new Intent(getActivity(), GiftMainActivity.class);
                intent.putExtra("EMPLOYEE", employee);
                getActivity().startActivity(intent);
                dismiss();
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    /**
     * Sets the employee and host fragment directly on the new instance, with no arguments Bundle.
     * Use this instead of the constructor so that initData and the listeners have an employee to
     * read.
     */
    public static DialogBirthdayNewFeed newInstance(EmployeeEntity employee, BaseFragment parentFragment) {
        DialogBirthdayNewFeed fragment = new DialogBirthdayNewFeed();
        fragment.employee = employee;
        fragment.parentFragment = parentFragment;
        return fragment;
    }

    @Override
    public String getTAG() {
        return DialogBirthdayNewFeed.class.getSimpleName();
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_layout_birthday;
    }

    /**
     * Matching the screen width makes the dialog span the whole screen horizontally.
     */
    @Override
    public int getDialogWidth() {
        return ContextCommon.getScreenWidth(getActivity());
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Order matters here: views are looked up first, listeners are attached to them, and only then
     * does initData write text and start the confetti on frmConfetti. Any exception in this chain
     * is passed to handleException and leaves the rest of the setup undone.
     */
    @Override
    public void initView(View view) {
        try {
            // Pairs with the unregister in onDestroy; while registered, an OnSendGiftDone event
            // closes the dialog.
            EventBus.getDefault().register(this);
            frmConfetti = view.findViewById(R.id.frmConfetti);
            tvName = view.findViewById(R.id.tvName);
            tvAge = view.findViewById(R.id.tvAge);
            tvPosition = view.findViewById(R.id.tvPosition);
            tvSendSms = view.findViewById(R.id.tvSendSms);
            tvSendGift = view.findViewById(R.id.tvSendGift);
            initListener();
            initData();
            // A tap on the root view that no child with its own listener consumes closes the
            // dialog.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the name, age and position text, starts the confetti, and dims the gift action when it
     * does not apply.
     */
    private void initData() {
        try {
            tvName.setText(MISACommon.getStringData(employee.FullName));
            // Age is shown only when BirthDate parses as dd/MM/yyyy. A parse failure leaves
            // strDate null, so tvAge keeps its layout text.
            if (!MISACommon.isNullOrEmpty(employee.BirthDate)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date strDate = null;
                try {
                    strDate = dateFormat.parse(employee.BirthDate);
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
                if (strDate != null) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(strDate);
                    Calendar now = Calendar.getInstance();
                    int currentYear = now.get(Calendar.YEAR);
                    int userYear = c.get(Calendar.YEAR);
                    // Age is the difference of calendar years only, so month and day are not
                    // considered. For a birth date of 15/12/1990 checked in March 2024, it shows
                    // 34.
                    int userAge = currentYear - userYear;
                    tvAge.setText(String.format(getString(R.string.birthday_new_feed_age), String.valueOf(userAge)));
                }
            }
            // Position and unit are joined as "position - unit" after each goes through
            // getStringData.
            tvPosition.setText(MISACommon.getStringData(employee.JobPositionName) + " - " + MISACommon.getStringData(employee.OrganizationUnitName));
            processConfetti();
            // Gift sending is disabled and drawn at half opacity when the cached UserID equals
            // this employee's EmployeeID, or when the version check returns false. A disabled
            // TextView does not fire giftListener.
            if (MISACache.getInstance().getString("UserID").equalsIgnoreCase(employee.EmployeeID) || !MISACommon.isVersionAmis2()) {
                tvSendGift.setEnabled(false);
                tvSendGift.setAlpha(0.5f);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Must run after the findViewById calls in initView, because it sets listeners on those
     * fields.
     */
    private void initListener() {
        try {
            tvName.setOnClickListener(nameListener);
            tvSendSms.setOnClickListener(smsListener);
            tvSendGift.setOnClickListener(giftListener);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Waits for frmConfetti's first global layout before building the confetti, because the
     * emission line uses frmConfetti.getWidth(), which is 0 before layout.
     */
    private void processConfetti() {
        try {
            // removeOnGlobalLayoutListener exists only from API 16, so the whole setup is skipped
            // on older devices and no confetti is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ViewTreeObserver vto = frmConfetti.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the setup run once; otherwise every
                        // later layout pass would build and start another manager.
                        frmConfetti.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Holds 45 bitmaps: nine numbered drawables in each of five colour sets,
                        // decoded from resources when the layout callback runs.
                        final List<Bitmap> bitmaps = new ArrayList<>();

                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_1_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_2_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_3_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_4_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_5_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_6_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_7_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_8_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_9_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_1_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_2_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_3_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_4_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_5_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_6_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_7_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_8_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_9_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_1_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_2_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_3_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_4_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_5_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_6_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_7_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_8_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_9_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_1_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_2_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_3_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_4_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_5_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_6_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_7_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_8_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_9_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_1_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_2_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_3_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_4_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_5_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_6_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_7_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_8_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_9_cyan)));

                        ConfettoGenerator generator = new ConfettoGenerator() {
                            @Override
                            public Confetto generateConfetto(Random random) {
                                // Each piece takes one of the 45 bitmaps, chosen uniformly with
                                // the Random the library supplies.
                                Bitmap bitmap = bitmaps.get(random.nextInt(bitmaps.size()));
                                return new BitmapConfetto(bitmap);
                            }
                        };

                        // The source is a horizontal line running from x 0 to the container width.
                        // It sits above the top edge by the margin_alphabet dimension, so pieces
                        // enter from outside the visible area.
                        ConfettiSource source = new ConfettiSource(0, -1 * getResources().getDimensionPixelSize(R.dimen.margin_alphabet), frmConfetti.getWidth(), -1 * getResources().getDimensionPixelSize(R.dimen.margin_alphabet));
                        ConfettiManager manager = new ConfettiManager(getActivity(), generator, source, frmConfetti);
                        // Horizontal speed is 0 with the normal velocity as deviation, so pieces
                        // drift both ways. Vertical speed is the fast velocity with normal
                        // deviation, so they fall downwards. Each piece starts at 180 degrees with
                        // 180 degrees deviation, accelerates its spin by 360 with 180 deviation,
                        // and aims for a spin rate of 360.
                        manager.setVelocityX(0, getResources().getDimensionPixelOffset(R.dimen.default_velocity_normal)).setVelocityY(
                                        getResources().getDimensionPixelOffset(R.dimen.default_velocity_fast),
                                        getResources().getDimensionPixelOffset(R.dimen.default_velocity_normal))
                                .setInitialRotation(180, 180)
                                .setRotationalAcceleration(360.0f, 180.0f)
                                .setTargetRotationalVelocity(360.0f);
                        // Emits no initial burst, then 10 pieces per second for 10000 ms, which is
                        // about 100 pieces in all.
                        manager.setNumInitialCount(0).setEmissionDuration(10000).setEmissionRate(10f).animate();
                    }

                });
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Hides the soft keyboard before the base dismiss handling. A failure there is passed to
     * handleException and does not stop super.onDismiss from running.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            ContextCommon.hideKeyBoard(getActivity());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        super.onDismiss(dialog);
    }

    /**
     * Unregisters after the base teardown, balancing the register call in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes the dialog whenever an OnSendGiftDone event is posted while this dialog is
     * registered.
     */
    @Subscribe
    public void onEvent(OnSendGiftDone onSendGiftDone) {
        try {
            dismiss();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    public interface IDialogBirthdayListener {
        void onDone();
    }

    public interface IDialogBirthdayDismiss {
        void onDismiss();
    }

    /**
     * Builds the SMS screen intent with the single employee wrapped in a list and converted to a
     * JSON string, a template type string from SmsTemplateType.getValueString, and empty content.
     * It starts that screen and then dismisses the dialog.
     */
    private ICallSendMessage iCallSendMessage = new ICallSendMessage() {
        @Override
        public void callSendMessage(int gender, String phone, EmployeeEntity employee) {
            try {
                Intent intent = new Intent(getActivity(), SendSmsActivity.class);
                List<EmployeeEntity> employees = new ArrayList<>();
                employees.add(employee);
                intent.putExtra(SendSmsActivity.LIST_EMPLOYEE, ContextCommon.convertJsonToString(employees));
                intent.putExtra(SendSmsActivity.SMS_TYPE, SmsTemplateType.getValueString(getActivity(), 101));
                intent.putExtra(SendSmsActivity.SMS_CONTENT, "");
                startActivity(intent);
                dismiss();
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };
}
