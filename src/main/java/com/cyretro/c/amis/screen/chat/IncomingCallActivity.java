/*
 * Shows the incoming call screen for a call looked up by id in ChatUtil's shared callsMap, and
 * registers itself on ChatUtil while it is open. onCreate shows the caller and the kind of call,
 * wires the answer, reject and end buttons, routes back to reject or end, then attaches a listener
 * and signals ringing. The listener updates the status text, attaches the video views and closes
 * the screen when the call ends or fails. onDestroy clears the ChatUtil reference and removes the
 * call from the map.
 */
package com.cyretro.c.amis.screen.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.util.ChatUtil;
import com.milatro.call.MilatroCall;
import com.milatro.listener.StatusListener;

import org.json.JSONObject;

/**
 * Rings for the call that ChatUtil stored under the "call_id" extra: answer or reject it, then end
 * it. ChatUtil opens no second screen while this one is shown.
 */
public class IncomingCallActivity extends AppCompatActivity implements View.OnClickListener {
    private MilatroCall milatroCall;
    private TextView tvStatus;
    private FrameLayout localView;
    private FrameLayout remoteView;
    private View lnIncoming;
    private View frmEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_call);
        // Set before the null check; onDestroy, which follows finish, clears it on every path.
        ChatUtil.getInstance().incomingCallActivity = this;
        milatroCall = ChatUtil.callsMap.get(getIntent().getStringExtra("call_id"));
        // An id with no stored call, such as one already removed by an earlier onDestroy, closes
        // the screen at once.
        if (milatroCall == null) {
            finish();
            return;
        }
        TextView tvName = findViewById(R.id.tvName);
        tvStatus = findViewById(R.id.tvStatus);
        localView = findViewById(R.id.v_local);
        remoteView = findViewById(R.id.v_remote);
        lnIncoming = findViewById(R.id.lnIncoming);
        frmEnd = findViewById(R.id.frmEnd);
        // Falls back to the raw caller id when no alias is set.
        tvName.setText(milatroCall.getFromAlias() != null ? milatroCall.getFromAlias() : milatroCall.getFrom());
        tvStatus.setText(milatroCall.isVideoCall() ? R.string.incoming_video_call : R.string.incoming_call);
        findViewById(R.id.btnAnswer).setOnClickListener(this);
        findViewById(R.id.btnReject).setOnClickListener(this);
        frmEnd.setOnClickListener(this);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back ends an answered call, which is when the end button shows, and rejects one
                // not yet answered.
                onClick(frmEnd.getVisibility() == View.VISIBLE ? frmEnd : findViewById(R.id.btnReject));
            }
        });
        milatroCall.setCallListener(callListener);
        try {
            // Signals that this device is ringing. The success callback does nothing, and a thrown
            // error is only reported, so the screen stays open.
            milatroCall.ringing(new StatusListener() {
                @Override
                public void onSuccess() {
                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.btnAnswer) {
                milatroCall.answer();
                // Swapping the answer row for the end button also changes what back does.
                lnIncoming.setVisibility(View.GONE);
                frmEnd.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.call_connecting);
            } else if (id == R.id.btnReject) {
                milatroCall.reject();
                finish();
            } else if (id == R.id.frmEnd) {
                milatroCall.hangup();
                finish();
            }
        } catch (Exception e) {
            // A failure in any call action is reported and the screen closes, so it doesn't stay
            // up with no working call.
            MISACommon.handleException(e);
            finish();
        }
    }

    private final MilatroCall.MilatroCallListener callListener = new MilatroCall.MilatroCallListener() {
        @Override
        public void onSignalingStateChange(MilatroCall call, MilatroCall.SignalingState state, String reason, int sipStatusCode, String sipStatusMessage) {
            // Callbacks post to the UI thread before touching views or finishing.
            runOnUiThread(() -> {
                if (state == MilatroCall.SignalingState.ANSWERED) {
                    tvStatus.setText(R.string.call_connecting);
                } else if (state == MilatroCall.SignalingState.ENDED || state == MilatroCall.SignalingState.BUSY) {
                    finish();
                }
            });
        }

        @Override
        public void onError(MilatroCall call, int code, String description) {
            // Any call error closes the screen with no further handling.
            runOnUiThread(IncomingCallActivity.this::finish);
        }

        @Override
        public void onHandledOnAnotherDevice(MilatroCall call, MilatroCall.SignalingState state, String description) {
            // A call answered or rejected on another device closes this screen.
            runOnUiThread(IncomingCallActivity.this::finish);
        }

        @Override
        public void onMediaStateChange(MilatroCall call, MilatroCall.MediaState state) {
            runOnUiThread(() -> {
                // Only when media is connected does the status change from connecting to started.
                if (state == MilatroCall.MediaState.CONNECTED) {
                    tvStatus.setText(R.string.call_started);
                }
            });
        }

        @Override
        public void onLocalStream(MilatroCall call) {
            runOnUiThread(() -> {
                if (call.isVideoCall()) {
                    // Audio calls attach no views. Each stream's view is added to its own
                    // container as it arrives.
                    localView.addView(call.getLocalView());
                    call.renderLocalView(true);
                }
            });
        }

        @Override
        public void onRemoteStream(MilatroCall call) {
            runOnUiThread(() -> {
                if (call.isVideoCall()) {
                    remoteView.addView(call.getRemoteView());
                    call.renderRemoteView(false);
                }
            });
        }

        @Override
        public void onCallInfo(MilatroCall call, JSONObject callInfo) {
        }
    };

    @Override
    protected void onDestroy() {
        ChatUtil.getInstance().incomingCallActivity = null;
        if (milatroCall != null) {
            // Every finish path reaches here, so the call's entry leaves the shared map when the
            // screen goes away.
            ChatUtil.callsMap.remove(milatroCall.getCallId());
        }
        super.onDestroy();
    }
}
