package com.cyretro.c.amis.screen.chat.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.milatro.messaging.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the audio messages of a conversation, one at a time; each message keeps its own player
 * (keyed by its local id when sent, by its id when received) so that it resumes where it paused.
 */
public class MediaPlayerManager {
    /** getAudioState: not playing. */
    public static final int STATE_STOPPED = 0;
    /** getAudioState: playing. */
    public static final int STATE_PLAYING = 1;

    private static MediaPlayerManager instance;
    private final Context context;
    private final Map<String, MediaPlayer> players = new HashMap<>();
    private String currentId;

    private MediaPlayerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MediaPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPlayerManager(context);
        }
        return instance;
    }

    private static String audioId(Message message) {
        return message.getMsgType() == Message.MsgType.RECEIVE ? message.getId() : message.getLocalId();
    }

    /**
     * Starts the message's audio, or pauses it when it is playing; another message that plays is
     * paused first.
     */
    public void play(Uri uri, Message message, final ImageView playImageView, SeekBar seekBar, TextView durationTextView) {
        try {
            final String id = audioId(message);
            if (currentId != null && !currentId.equals(id)) {
                MediaPlayer current = players.get(currentId);
                if (current != null && current.isPlaying()) {
                    current.pause();
                }
            }
            currentId = id;
            MediaPlayer player = players.get(id);
            if (player == null) {
                player = MediaPlayer.create(context, uri);
                if (player == null) {
                    return;
                }
                players.put(id, player);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.seekTo(0);
                        if (playImageView != null) {
                            playImageView.setImageResource(R.drawable.ic_play);
                        }
                        if (players.get(id) == mp) {
                            players.remove(id);
                        }
                        mp.release();
                    }
                });
                player.start();
            } else if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /** STATE_PLAYING while the audio plays, else STATE_STOPPED. */
    public int getAudioState(String audioId) {
        MediaPlayer player = players.get(audioId);
        return player != null && player.isPlaying() ? STATE_PLAYING : STATE_STOPPED;
    }

    /** The message's player, or null when it was never played. */
    public MediaPlayer getMediaPlayer(String audioId) {
        return players.get(audioId);
    }
}
