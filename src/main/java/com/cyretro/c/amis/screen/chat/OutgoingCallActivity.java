/*
 * Places an outgoing voice or video call through MilatroCall and shows its progress, controls and
 * duration. onCreate reads the from, to and is_video_call extras, binds the views and checks audio
 * and camera permissions. Only when nothing is missing does it go on to start the audio manager,
 * call makeCall, look up the proximity sensor and call getUserInfoChat. makeCall's listener turns
 * signaling and media states into status text and starts the duration timer, and it exchanges
 * camera requests with the peer as JSON call info. Proximity readings toggle the screen through
 * short wake locks, and the lifecycle methods register and release the sensor.
 */
package com.cyretro.c.amis.screen.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.data.response.base.BaseAppResponse;
import com.cyretro.c.amis.screen.chat.common.ContextCommon;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.c.amis.screen.chat.entity.UserChatInfoEntity;
import com.cyretro.c.amis.screen.chat.util.ChatUtil;
import com.cyretro.c.amis.screen.chat.util.Config;
import com.cyretro.c.amis.screen.chat.util.DateTimeUtils;
import com.cyretro.c.amis.screen.chat.util.MISACache;
import com.cyretro.c.amis.services.ServiceRetrofit;
import com.milatro.call.MilatroCall;
import com.milatro.common.MilatroAudioManager;
import com.milatro.listener.StatusListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections4.CollectionUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class OutgoingCallActivity extends AppCompatActivity implements View.OnClickListener, SensorEventListener {
    /**
     * The three request codes route onRequestPermissionsResult. A grant re-creates the screen,
     * toggles video, or accepts a peer's camera request.
     */
    public static final int REQUEST_PERMISSION_CALL = 1;
    public static final int REQUEST_PERMISSION_CAMERA = 2;
    public static final int REQUEST_PERMISSION_CAMERA_WHEN_ANSWER = 3;
    /**
     * Created only on the full onCreate path, after every permission is held. endCall nulls it so
     * that stop runs at most once.
     */
    private MilatroAudioManager audioManager;
    /**
     * Local toggle state. The button icons and the MilatroCall settings follow these flags, which
     * nothing reads back from the call.
     */
    private boolean isMute = false;
    private boolean isSpeaker = false;
    private boolean isVideo = false;
    private LinearLayout lnActionTop, lnActionBottom, lnCenter;
    private FrameLayout mLocalViewContainer;
    private FrameLayout mRemoteViewContainer;
    /**
     * Latest values from the two listener callbacks. Each callback checks the other's value to
     * decide whether the duration timer starts.
     */
    private MilatroCall.SignalingState mSignalingState;
    private MilatroCall.MediaState mMediaState;
    private MilatroCall mMilatroCall;
    private ImageButton btnMute, btnSpeaker, btnVideo, btnSwitch;
    private TextView tvState, tvStatus, tvTo, tvName;
    private ImageView ivAvatar;
    private String from;
    private String to;
    private boolean isVideoCall;
    /**
     * getToName searches this list. onCreate sets it to a new list just before getToName runs.
     */
    private List<EmployeeEntity> listAllEmployee;
    /**
     * Bound by ButterKnife.bind in onCreate. getUserInfoChat shows either this layout or
     * lnCallVideo, depending on whether the call is video.
     */
    @BindView(R.id.lnCallNormal)
    public LinearLayout lnCallNormal;

    @BindView(R.id.lnCallVideo)
    public LinearLayout lnCallVideo;

    @BindView(R.id.frmEndVideoCall)
    public FrameLayout frmEndVideoCall;

    /**
     * Shares the mute case in onClick with btnMute, so both icons always show the same state.
     */
    @BindView(R.id.btnMuteVideoCall)
    public ImageButton btnMuteVideoCall;

    /**
     * Set near the end of onCreate's full path. When onCreate returns early to request
     * permissions, they stay null.
     */
    private SensorManager mSensorManager;
    private Sensor mProximity;
    private PowerManager mPowerManager;
    /**
     * Holds only the most recent lock made by turnOffScreen or turnOnScreen. onPause and onDestroy
     * release that one.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Sets isVideo to true instead of flipping it, because it runs only after the user accepted
     * the peer's camera request and camera permission is present.
     */
    private void acceptCameraRequest() {
        isVideo = true;
        btnVideo.setImageResource(R.drawable.ic_video_call_outcall);
        mMilatroCall.enableVideo(true);
    }

    /**
     * Flips isVideo and the icon first. If the call was not already a video call, it sends a
     * cameraRequest message, which the peer's onCallInfo turns into a yes/no dialog. Its answer
     * comes back here as answerCameraRequest. Local video is switched whatever the peer answers.
     */
    private void enableOrDisableVideo() {
        isVideo = !isVideo;
        if (isVideo) btnVideo.setImageResource(R.drawable.ic_video_call_outcall);
        else btnVideo.setImageResource(R.drawable.ic_off_speaker_call_select);

        if (mMilatroCall != null) {
            if (!mMilatroCall.isVideoCall()) {
                JSONObject data = new JSONObject();
                try {
                    data.put("type", "cameraRequest");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The success listener is empty, so delivery of the request changes nothing on
                // this side.
                mMilatroCall.sendCallInfo(data, new StatusListener() {
                    @Override
                    public void onSuccess() {

                    }
                });
            }
            // Runs on both branches. Turning video off still calls enableVideo(false) even when no
            // request was sent.
            mMilatroCall.enableVideo(isVideo);
        }
    }

    /**
     * Requires makeCall to have created mMilatroCall. It can run more than once, for example BUSY
     * then ENDED, or Back then ENDED. Nulling audioManager keeps stop to a single call. The screen
     * closes one second later, so the last state text stays visible.
     */
    private void endCall() {
        // Kết thúc cuộc goi
        mMilatroCall.hangup();
        // Ngừng audio
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }

        // The Handler is created on the calling thread. Clicks, Back and the listener runnables
        // all call endCall on the UI thread, so finish runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);

    }

    /**
     * Lấy tên user được gọi
     *
     * @param hashedId Mã hàm băm user
     * @return Tên
     */
    private String getToName(String hashedId) {
        String result = "";
        try {
            // The company code is the prefix of each hashed string. An employee matches when
            // md5(companyCode + EmployeeID) equals hashedId.
            String currentUserId = MISACache.getInstance().getString("CompanyCode", ""); // Lấy mã công ty
            if (listAllEmployee != null && !listAllEmployee.isEmpty()) {
                // Lặp qua danh sách employee, tìm employee có md5(mã công ty + employee id) = hashedId
                for (EmployeeEntity employee : listAllEmployee) {
                    // equalsIgnoreCase lets an upper- or lower-case hex hash match the same
                    // digest.
                    if (MISACommon.encryptMD5(currentUserId + employee.EmployeeID).equalsIgnoreCase(hashedId)) {
                        // Nếu tìm thấy
                        result = MISACommon.getStringData(employee.FullName);
                        // Load avatar
                        String pictureURL = getString(R.string.string_image_handler, Config.BASE_URL,
                                employee.EmployeeID, MISACache.getInstance().getString("CompanyCode"),
                                String.valueOf(150),
                                String.valueOf(150),
                                DateTimeUtils.convertDateToString(Calendar.getInstance().getTime(), "ddMMyyyy"));
                        // The URL combines the base URL, employee id, company code, a 150 by 150
                        // size and today's date as ddMMyyyy. Glide's disk cache is keyed by this
                        // URL, so a new day gives a new cache entry.
                        Glide.with(this).load(pictureURL).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAvatar);
                        // Stops at the first match, so a duplicate hash keeps the first employee's
                        // name and avatar.
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure leaves the result as the empty string, which the caller then shows as
            // the name.
            MISACommon.handleException(ex);
        }
        return result;

    }

    /**
     * Needs mMilatroCall, because the lookup key is mMilatroCall.getTo(), so onCreate calls this
     * after makeCall. The request runs on the io scheduler and delivers on the main thread, so
     * onNext can touch views directly.
     */
    private void getUserInfoChat() {
        try {
            ServiceRetrofit.INSTANCE.newInstance().getUserInfoChat(mMilatroCall.getTo()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<BaseAppResponse<ArrayList<UserChatInfoEntity>>>() {
                @Override
                public void onSubscribe(@NotNull Disposable d) {
                }

                @Override
                public void onNext(@NotNull BaseAppResponse<ArrayList<UserChatInfoEntity>> response) {
                    // Only a successful response with at least one entry is used, and only its
                    // first entry. An empty list or a failure leaves the names and layout from
                    // onCreate.
                    if (response.getSuccess() && CollectionUtils.isNotEmpty(response.getData())) {
                        UserChatInfoEntity infoChat = response.getData().get(0);
                        if (infoChat != null) {
                            // The video layout shows both stream containers and the camera switch
                            // button. The voice layout hides all three.
                            if (mMilatroCall.isVideoCall()) {
                                mLocalViewContainer.setVisibility(View.VISIBLE);
                                mRemoteViewContainer.setVisibility(View.VISIBLE);
                                tvState.setText(getString(R.string.video_calling_for_you));
                                lnCallNormal.setVisibility(View.GONE);
                                lnCallVideo.setVisibility(View.VISIBLE);
                                btnSwitch.setVisibility(View.VISIBLE);
                            } else {
                                mLocalViewContainer.setVisibility(View.GONE);
                                mRemoteViewContainer.setVisibility(View.GONE);
                                lnCallNormal.setVisibility(View.VISIBLE);
                                lnCallVideo.setVisibility(View.GONE);
                                btnSwitch.setVisibility(View.GONE);
                            }
                            // These server names replace whatever getToName put into both text
                            // views in onCreate.
                            tvTo.setText(infoChat.getDisplayName());
                            tvName.setText(infoChat.getDisplayName());
                            // The avatar URL is the service base URL with the entry's avatar path
                            // appended. A failed load keeps the placeholder.
                            Glide.with(OutgoingCallActivity.this).load(ServiceRetrofit.INSTANCE.getBaseUrl() + infoChat.getAvatarUrl()).placeholder(R.drawable.default_avatar).into(ivAvatar);
                        }
                    }
                }

                // Errors are dropped, so a failed lookup keeps the onCreate names and layout.
                @Override
                public void onError(@NotNull Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts as false, so an empty grantResults array counts as a denial. For
        // REQUEST_PERMISSION_CALL, that closes the screen.
        boolean isAllGranted = false;
        if (grantResults.length > 0) {
            isAllGranted = true;
            // One denied entry is enough. For example, audio granted but camera denied on a video
            // call gives false.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
        }
        switch (requestCode) {
            case REQUEST_PERMISSION_CALL:
                // Without audio permission the call cannot be placed, so denial closes the screen.
                // A grant re-creates the screen, whose onCreate then runs its whole setup and
                // places the call. Camera denials leave the call as it is.
                if (isAllGranted) {
                    recreate();
                } else {
                    finish();
                }
                break;
            case REQUEST_PERMISSION_CAMERA:
                if (isAllGranted) {
                    enableOrDisableVideo();
                }
                break;
            // The peer was already told accept true before this request was made. A denial here
            // leaves local video unchanged.
            case REQUEST_PERMISSION_CAMERA_WHEN_ANSWER:
                if (isAllGranted) {
                    acceptCameraRequest();
                }
                break;
        }
    }

    private void makeCall() {
        // The client comes from the ChatUtil singleton. from and to are the intent extras and may
        // be null if the starter omitted them.
        mMilatroCall = new MilatroCall(ChatUtil.getInstance().client, from, to);
        mMilatroCall.setVideoCall(isVideoCall);

        // The listener is set before makeCall at the end of this method, so the first state
        // changes reach it. Every UI update is posted with runOnUiThread.
        mMilatroCall.setCallListener(new MilatroCall.MilatroCallListener() {
            @Override
            public void onSignalingStateChange(MilatroCall milatroCall, MilatroCall.SignalingState signalingState, String s, int i, String reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stored before the branches, so a later onMediaStateChange sees ANSWERED.
                        mSignalingState = signalingState;
                        if (signalingState == MilatroCall.SignalingState.CALLING) {
                            tvState.setText("Đang liên hệ");
                            tvStatus.setText("Đang liên hệ");
                        } else if (signalingState == MilatroCall.SignalingState.RINGING) {
                            tvState.setText("Đang rung chuông");
                            tvStatus.setText("Đang rung chuông");
                        } else if (signalingState == MilatroCall.SignalingState.ANSWERED) {
                            tvState.setText("Đang kết nối");
                            tvStatus.setText("Đang kết nối");
                            // The timer starts from whichever of the two events arrives second.
                            // For example, ANSWERED followed by media CONNECTED starts it in
                            // onMediaStateChange, and CONNECTED followed by ANSWERED starts it
                            // here.
                            if (mMediaState == MilatroCall.MediaState.CONNECTED) {
                                tvState.setText("Started");
                                tvStatus.setText("Started");
                                processTime();
                            }
                        } else if (signalingState == MilatroCall.SignalingState.BUSY) {
                            tvState.setText("Người dùng bận");
                            tvStatus.setText("Người dùng bận");
                            // endCall hangs up and closes the screen one second later, so "Người
                            // dùng bận" stays visible until then.
                            endCall();
                        } else if (signalingState == MilatroCall.SignalingState.ENDED) {
                            tvState.setText("Kết thúc");
                            tvStatus.setText("Kết thúc");
                            endCall();
                        }
                    }
                });
            }

            @Override
            public void onMediaStateChange(MilatroCall milatroCall, final MilatroCall.MediaState mediaState) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMediaState = mediaState;
                        if (mediaState == MilatroCall.MediaState.CONNECTED) {
                            if (mSignalingState == MilatroCall.SignalingState.ANSWERED) {
                                tvState.setText("Started");
                                tvStatus.setText("Started");
                                processTime();
                            }
                        }
                    }
                });
            }

            @Override
            public void onLocalStream(final MilatroCall milatroCall) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // add local view to the view group
                        if (milatroCall.isVideoCall()) {
                            // The local view is attached only when the call was set up as a video
                            // call.
                            mLocalViewContainer.addView(milatroCall.getLocalView());
                            milatroCall.renderLocalView(true);
                        }
                    }
                });
            }

            @Override
            public void onRemoteStream(final MilatroCall milatroCall) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // add remote view to the view group
                        if (milatroCall.isVideoCall()) {
                            mRemoteViewContainer.addView(milatroCall.getRemoteView());
                            milatroCall.renderRemoteView(false);
                        }
                    }
                });
            }

            @Override
            public void onCallInfo(MilatroCall milatroCall, final JSONObject jsonObject) {
                try {
                    // getString throws JSONException when "type" is missing. The catch below
                    // swallows it, and the message is ignored.
                    String requestType = jsonObject.getString("type");
                    if (requestType.equals("cameraRequest")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog must be built on the UI thread, which is why it is
                                // posted here instead of being built on the callback thread.
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(OutgoingCallActivity.this);
                                alertDialog.setMessage("You have a camera request. Do you want to accept?");
                                // Declining sends answerCameraRequest with accept false and leaves
                                // local video as it is.
                                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        JSONObject data = new JSONObject();
                                        try {
                                            data.put("type", "answerCameraRequest");
                                            data.put("accept", false);
                                            mMilatroCall.sendCallInfo(data, new StatusListener() {
                                                @Override
                                                public void onSuccess() {

                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                // Accepting sends accept true before the camera permission check,
                                // so the peer hears yes even if the permission is denied
                                // afterwards.
                                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        JSONObject data = new JSONObject();
                                        try {
                                            data.put("type", "answerCameraRequest");
                                            data.put("accept", true);
                                            mMilatroCall.sendCallInfo(data, new StatusListener() {
                                                @Override
                                                public void onSuccess() {

                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Below API 23, permissions are granted at install, so
                                        // video is enabled at once.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (ContextCompat.checkSelfPermission(OutgoingCallActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                String[] requestedPermissions = {Manifest.permission.CAMERA};
                                                // The answer arrives in onRequestPermissionsResult
                                                // under REQUEST_PERMISSION_CAMERA_WHEN_ANSWER, and
                                                // acceptCameraRequest runs only on a grant.
                                                ActivityCompat.requestPermissions(OutgoingCallActivity.this, requestedPermissions, REQUEST_PERMISSION_CAMERA_WHEN_ANSWER);
                                            } else {
                                                acceptCameraRequest();
                                            }
                                        } else {
                                            acceptCameraRequest();
                                        }
                                    }
                                });
                                AlertDialog dialog = alertDialog.create();
                                dialog.show();

                            }
                        });

                    } else if (requestType.equals("answerCameraRequest")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // getBoolean throws JSONException when "accept" is absent. The
                                    // catch below then shows no message.
                                    if (jsonObject.getBoolean("accept")) {
                                        ContextCommon.showMessage(OutgoingCallActivity.this, "Your camera request is accepted.");
                                    } else {
                                        ContextCommon.showMessage(OutgoingCallActivity.this, "Your camera request is rejected.");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Left empty, so a call handled on another device changes nothing here.
            @Override
            public void onHandledOnAnotherDevice(MilatroCall milatroCall, MilatroCall.SignalingState signalingState, String s) {

            }

            @Override
            public void onError(MilatroCall milatroCall, int i, String s) {
                // Only a message is shown. The call is not hung up and the screen stays open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ContextCommon.showMessage(OutgoingCallActivity.this, "Fails to make call.");
                    }
                });
            }
        });
        // Starts signaling. From here on, the listener above receives the state changes.
        mMilatroCall.makeCall();
    }

    /**
     * Tắt màn hình hiển thị khi người dùng kề đầu vào tai
     */
    @SuppressLint("InvalidWakeLockTag")
    private void turnOffScreen() {
        try {
            // A proximity wake lock turns the screen off while the sensor reports something near.
            // Each call makes a new lock object.
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "InvalidWakeLockTag"); // PROXIMITY_SCREEN_OFF_WAKE_LOCK

            // The one-second timeout releases the lock on its own. A new near reading takes a
            // fresh lock.
            mWakeLock.acquire(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bật màn hình hiển thị khi người dùng bỏ mặt apk ra khỏi tai
     */
    @SuppressLint("InvalidWakeLockTag")
    private void turnOnScreen() {
        try {
            // turn on screen
            mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "InvalidWakeLockTag");

            mWakeLock.acquire(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the screen. endCall then hangs up and releases
        // audio, and its delayed finish follows.
        super.onBackPressed();
        endCall();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_mute:
            case R.id.btnMuteVideoCall:
                // One flag drives both mute buttons, so switching between the voice and video
                // layouts keeps them matching.
                isMute = !isMute;
                if (isMute) {
                    btnMute.setImageResource(R.drawable.ic_off_mic_call_select);
                    btnMuteVideoCall.setImageResource(R.drawable.ic_off_mic_call_select);
                } else {
                    btnMute.setImageResource(R.drawable.ic_mic_outcall);
                    btnMuteVideoCall.setImageResource(R.drawable.ic_mic_outcall);
                }
                // mMilatroCall is null when onCreate returned early for permissions. The tap then
                // changes only the icons.
                if (mMilatroCall != null) {
                    mMilatroCall.mute(isMute);
                }

                break;

            case R.id.btn_speaker:
                isSpeaker = !isSpeaker;
                if (isSpeaker) {
                    btnSpeaker.setImageResource(R.drawable.ic_speaker_on);
                } else {
                    btnSpeaker.setImageResource(R.drawable.ic_speaker_off);
                }
                if (mMilatroCall != null && audioManager != null) {
                    // audioManager is set only on the path where onCreate did not return early. It
                    // is also null after endCall, when the tap changes only the icon.
                    audioManager.setSpeakerphoneOn(isSpeaker);
                }
                break;

            case R.id.frmEnd:
            case R.id.frmEndVideoCall:
                endCall();
                break;

            case R.id.btn_video:
                // Camera permission is checked at each tap. When it is missing, the toggle happens
                // only after a grant arrives under REQUEST_PERMISSION_CAMERA.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(OutgoingCallActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        String[] requestedPermissions = {Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(OutgoingCallActivity.this, requestedPermissions, REQUEST_PERMISSION_CAMERA);
                    } else {
                        enableOrDisableVideo();
                    }
                } else {
                    enableOrDisableVideo();
                }
                break;

            case R.id.btn_switch:
                if (mMilatroCall != null)
                    mMilatroCall.switchCamera(null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            Window window = getWindow();
            // The window background, status bar and fullscreen flags are set before
            // setContentView. requestWindowFeature must come before content is set.
            Drawable background = getResources().getDrawable(R.drawable.bg_call);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_outgoing_call);
            // Must follow setContentView. It fills the @BindView fields such as btnMuteVideoCall
            // and frmEndVideoCall, which are used further down.
            ButterKnife.bind(this);
            // Danh sách xin quyền
            List<String> listPermissionNeededRequest = new ArrayList<>();
            // Biến lưu danh sách user trong cùng company
            listAllEmployee = new ArrayList<>();


            from = getIntent().getStringExtra("from");
            to = getIntent().getStringExtra("to");
            // Defaults to false when the extra is absent, so such a call starts as voice only.
            isVideoCall = getIntent().getBooleanExtra("is_video_call", false);

            mLocalViewContainer = findViewById(R.id.v_local);
            mRemoteViewContainer = findViewById(R.id.v_remote);

            lnActionTop = findViewById(R.id.lnActionTop);
            lnActionBottom = findViewById(R.id.lnActionBottom);
            lnCenter = findViewById(R.id.lnCenter);
            ivAvatar = findViewById(R.id.ivAvatar);
            tvTo = findViewById(R.id.tv_to);
            tvName = findViewById(R.id.tvName);
            // getToName runs once for each text view. On a match, it also starts the avatar load
            // both times.
            tvTo.setText(getToName(to));
            tvName.setText(getToName(to));
            tvState = findViewById(R.id.tv_state);
            tvStatus = findViewById(R.id.tvStatus);

            btnMute = findViewById(R.id.btn_mute);
            btnMute.setOnClickListener(this);
            btnMuteVideoCall.setOnClickListener(this);


            btnSpeaker = findViewById(R.id.btn_speaker);
            btnSpeaker.setOnClickListener(this);

            btnVideo = findViewById(R.id.btn_video);
            btnVideo.setOnClickListener(this);

            btnSwitch = findViewById(R.id.btn_switch);
            btnSwitch.setOnClickListener(this);

            // Video calls start on the speakerphone and voice calls on the earpiece.
            // audioManager.setSpeakerphoneOn below applies the same value.
            isSpeaker = isVideoCall;
            if (isSpeaker) {
                btnSpeaker.setImageResource(R.drawable.ic_speaker_on);
            } else {
                btnSpeaker.setImageResource(R.drawable.ic_speaker_off);
            }

            // Both branches hide lnActionTop. Only voice calls show lnCenter, and only video calls
            // show the video button.
            isVideo = isVideoCall;
            if (isVideo) {
                btnVideo.setImageResource(R.drawable.ic_video_call_outcall);
                lnActionTop.setVisibility(View.GONE);
                btnVideo.setVisibility(View.VISIBLE);
                lnCenter.setVisibility(View.GONE);
            } else {
                btnVideo.setImageResource(R.drawable.ic_video_off);
                lnActionTop.setVisibility(View.GONE);
                btnVideo.setVisibility(View.GONE);
                lnCenter.setVisibility(View.VISIBLE);
            }

            FrameLayout frmEnd = findViewById(R.id.frmEnd);
            frmEnd.setOnClickListener(this);

            frmEndVideoCall.setOnClickListener(this);

            // Runtime permissions exist only from API 23. If anything is missing, the request is
            // sent and onCreate returns here. Everything below then runs only when no request was
            // needed. On grant, onRequestPermissionsResult re-creates the screen to run it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    listPermissionNeededRequest.add(Manifest.permission.RECORD_AUDIO);
                }

                if (isVideoCall && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    listPermissionNeededRequest.add(Manifest.permission.CAMERA);
                }

                if (listPermissionNeededRequest.size() > 0) {
                    String[] requestedPermissions = new String[listPermissionNeededRequest.size()];
                    for (int i = 0; i < listPermissionNeededRequest.size(); i++) {
                        requestedPermissions[i] = listPermissionNeededRequest.get(i);
                    }
                    ActivityCompat.requestPermissions(OutgoingCallActivity.this, requestedPermissions, REQUEST_PERMISSION_CALL);
                    return;
                }
            }


            mRemoteViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only in video mode does a tap on the remote view toggle the bottom action
                    // bar, while lnActionTop is kept hidden either way.
                    MISACommon.disableView(view);
                    if (isVideo) {
                        if (lnActionBottom.getVisibility() == View.GONE) {
                            lnActionTop.setVisibility(View.GONE);
                            lnActionBottom.setVisibility(View.VISIBLE);
                        } else {
                            lnActionTop.setVisibility(View.GONE);
                            lnActionBottom.setVisibility(View.GONE);
                        }
                    }
                }
            });


            // Audio routing starts before makeCall, so the call begins with the speaker setting
            // already applied.
            audioManager = MilatroAudioManager.create(this);
            audioManager.start(new MilatroAudioManager.AudioManagerEvents() {
                @Override
                public void onAudioDeviceChanged(MilatroAudioManager.AudioDevice audioDevice, Set<MilatroAudioManager.AudioDevice> set) {
                }
            });
            audioManager.setSpeakerphoneOn(isVideo);
            makeCall();

            // Khởi tạo sensor để điều khiển hiển thị màn hình khi áp tai vào mặt

            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // getDefaultSensor returns null on devices without a proximity sensor. onResume and
            // onSensorChanged then reach handleException through their catch blocks.
            mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);



            // Runs after makeCall, because it reads the callee from mMilatroCall.
            getUserInfoChat();
        } catch (Exception ex) {
            // Any exception during setup is handed to handleException, and the screen stays open
            // in whatever state it reached.
            MISACommon.handleException(ex);
        }
    }

    @Override
    public void onDestroy() {
        // On the early-return path of onCreate, the sensor and wake lock fields are null. The
        // exception goes to handleException, and super.onDestroy still runs.
        try {
            // Bỏ lắng nghe sensor
            mSensorManager.unregisterListener(this, mProximity);
            // bật màn hình
            if (mWakeLock.isHeld())
                mWakeLock.release();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // flush needs API 19. Releasing a lock that is no longer held throws, and, like a null
        // mWakeLock, that goes to the catch block.
        super.onPause();
        try {
            // bỏ qua các sự kiện gần đây nhất từ ​​cảm biến
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mSensorManager.flush(this);
            }

            // Bỏ lắng nghe điều khiển cảm biến
            mSensorManager.unregisterListener(this, mProximity);
            // bật màn hình
            mWakeLock.release();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public void onResume() {
        // Paired with the unregister call in onPause, so proximity events arrive only while the
        // screen is in the foreground.
        super.onResume();
        try {
            // Lắng nghe cảm biến
            mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    // Xử lý sự kiện khi có sự thay đổi giá trị trong cảm biến
    public void onSensorChanged(SensorEvent event) {
        try {
            // Lấy giá trị thay đổi
            float distance = event.values[0];
            if (distance == 0f) { // Khi áp tai
                turnOffScreen();
            } else if (distance == mProximity.getMaximumRange()) { // Khi bỏ tai ra
                turnOnScreen();
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * The timer thread writes these counters, and the UI runnable reads them to format the
     * display.
     */
    private int second = 0, min = 0;
    private Timer timer;

    /**
     * Called from the state listeners when the call is both answered and media-connected. It
     * resets the display to 00:00 and starts a fresh Timer that ticks once a second.
     */
    public void processTime() {
        try {
            second = 0;
            min = 0;
            tvState.setText(String.format("%02d:%02d", min, second));
            tvStatus.setText(String.format("%02d:%02d", min, second));
            // Every call creates a new Timer, and the timer field keeps only the newest one.
            timer = new Timer();
            // With an initial delay of 0, the first tick runs almost at once, so "00:00" is
            // followed immediately by "00:01".
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Rolls seconds into minutes. For example, second 59 becomes 60, adding 1 to min
                    // and giving second 0, so "00:59" is followed by "01:00".
                    second++;
                    min += second / 60;
                    second = second % 60;
                    // Timer tasks run on the Timer's own thread, so the text views are updated
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                tvState.setText(String.format("%02d:%02d", min, second));
                                tvStatus.setText(String.format("%02d:%02d", min, second));
                            } catch (Exception ex) {
                                MISACommon.handleException(ex);
                            }
                        }
                    });
                }
            }, 0, 1000);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }
}
