/*
 * Shows a dialog whose record button and chronometer switch between starting and finishing a voice
 * recording. The recorder field holds the state: null means idle, anything else means recording.
 * startRecording names a file after the current time, creates it through FileUtils and starts an
 * AAC recorder that writes MPEG-4. stopRecording stops and releases it, and onDestroyView releases
 * a recorder that is still running.
 */
package com.cyretro.c.amis.screen.chat;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records a voice message: the first tap starts recording, the second stops it and hands the
 * file's path to the listener. Closing the dialog while recording drops the recording.
 */
public class AudioMessageFragment extends DialogFragment {

    /**
     * Receives the absolute path of the finished file.
     */
    public interface AudioRecordListener {
        void onDone(String path);
    }

    private AudioRecordListener listener;
    private MediaRecorder recorder;
    private File file;

    /**
     * The listener is kept only in a field set here.
     */
    public static AudioMessageFragment newInstance(AudioRecordListener listener) {
        AudioMessageFragment fragment = new AudioMessageFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_message, container, false);
        final TextView tvRecord = view.findViewById(R.id.tvRecord);
        final Chronometer chronometer = view.findViewById(R.id.chronometer);
        tvRecord.setOnClickListener(v -> {
            try {
                // If startRecording throws, the chronometer and the label are left as they were
                // and the error is reported.
                if (recorder == null) {
                    startRecording();
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.start();
                    tvRecord.setText(R.string.stop_record_chat);
                } else {
                    chronometer.stop();
                    // file still holds the path set by startRecording, so it can be read after the
                    // recorder is gone.
                    stopRecording();
                    if (listener != null) {
                        listener.onDone(file.getAbsolutePath());
                    }
                    // The state-loss variant avoids an exception if the tap lands after the state
                    // was saved.
                    dismissAllowingStateLoss();
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        });
        return view;
    }

    private void startRecording() throws Exception {
        // The name has the form audio_yyyyMMdd_HHmmss.m4a at one-second resolution, so two
        // recordings started in the same second get the same name.
        String name = "audio_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".m4a";
        file = FileUtils.getFilePath(name, requireContext(), "audio/m4a");
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder and file,
        // before prepare and start. A different order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
    }

    private void stopRecording() {
        // finally releases the recorder and resets the field even when stop throws, as it can when
        // no data was recorded. The exception still reaches the click handler.
        try {
            recorder.stop();
        } finally {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The recorder is released without stop, so the listener never gets this file.
        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            recorder = null;
        }
        super.onDestroyView();
    }
}
