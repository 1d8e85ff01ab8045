package com.cyretro.c.amis.screen.main.assistant;

import android.content.Context;
import android.media.MediaPlayer;

import com.cyretro.c.amis.screen.chat.common.MISACommon;

import java.io.IOException;

/**
 * Holds at most one shared player in mediaPlayer, used by playAudioFromAsset. The getMediaPlayer
 * methods create separate players that belong to the caller.
 */
public class PlayAudioUtil {

    private static MediaPlayer mediaPlayer;

    /**
     * Hàm lấy đối tượng đẻ phát audi
     *
     * @param context  : màn hình hiện tại
     * @param filePath : đường dẫn tập tin
     * @return : đối tượng media player
     */
    public static MediaPlayer getMediaPlayer(Context context, String filePath, final int position, final PlayListAudioListener listener) {
        //Khởi tạo đối tượng media player
        MediaPlayer mPlayer = new MediaPlayer();

        // The returned player is neither prepared nor started, so the caller must do both. If
        // setDataSource throws IOException, the player is still returned, without a data source.
        try {
            //Đặt đường dẫn cho đối tượng phát
            mPlayer.setDataSource(filePath);
            //đặt volumn
            mPlayer.setVolume(1, 1);
            //đặt không phai phát lặp lại
            mPlayer.setLooping(false);
            //Sự kiện khi mà phát xong
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // tắt file
                    mediaPlayer.stop();
                    //hủy đối tượng phát
                    mediaPlayer.reset();
                    // Once released, the player cannot be reused, so the caller must drop its
                    // reference after completion. The position is passed back so the listener
                    // knows which item finished.
                    mediaPlayer.release();
                    if (listener != null) {
                        listener.onComplete(position);
                    }
                }
            });
        } catch (IOException e) {
            //thông báo lỗi
            e.printStackTrace();
        }
        return mPlayer;
    }

    /**
     * Hàm lấy đối tượng phát audio
     *
     * @param context  : màn hình hiện tại
     * @param filePath : đường dẫn tập tin
     * @return : đối tượng media player sau khi khởi tạo xong
     */
    public static MediaPlayer getMediaPlayerNotDelete(Context context, String filePath, final PlayAudioListener listener) {
        //Khởi tạo đối tượng class
        MediaPlayer mPlayer = new MediaPlayer();
        try {
            //Đặt đường dẫn tập tin cho đối tượng phát
            mPlayer.setDataSource(filePath);
            //Đặt âm lượng
            mPlayer.setVolume(1, 1);
            //Đặt không lặp lại khi phát xong
            mPlayer.setLooping(false);
            //sự kiện khi phát xong
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // tắt phát file
                    mediaPlayer.stop();
                    //hủy đối tượng phát
                    mediaPlayer.reset();
                    // Same lifecycle as getMediaPlayer, except the listener gets no position.
                    mediaPlayer.release();
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            });
        } catch (IOException e) {
            //thông báo lỗi
            e.printStackTrace();
            mPlayer.release();
            return null;
        }
        return mPlayer;
    }

    /**
     * Hàm phát tập tin
     *
     * @param context  : màn hình hiện tại
     * @param filePath : đường dẫn tập tin
     */
    public static void playAudioFromAsset(Context context, String filePath,
                                          final PlayAudioListener listener) {
        try {
            //Kiểm tra xem khi đang phát thì ngưng lại
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            //Khởi tạo đối tượng phát âm thanh
            mediaPlayer = new MediaPlayer();
            //Đặt dữ liêu cho đối tượng phát
            mediaPlayer.setDataSource(filePath);
            //sự kiện khi chuẩn bị phát
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // prepareAsync returns at once, so playback starts only in this callback, after
                // the source is ready.
                @Override
                public void onPrepared(MediaPlayer arg0) {
                    //Phát
                    arg0.start();
                }
            });
            //Đặt âm lượng khi phát
            mediaPlayer.setVolume(1, 1);
            //Đặt không phát lặp lại
            mediaPlayer.setLooping(false);

            //sự kiện khi phát xong tập tin
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    //tắt tập tin
                    player.stop();
                    //hủy đôi tượng phát
                    player.reset();
                    player.release();
                    if (PlayAudioUtil.mediaPlayer == player) {
                        PlayAudioUtil.mediaPlayer = null;
                    }
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            });
            //Phát tập tin
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            //Xử lý lỗi
            MISACommon.handleException(ex);
        }
    }

    /**
     * Hàm ngưng phát tập tin
     */
    public static void stopAudio() {
        try {
            //nếu phát tập tin khác null và đang phát thì ngưng phát
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Lắng nghe sự kiện phát tập tin
     */
    public interface PlayAudioListener {

        /**
         * Lắng nghe sự kiên phát xong
         */
        void onComplete();
    }

    /**
     * Lắng nghe sự kiện phát tập tín theo vị trí
     */
    public interface PlayListAudioListener {
        /**
         * Lắng nghe sự kiện phát xong
         */
        void onComplete(int position);
    }

}
