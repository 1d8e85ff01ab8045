/*
 * Shows an assistant dialog listing employees who match a request, and carries out one action on
 * the employee the user picks by tapping or by saying a position from one to five. newInstance
 * fills the fields. initView builds the prompt text, asks the parent AssistantManagerFragment to
 * speak it, decides whether the voice panel shows and sets up the SpeechRecognizer.
 * onActivityCreated binds the list and the listen toggle. A tap on a row and a recognised spoken
 * position both end in itemSelected.onSelected, which branches on actionType. onDismiss stops
 * audio, releases the recognizer and re-enables the parent's voice button.
 */
package com.cyretro.c.amis.screen.main.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.base.fragments.BaseFragment;
import com.cyretro.c.amis.common.MISACommon;
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed;
import com.cyretro.c.amis.screen.chat.base.BaseDialogFragment;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog hiển thị thông tin action với nhân viên
 */
public class DialogActionWithEmployee extends BaseDialogFragment {
    private ImageView ivAction, ivClose;
    private TextView tvAction, tvDescription;
    private View viewDisable;
    private RelativeLayout rlVoice;
    private ToggleButton btnStartOrStop;
    /**
     * The fragment whose type decides whether audio calls go through; only an
     * AssistantManagerFragment receives stopAllAudio, playAudioFromDialogAction and
     * enableVoiceButton.
     */
    private BaseFragment parentFragment;
    private BaseFragment baseFragment;
    private Activity activity;
    private List<EmployeeEntity> listEmployee;
    /**
     * Chooses both the prompt text and the action. 7 and 8 are the birthday cases (7 fills the
     * "today" resource, 8 the "tomorrow" one), 2 opens a profile, 4 goes straight to
     * doActionWithEmployee, and 0 and 1 pick the call and message templates.
     */
    private int actionType;
    private boolean isMale;
    private boolean showVoice;
    private RecyclerView rcvData;
    private ActionWithEmployeeAdapter mAdapter;
    /**
     * The spoken words matched against recognised speech, paired index by index with the digits in
     * chooseArrayNum. Index i selects listEmployee.get(i), so there are at most five voice
     * choices.
     */
    private final String[] chooseArray = {"một", "hai", "ba", "bốn", "năm"};
    private final String[] chooseArrayNum = {"1", "2", "3", "4", "5"};
    /**
     * Created in initView and destroyed in onDismiss; both the toggle listener and onError use it
     * in between.
     */
    private SpeechRecognizer speechRecognizer = null;//Hàm hỗ trợ giọng nói audio
    private Intent recognizerIntent;
    /**
     * The single selection path, shared by adapter row clicks and by processWithResult for spoken
     * choices. Each branch decides on its own whether the dialog is dismissed.
     */
    private ActionWithEmployeeAdapter.IActionWithEmployeeAdapterListener itemSelected = new ActionWithEmployeeAdapter.IActionWithEmployeeAdapterListener() {
        @Override
        public void onSelected(EmployeeEntity employee) {
            // Stops any prompt still being spoken, so it does not overlap the action or a new
            // spoken message.
            if (parentFragment instanceof AssistantManagerFragment) {
                ((AssistantManagerFragment) parentFragment).stopAllAudio();
            }
            // The birthday cases open a second dialog and leave this one open; none of the other
            // branches below are tried.
            if (actionType == 7 || actionType == 8) {
                //Thông báo sinh nhật
                DialogBirthdayNewFeed.newInstance(employee, parentFragment).show(getActivity().getSupportFragmentManager());

            } else if (actionType == 2) {
                // Profile opening is gated on contact permission; the helper shows its own toast
                // when permission is missing.
                if (ContextCommon.isHaveContactPermissionWithToast(getActivity(), employee.EmployeeID)) {
                    List<String> listContact = new ArrayList<>();
                    listContact.add(employee.EmployeeID);
                    if (ContextCommon.isHaveContactPermissionWithToast(getActivity(), employee.EmployeeID)) {
                        Intent intent = new Intent(getActivity(), AuthorProfileActivity.class);
                        UserInfoNewFeed user = new UserInfoNewFeed();
                        user.setFullName(employee.FullName);
                        user.setUserID(employee.UserID);
                        // The profile screen receives the user as JSON carrying only the full name
                        // and user ID.
                        intent.putExtra("USER_OBJECT", new Gson().toJson(user));
                        startActivity(intent);
                    }
                }
            } else if (actionType == 4) {
                // Action 4 skips both the contact permission check and the phone number check,
                // then closes the dialog.
                MISACommon.doActionWithEmployee(employee, 4, parentFragment, activity, iCallSendMessage, true);
                dismiss();
            } else if (ContextCommon.isHaveContactPermissionWithToast(getActivity(), employee.EmployeeID)) {
                // With no mobile number the dialog stays open: the error is shown as a toast and
                // also spoken, by filling the assistant_link_tts template with the URL-encoded
                // message and the cached ASSISTANT_VOICE value, which defaults to "google".
                if (com.cyretro.c.amis.screen.chat.common.MISACommon.isNullOrEmpty(employee.Mobile)) {
                    ContextCommon.showToastError(activity, getString(R.string.employee_action_dialog_no_have_phone));
                    //Mở link audio để tts
                    String urlTTS = String.format(getString(R.string.assistant_link_tts), Uri.encode(getString(R.string.employee_action_dialog_no_have_phone)), MISACache.getInstance().getString("ASSISTANT_VOICE", "google"));
                    if (parentFragment instanceof AssistantManagerFragment) {
                        ((AssistantManagerFragment) parentFragment).playAudioFromDialogAction(urlTTS, getString(R.string.employee_action_dialog_no_have_phone), false);
                    }
                } else {
                    // The employee, the action type and iCallSendMessage are handed to the shared
                    // helper, which may call back into iCallSendMessage, and the dialog then
                    // closes.
                    MISACommon.doActionWithEmployee(employee, actionType, parentFragment, activity, iCallSendMessage, true);
                    dismiss();
                }
            }
        }
    };
    /**
     * Callback given to doActionWithEmployee. It opens SendSmsActivity for one employee with an
     * empty SMS type and empty content; the type and phoneNumber arguments are not forwarded.
     */
    private ICallSendMessage iCallSendMessage = new ICallSendMessage() {
        @Override
        public void callSendMessage(int type, String phoneNumber, EmployeeEntity employeeInfo) {
            try {
                Intent intent = new Intent(activity, SendSmsActivity.class);
                // NEW_TASK is needed because the activity is started from the application object,
                // not from an Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List<EmployeeEntity> listEmployee = new ArrayList<>();
                listEmployee.add(employeeInfo);
                // The screen expects a JSON list even for a single recipient.
                intent.putExtra(SendSmsActivity.LIST_EMPLOYEE, ContextCommon.convertJsonToString(listEmployee));
                intent.putExtra(SendSmsActivity.SMS_TYPE, "");
                intent.putExtra(SendSmsActivity.SMS_CONTENT, "");
                AMISApplication.mInstance.startActivity(intent);
            } catch (Exception ex) {
                com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };

    /**
     * Bridges the SpeechRecognizer to the dialog. Most callbacks only log; the UI reacts only in
     * onError and onResults.
     */
    public RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onBeginningOfSpeech() {
            Log.e("Speech: ", "beginning");
        }

        @Override
        public void onBufferReceived(byte[] arg0) {
            Log.e("Speech: ", "onBufferReceived" + arg0);
        }

        @Override
        public void onEndOfSpeech() {
            Log.e("Speech: ", "onEndOfSpeech");
        }

        @Override
        public void onError(int errorCode) {
            // Unchecking the toggle fires its change listener, which calls stopListening and
            // changes the hint to the "tap to start again" text.
            btnStartOrStop.setChecked(false);
            String errorMessage = com.cyretro.c.amis.screen.chat.common.MISACommon.getRecognitionError(errorCode);
            Log.e("Speech: ", "onError:  " + errorMessage);
            // A busy recognizer is cancelled so that the next tap on the toggle can start
            // listening again.
            if (errorCode == SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
                //Voice bị busy
                speechRecognizer.cancel();
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            Log.e("Speech: ", "onEvent: ");
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            Log.e("Speech: ", "onPartialResults: ");
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
            Log.e("Speech: ", "on Ready");
        }

        @Override
        public void onResults(Bundle results) {
            // As in onError, the toggle is reset first; its listener stops listening and updates
            // the hint.
            btnStartOrStop.setChecked(false);
            List<String> listContent = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            StringBuilder content = new StringBuilder();
            for (String result : listContent) {
                content.append(result).append("\n");
            }
            Log.e("Speech: ", "onResults: " + content.toString());
            //Mặc định chọn từ content 0 nghĩa là chọn dòng đầu tiên
            String contentResult = listContent.get(0);
            // Lower-casing keeps the word match in processWithResult independent of case.
            if (contentResult != null) {
                contentResult = contentResult.toLowerCase();
                processWithResult(contentResult);
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            Log.e("Speech: ", "onRmsChanged" + rmsdB);
        }
    };

    /**
     * lấy thông tin text cho message nói và hiển thị
     *
     * @param actionType
     * @return
     */
    private String getActionText(int actionType) {
        // The text depends only on the employee count and on the actionType and isMale fields, so
        // the parameter is not read.
        return getMessageContent(listEmployee.size());
    }

    /**
     * lấy thông tin text cho message hiển thị
     *
     * @param employeeMessage
     * @return
     */
    private String getMessageContent(int employeeMessage) {
        // Builds the on-screen prompt. If formatting throws, the exception goes to the shared
        // handler and the empty string is returned.
        String result = "";
        // The isMale flag from newInstance picks the male or female resource for both the
        // capitalised and the lower-case pronoun slots.
        String male = getString(isMale ? R.string.employee_action_dialog_male : R.string.employee_action_dialog_female);
        String maleLowerCase = "";
        if (isMale)
            maleLowerCase = getString(R.string.employee_action_dialog_male_lower);
        else
            maleLowerCase = getString(R.string.employee_action_dialog_female_lower);
        try {
            //Message riêng cho màn hình thông báo sinh nhật
            if (actionType == 7 || actionType == 8) {
                // Both birthday branches use the same templates and differ only in the today or
                // tomorrow resource passed as the second argument.
                if (actionType == 7) {
                    if (employeeMessage == 1) {
                        EmployeeEntity employee = listEmployee.get(0);
                        // With exactly one employee, that employee's own Gender field, read
                        // through isMale(Object), picks the pronoun placed before their name and
                        // organisation unit.
                        boolean isMaleEmployee = isMale(employee.Gender);
                        String maleEmployee = "";
                        if (isMaleEmployee)
                            maleEmployee = getString(R.string.employee_action_dialog_male_lower);
                        else
                            maleEmployee = getString(R.string.employee_action_dialog_female_lower);
                        result = String.format(getString(R.string.employee_action_dialog_1_result_birthday), maleLowerCase, getString(R.string.employee_action_dialog_today), maleEmployee, employee.FullName, employee.OrganizationUnitName);
                    } else {
                        // With several birthdays the message carries no names, because the list
                        // itself shows them.
                        result = String.format(getString(R.string.employee_action_dialog_more_result_birthday), maleLowerCase, getString(R.string.employee_action_dialog_today));
                    }
                } else {
                    if (employeeMessage == 1) {
                        EmployeeEntity employee = listEmployee.get(0);
                        boolean isMaleEmployee = isMale(employee.Gender);
                        String maleEmployee = "";
                        if (!isMaleEmployee)
                            maleEmployee = getString(R.string.employee_action_dialog_female_lower);
                        else
                            maleEmployee = getString(R.string.employee_action_dialog_male_lower);
                        result = String.format(getString(R.string.employee_action_dialog_1_result_birthday), maleLowerCase, getString(R.string.employee_action_dialog_tomorrow), maleEmployee, employee.FullName, employee.OrganizationUnitName);
                    } else {
                        result = String.format(getString(R.string.employee_action_dialog_more_result_birthday), maleLowerCase, getString(R.string.employee_action_dialog_tomorrow));
                    }
                }
            } else {
                //Map resource od một cái cho nội dung kết quả
                if (employeeMessage > 5) {
                    //Kết quả trả về lơn hơn 5 thì hiển thị message to luôn
                    result = String.format(getString(R.string.employee_action_dialog_more_result), maleLowerCase, String.valueOf(employeeMessage), male);
                } else {
                    //Kết quả trả về <=5 thì in ra màn hình và đọc
                    if (actionType == 0) {
                        // For up to five results the template names the action; for example
                        // actionType 0 with 3 employees fills result_call with the pronoun, "3"
                        // and the capitalised pronoun. More than five uses the generic more_result
                        // template instead, and the voice panel is then hidden in initView.
                        result = String.format(getString(R.string.employee_action_dialog_result_call), maleLowerCase, String.valueOf(employeeMessage), male);
                    } else if (actionType == 1) {
                        result = String.format(getString(R.string.employee_action_dialog_result_message), maleLowerCase, String.valueOf(employeeMessage), male);
                    } else {
                        result = String.format(getString(R.string.employee_action_dialog_result_chat), maleLowerCase, String.valueOf(employeeMessage), male);
                    }
                }
            }
        } catch (Exception ex) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(ex);
        }
        // Returns the empty string if no branch assigned a value or if formatting failed.
        return result;
    }

    /**
     * lấy thông tin text cho message nói và hiển thị
     *
     * @param employeeMessage
     * @return
     */
    private String getMessageTextVoice(int employeeMessage) {
        // Builds the spoken version of the prompt. It matches getMessageContent except that the
        // one-employee birthday case uses the _voice template; initView sends this text to
        // text-to-speech and shows the on-screen text.
        String result = "";
        String male = getString(isMale ? R.string.employee_action_dialog_male : R.string.employee_action_dialog_female);
        String maleLowerCase = "";
        if (isMale)
            maleLowerCase = getString(R.string.employee_action_dialog_male_lower);
        else
            maleLowerCase = getString(R.string.employee_action_dialog_female_lower);
        try {
            //Message riêng cho màn hình thông báo sinh nhật
            if (actionType == 7 || actionType == 8) {
                if (actionType == 7) {
                    if (employeeMessage == 1) {
                        EmployeeEntity employee = listEmployee.get(0);
                        boolean isMaleEmployee = isMale(employee.Gender);
                        String maleEmployee = "";
                        if (isMaleEmployee)
                            maleEmployee = getString(R.string.employee_action_dialog_male_lower);
                        else
                            maleEmployee = getString(R.string.employee_action_dialog_female_lower);
                        // The _voice template takes the same five arguments as the on-screen
                        // birthday template.
                        result = String.format(getString(R.string.employee_action_dialog_1_result_birthday_voice), maleLowerCase, getString(R.string.employee_action_dialog_today), maleEmployee, employee.FullName, employee.OrganizationUnitName);
                    } else {
                        result = String.format(getString(R.string.employee_action_dialog_more_result_birthday), maleLowerCase, getString(R.string.employee_action_dialog_today));
                    }
                } else {
                    if (employeeMessage == 1) {
                        EmployeeEntity employee = listEmployee.get(0);
                        boolean isMaleEmployee = isMale(employee.Gender);
                        String maleEmployee = "";
                        if (!isMaleEmployee)
                            maleEmployee = getString(R.string.employee_action_dialog_female_lower);
                        else
                            maleEmployee = getString(R.string.employee_action_dialog_male_lower);
                        result = String.format(getString(R.string.employee_action_dialog_1_result_birthday_voice), maleLowerCase, getString(R.string.employee_action_dialog_tomorrow), maleEmployee, employee.FullName, employee.OrganizationUnitName);
                    } else {
                        result = String.format(getString(R.string.employee_action_dialog_more_result_birthday), maleLowerCase, getString(R.string.employee_action_dialog_tomorrow));
                    }
                }
            } else {
                //Map resource od một cái cho nội dung kết quả
                if (employeeMessage > 5) {
                    //Kết quả trả về lơn hơn 5 thì hiển thị message to luôn
                    result = String.format(getString(R.string.employee_action_dialog_more_result), maleLowerCase, String.valueOf(employeeMessage), male);
                } else {
                    //Kết quả trả về <=5 thì in ra màn hình và đọc
                    if (actionType == 0) {
                        result = String.format(getString(R.string.employee_action_dialog_result_call), maleLowerCase, String.valueOf(employeeMessage), male);
                    } else if (actionType == 1) {
                        result = String.format(getString(R.string.employee_action_dialog_result_message), maleLowerCase, String.valueOf(employeeMessage), male);
                    } else {
                        result = String.format(getString(R.string.employee_action_dialog_result_chat), maleLowerCase, String.valueOf(employeeMessage), male);
                    }
                }
            }
        } catch (Exception ex) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(ex);
        }
        return result;
    }

    /**
     * Khởi tạo dialog
     *
     * @param parentFragment
     * @param fragment
     * @param listEmployee
     * @param actionType
     * @param isMale
     * @return
     */
    public static DialogActionWithEmployee newInstance(BaseFragment parentFragment, BaseFragment fragment, List<EmployeeEntity> listEmployee, int actionType, boolean isMale) {
        // The state is set directly on fields, so the caller must open the dialog from this same
        // instance.
        DialogActionWithEmployee frm = new DialogActionWithEmployee();
        // The Activity is captured now, so fragment must already be attached; callbacks later use
        // this field for toasts and for doActionWithEmployee.
        frm.activity = fragment.getActivity();
        frm.baseFragment = fragment;
        frm.parentFragment = parentFragment;
        frm.listEmployee = listEmployee;
        frm.actionType = actionType;
        frm.isMale = isMale;
        return frm;
    }

    /**
     * lấy thông tin nhân viên chọn để thực hiện action
     *
     * @param result nội dung người dùng với câu nói
     */
    private void processWithResult(String result) {
        try {
            // Positions are tried in order from one to five, and the first match wins. For
            // example, "chọn 3" with only two employees matches at i = 2, but 2 < 2 fails, nothing
            // else matches, and the no-result message is spoken.
            for (int i = 0; i < chooseArray.length; i++) {
                // A position counts if either its word or its digit appears anywhere in the
                // phrase, but only when that position exists in the list.
                if ((result.toLowerCase().contains(chooseArray[i]) || result.toLowerCase().contains(chooseArrayNum[i]))
                        && i < listEmployee.size()) {
                    itemSelected.onSelected(listEmployee.get(i));
                    return;
                }
            }
            // When no usable position is heard the dialog stays open and the parent speaks the
            // no-result message, through the same TTS URL template used elsewhere.
            String urlTTS = String.format(getString(R.string.assistant_link_tts), Uri.encode(getString(R.string.employee_action_dialog_no_have_result)), MISACache.getInstance().getString("ASSISTANT_VOICE", "google"));
            if (parentFragment instanceof AssistantManagerFragment) {
                ((AssistantManagerFragment) parentFragment).playAudioFromDialogAction(urlTTS, getString(R.string.employee_action_dialog_no_have_result), false);
            }
        } catch (Exception ex) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    @Override
    public int getDialogWidth() {
        // The dialog spans the screen width minus one padding_normal offset.
        return ContextCommon.getScreenWidth(getActivity()) - getContext().getResources().getDimensionPixelOffset(R.dimen.padding_normal);
    }

    /**
     * @return TAG của class
     */
    @Override
    public String getTAG() {
        return DialogActionWithEmployee.class.getSimpleName();
    }

    /**
     * khởi tạo các control
     */
    @Override
    public void initView(View view) {
        try {
            ivAction = view.findViewById(R.id.ivAction);
            ivClose = view.findViewById(R.id.ivClose);
            tvAction = view.findViewById(R.id.tvAction);
            tvDescription = view.findViewById(R.id.tvDescription);
            viewDisable = view.findViewById(R.id.viewDisable);
            rlVoice = view.findViewById(R.id.rlVoice);
            btnStartOrStop = view.findViewById(R.id.btnStartOrStop);
            rcvData = view.findViewById(R.id.rcvData);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismiss();
                    } catch (Exception ex) {
                        com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(ex);
                    }
                }
            });
            // Profile lookups (type 2) get a fixed list title and no spoken prompt; every other
            // type shows the count-based text and asks the parent to play the spoken version.
            if (actionType != 2) {
                String text = getActionText(actionType);
                String voiceText = getMessageTextVoice(listEmployee.size());
                tvAction.setText(text);
                // The spoken text goes in URL-encoded, together with the voice cached under
                // ASSISTANT_VOICE (default "google").
                String urlTTS = String.format(getString(R.string.assistant_link_tts), Uri.encode(voiceText), MISACache.getInstance().getString("ASSISTANT_VOICE", "google"));
                if (parentFragment instanceof AssistantManagerFragment) {
                    ((AssistantManagerFragment) parentFragment).playAudioFromDialogAction(urlTTS, text, true);
                }
            } else {
                tvAction.setText(getString(R.string.list_employee));
            }
            // The voice panel is shown only when spoken selection can work: not for birthdays, and
            // not for more than five employees, since only five position words exist.
            if (actionType == 7 || actionType == 8) {
                //Thông báo sinh nhật thì ẩn
                rlVoice.setVisibility(View.GONE);
                showVoice = false;
            } else {
                // A null list counts as at most five, so the panel shows.
                if (listEmployee != null && listEmployee.size() > 5) {
                    rlVoice.setVisibility(View.GONE);
                    showVoice = false;
                } else {
                    rlVoice.setVisibility(View.VISIBLE);
                    showVoice = true;
                }
            }
            // The recognizer and intent are always prepared, even when the voice panel is hidden,
            // so that onDismiss always finds an instance to cancel and destroy.
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
            recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Recognition is set to Vietnamese so that the words in chooseArray can match.
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "vi_VN");
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getActivity().getPackageName());
            speechRecognizer.setRecognitionListener(recognitionListener);
        } catch (Exception ex) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public int getLayout() {
        return R.layout.dialog_action_with_employee;
    }

    /**
     * trả về kiểu femail hoặc male
     *
     * @param gender
     * @return
     */
    public boolean isMale(Object gender) {
        // Gender arrives untyped; null, 0 and "0" mean male, 1 and "1" mean female.
        if (gender == null) {
            return true;
        }
        if (gender instanceof Integer) {
            int genderInt = (int) gender;
            if (genderInt == 0)
                return true;
            else if (genderInt == 1)
                return false;
        }
        if (gender instanceof String) {
            String genderString = (String) gender;
            if (genderString.equalsIgnoreCase("0")) {
                return true;
            } else if (genderString.equalsIgnoreCase("1")) {
                return false;
            }
        }
        // Any other value, such as 2, "F" or a Long, falls back to male.
        return true;
    }

    /**
     * initdata
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The adapter reports taps through itemSelected, the same path that spoken choices
            // take.
            mAdapter = new ActionWithEmployeeAdapter(getActivity(), itemSelected);
            // Position numbers are hidden in exactly the cases where spoken selection is off by
            // action type; with more than five employees the panel is hidden but the numbers
            // remain.
            if (actionType == 7 || actionType == 8 || actionType == 2) {
                //Thông báo sinh nhật thì ẩn đi
                mAdapter.setHidePosition(true);
            }
            // The voice panel for type 2 is hidden here, after initView may have made it visible.
            // This relies on initView having run first, because rlVoice, rcvData and
            // btnStartOrStop are found there.
            if (actionType == 2) {
                rlVoice.setVisibility(View.GONE);
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            rcvData.setLayoutManager(linearLayoutManager);
            rcvData.setAdapter(mAdapter);
            rcvData.setItemAnimator(null);
            rcvData.setLayoutManager(linearLayoutManager);
            mAdapter.setData(listEmployee);
            mAdapter.notifyDataSetChanged();
            //Kiểm tra âm lượng. Nếu âm lượng bằng 0 thì báo lỗi
            AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The prompt is delivered as audio on the music stream, so a muted music stream gets a
            // warning toast.
            if (currentVolume == 0) {
                ContextCommon.showToastError(getActivity(), getString(R.string.employee_action_dialog_min_volume));
            }
            int finalActionType = actionType;
            // The toggle drives listening. Checking it starts recognition and shows the processing
            // hint; unchecking it, either by the user or by onResults and onError, stops it.
            btnStartOrStop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (isChecked) {
                            speechRecognizer.startListening(recognizerIntent);
                            tvDescription.setText(getString(R.string.employee_action_dialog_process));
                            tvDescription.setVisibility(View.VISIBLE);
                        } else {
                            // stopListening lets the recognizer deliver results for the speech
                            // already captured, which then reach onResults.
                            speechRecognizer.stopListening();
                            tvDescription.setText(getString(R.string.voice_recognizer_click_to_start_again));
                        }
                    } catch (Exception ex) {
                        com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(ex);
                    }
                }
            });

        } catch (Exception ex) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // Audio and the recognizer are released before the parent's voice button comes back
            // and before the base class dismisses, so neither keeps running after the dialog
            // closes.
            PlayAudioUtil.stopAudio();
            speechRecognizer.cancel();
            speechRecognizer.destroy();
            if (parentFragment instanceof AssistantManagerFragment) {
                ((AssistantManagerFragment) parentFragment).enableVoiceButton();
            }
        } catch (Exception ex) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(ex);
        }
        // The base dismissal runs even if the cleanup above threw, because exceptions are caught.
        super.onDismiss(dialog);
    }

    /**
     * mở lại icon voice khi play xong audio
     */
    public void processWhenCompleteAudio() {
        try {
            // Clears the overlay once audio playback finishes, and does nothing if it is already
            // gone.
            if (viewDisable.getVisibility() == View.VISIBLE)
                viewDisable.setVisibility(View.GONE);
        } catch (Exception ex) {
            com.cyretro.c.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }
}
