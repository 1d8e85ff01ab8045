/*
 * Wraps the platform AudioManager for the length of a call. start saves the current mode and
 * speakerphone state, then switches to communication mode. stop restores both and drops the
 * listener, and setSpeakerphoneOn switches the speaker in between and reports the resulting
 * device. savedMode doubles as a flag, with MODE_INVALID meaning nothing is saved.
 */
package com.milatro.common;

import android.content.Context;
import android.media.AudioManager;

import java.util.Collections;
import java.util.Set;

/**
 * Routes call audio: communication mode while a call runs, speaker or earpiece on request.
 */
public class MilatroAudioManager {
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedDevice, Set<AudioDevice> availableDevices);
    }

    public final AudioManager audioManager;
    public AudioManagerEvents events;
    public int savedMode = AudioManager.MODE_INVALID;
    public boolean savedSpeakerphone;

    public MilatroAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static MilatroAudioManager create(Context context) {
        return new MilatroAudioManager(context);
    }

    public void start(AudioManagerEvents events) {
        this.events = events;
        savedMode = audioManager.getMode();
        savedSpeakerphone = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public void stop() {
        // Without an earlier start, or on a second stop, savedMode is MODE_INVALID and the audio
        // state is left untouched, so stop can be called twice.
        if (savedMode != AudioManager.MODE_INVALID) {
            audioManager.setSpeakerphoneOn(savedSpeakerphone);
            audioManager.setMode(savedMode);
            savedMode = AudioManager.MODE_INVALID;
        }
        events = null;
    }

    public void setSpeakerphoneOn(boolean on) {
        audioManager.setSpeakerphoneOn(on);
        if (events != null) {
            // Only two outcomes are reported: on maps to SPEAKER_PHONE and off to EARPIECE, with
            // that one device as the whole available set.
            AudioDevice device = on ? AudioDevice.SPEAKER_PHONE : AudioDevice.EARPIECE;
            events.onAudioDeviceChanged(device, Collections.singleton(device));
        }
    }
}
