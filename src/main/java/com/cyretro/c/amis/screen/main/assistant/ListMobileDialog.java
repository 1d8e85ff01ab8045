/*
 * Full-height dialog that lists one employee's phone numbers under their avatar, name and unit,
 * with the rows supplied by ListMobileNumberChooseAdapter. The factories only store the numbers,
 * the employee, isFromList and an optional dismiss callback in fields. setSendMess and
 * setiCallSendMessage must be called before initView, which hands those values to the adapter
 * once. When isFromList is true, initView also fetches and plays a spoken prompt, and onDismiss
 * stops and releases that audio before notifying the dismiss callback.
 */
package com.cyretro.c.amis.screen.main.assistant;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.image.AvatarView;
import com.cyretro.c.amis.screen.chat.base.BaseDialogFragment;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.util.MISACache;

import java.util.ArrayList;
import java.util.List;

public class ListMobileDialog extends BaseDialogFragment {

    private ListMobileNumberChooseAdapter adapter;
    private RecyclerView rvDialog;
    private AvatarView ivAvatar;
    private TextView tvTitle;
    private TextView tvName;
    private EmployeeEntity employeeEntity;
    /**
     * Starts empty; each factory replaces it with the caller's list, which initView then passes to
     * the adapter.
     */
    private List<String> lsMobileNumber = new ArrayList<>();
    public FrameLayout frameTransfarence;
    private boolean isSendMess;
    /**
     * Optional: only the four-argument factory sets it, and onDismiss calls it after the audio is
     * released.
     */
    private DialogBirthdayNewFeed.IDialogBirthdayDismiss dialogBirthdayDismiss;

    public static ListMobileDialog newInstance(List<String> lsMobileNumber, EmployeeEntity employeeEntity) {

        ListMobileDialog frag = new ListMobileDialog();
        frag.lsMobileNumber = lsMobileNumber;
        frag.employeeEntity = employeeEntity;
        frag.isFromList = false;
        return frag;
    }


    public static ListMobileDialog newInstance(List<String> lsMobileNumber,
                                               EmployeeEntity employeeEntity, boolean isFromList) {
        ListMobileDialog frag = new ListMobileDialog();
        frag.lsMobileNumber = lsMobileNumber;
        frag.employeeEntity = employeeEntity;
        frag.isFromList = isFromList;
        return frag;
    }

    public static ListMobileDialog newInstance(List<String> lsMobileNumber,
                                               EmployeeEntity employeeEntity, boolean isFromList, DialogBirthdayNewFeed.IDialogBirthdayDismiss dialogDismiss) {
        ListMobileDialog frag = new ListMobileDialog();
        frag.lsMobileNumber = lsMobileNumber;
        frag.employeeEntity = employeeEntity;
        frag.isFromList = isFromList;
        frag.dialogBirthdayDismiss = dialogDismiss;
        return frag;
    }

    @Override
    public int getDialogWidth() {
        // The dialog is as wide as the screen; onStart applies this width.
        return ContextCommon.getScreenWidth(getActivity());
    }

    @Override
    public String getTAG() {
        return ListMobileDialog.class.getSimpleName();
    }

    /**
     * Created only in the isFromList branch of initView, so otherwise it stays null and onDismiss
     * skips the audio cleanup.
     */
    private ArrayList<MediaPlayer> mediaPlayerList;
    public boolean isFromList;

    private ICallSendMessage iCallSendMessage;

    @Override
    public void initView(View view) {
        try {

            if (isFromList) {
                String strGender = "";
                // The gender word comes from the cached IS_MALE flag, which defaults to the male
                // string when unset, and is formatted into the employee_action_choose_phone
                // prompt.
                if (MISACache.getInstance().getBoolean("IS_MALE", true)) {
                    strGender = getString(R.string.employee_action_dialog_male);
                } else {
                    strGender = getString(R.string.employee_action_dialog_female);
                }

                String inputSpeach = String.format(getString(R.string.employee_action_choose_phone), strGender);

                mediaPlayerList = new ArrayList<>();
                // Uri.encode percent-encodes the prompt so spaces and symbols survive in the URL;
                // the voice comes from the cached ASSISTANT_VOICE value, which defaults to google.
                String url = String.format(getString(R.string.assistant_link_tts),
                        Uri.encode(inputSpeach), MISACache.getInstance().getString("ASSISTANT_VOICE", "google"));

                mediaPlayerList.add(PlayAudioUtil.getMediaPlayer(getActivity(), url, 0, null));

                // The prepared listener is attached before prepareAsync so the start call cannot
                // be missed; preparation runs in the background, and playback starts only when the
                // player reports it is ready.
                mediaPlayerList.get(0).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayerList.get(0).start();
                    }
                });
                for (int i = 0; i < mediaPlayerList.size(); i++) {
                    mediaPlayerList.get(i).prepareAsync();
                }
            }
            ivAvatar = (AvatarView) view.findViewById(R.id.ivAvatar);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvName = (TextView) view.findViewById(R.id.tvName);

            if (!MISACommon.isNullOrEmpty(employeeEntity.FullName)) {
                tvName.setText(employeeEntity.FullName);
            }
            if (!MISACommon.isNullOrEmpty(employeeEntity.OrganizationUnitName)) {
                tvTitle.setText(employeeEntity.OrganizationUnitName);
            }
            if (getActivity() != null) {
                ivAvatar.setAvatarFromId(employeeEntity.EmployeeID, true);
                adapter = new ListMobileNumberChooseAdapter(employeeEntity, lsMobileNumber, getActivity());
            } else {
                ivAvatar.setAvatarFromId(employeeEntity.EmployeeID, true);
                adapter = new ListMobileNumberChooseAdapter(employeeEntity, lsMobileNumber, getActivity());
            }

            // These values are read only here, so later calls to setSendMess or
            // setiCallSendMessage never reach the adapter.
            adapter.setDialog(this);
            adapter.setSendMess(isSendMess);
            adapter.setiSendMessageListener(iCallSendMessage);
            rvDialog = (RecyclerView) view.findViewById(R.id.rvMobileList);
            frameTransfarence = (FrameLayout) view.findViewById(R.id.frameTransfarence);
            // Tapping frameTransfarence closes the dialog.
            frameTransfarence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The RecyclerView's own size does not depend on its items, so changes to the items
            // need not trigger a new layout of the list view itself.
            rvDialog.setHasFixedSize(true);
            LinearLayoutManager layoutManager = null;
            if (getActivity() != null) {
                layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            } else {
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            }

            rvDialog.setLayoutManager(layoutManager);

            if (adapter != null)
                rvDialog.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_mobile_number_selector;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // stop is called only while playing; release then frees each player's resources
            // so audio ends with the dialog.
            if (mediaPlayerList != null && !mediaPlayerList.isEmpty()) {
                for (MediaPlayer mediaPlayer : mediaPlayerList) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying())
                            mediaPlayer.stop();

                        mediaPlayer.release();
                    }
                }
                // Clearing the list means a second dismiss finds it empty and never touches
                // players that are already released.
                mediaPlayerList.clear();
            }
            // The callback runs only after the audio has been released.
            if (dialogBirthdayDismiss != null) {
                dialogBirthdayDismiss.onDismiss();
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }

        // super.onDismiss sits outside the try, so the dialog's own dismiss handling runs even if
        // the cleanup throws.
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Applied after super.onStart, once the dialog window exists, replacing its default
            // size with screen width by full height.
            int dialogWidth = getDialogWidth();
            int dialogHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Must be called before the view is built, because initView copies the flag into the adapter.
     */
    public void setSendMess(boolean sendMess) {
        isSendMess = sendMess;
    }

    public void setiCallSendMessage(ICallSendMessage iCallSendMessage) {
        this.iCallSendMessage = iCallSendMessage;
    }
}
