/*
 * Plays a single audio file as a started service and mirrors its position onto a SeekBar, a play
 * icon and a scrolling text view. The screen supplies these through static setters, and all
 * playback state is static, so the screen and the service instance share it directly. setSeekBar
 * and setPlayIcon must run before startService, or onStartCommand just stops the service. Each
 * start command either pauses or starts playback, then a one-second polling loop pushes the
 * position to the SeekBar while audio plays. On completion the player rewinds and the icon resets,
 * and onDestroy restores audio routing and clears the shared state.
 */
package jp.co.quarenia.musenavi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.fragment.TopFragment;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.view.ScrollTextView;

/**
 * 施設のオーディオガイド
 */
public class FacilitySoundService extends Service {
    /**
     * Must be set before the first start command, because setSoundFile opens it; onDestroy sets it
     * back to null.
     */
    public static File audioFile;
    private static SeekBar mSeekBar;
    private static FontAwesomeText mPlayIcon;
    /**
     * Created when the class loads; it posts the one-second polling runnable.
     */
    private static Handler seekHandler = new Handler();
    private static ScrollTextView mScrollTextView;
    /**
     * Null means no prepared player. It is created lazily in onStartCommand, released in
     * onDestroy, and read by the static listeners.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Duration in milliseconds from getDuration, used as the SeekBar maximum and as the divisor
     * for the scroll fraction; 0 until a player is prepared.
     */
    public static int fileLength = 0; // 全パートの長さ

    public FacilitySoundService() {
    }

    public static void setMScrollTextView(ScrollTextView mScrollTextView) {
        FacilitySoundService.mScrollTextView = mScrollTextView;
    }

    /**
     * Can be called while audio is already loaded, for example by a newly shown screen. It then
     * syncs the maximum and position and re-attaches the drag listener; otherwise it only stores
     * the bar and onStartCommand attaches the listener later.
     */
    public static void setSeekBar(SeekBar seekBar) {
        mSeekBar = seekBar;

        if (mediaPlayer != null) {
            mSeekBar.setMax(fileLength);
            mSeekBar.setProgress(mediaPlayer.getCurrentPosition());

            setSeekBarListner();
        }
    }

    /**
     * The completion listener is registered only when a player exists, because setPlayIconListner
     * dereferences mediaPlayer.
     */
    public static void setPlayIcon(FontAwesomeText playIcon) {
        mPlayIcon = playIcon;

        if (mediaPlayer != null) {
            setPlayIconListner();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both views are required, since the listeners and the polling loop write to them.
        if (mSeekBar != null && mPlayIcon != null) {
            if (mediaPlayer == null) {
                setSoundFile();
                // setSoundFile leaves mediaPlayer null when the file cannot be prepared, so the
                // service stops instead of continuing.
                if (mediaPlayer == null) {
                    stopSelf();
                    return START_NOT_STICKY;
                }

                // 全パートの音声長さ
                fileLength = mediaPlayer.getDuration();
                // Honours a position chosen on the bar before the first start; a progress of 30000
                // begins playback 30 s in.
                mediaPlayer.seekTo(mSeekBar.getProgress());
            }

            setSeekBarListner();

            // 一時停止のためのリクエストを受け取った場合
            if (intent.getBooleanExtra(Const.EXTRA_KEY_PAUSE_FLG, false)) {
                pauseSound();
            } else {
                startSound();
            }

            // Starts the polling loop; the loop reschedules itself only while playing, so after a
            // pause it ends here.
            seekUpdation();
        } else {
            // シークバーアイコン等がないと動作できない
            stopSelf();
        }
        return START_REDELIVER_INTENT;
    }

    private void setSoundFile() {
        try {
            // A resource boolean chooses routing. Earpiece mode uses the voice-call stream with
            // in-call mode and the speakerphone off; speaker mode uses the music stream with
            // normal mode and the speakerphone on. Both modes start Bluetooth SCO.
            AudioManager m_amAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();

            boolean isEnableEarpiecePlayback = getResources().getBoolean(R.bool.enable_earpiece_playback);

            Log.d("test", "isEnableEarpiecePlayback=" + isEnableEarpiecePlayback);
            if (isEnableEarpiecePlayback) {
                // 受話口モード
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL); //ストリームタイプ指定;
                m_amAudioManager.setMode(AudioManager.MODE_IN_CALL);
                m_amAudioManager.setSpeakerphoneOn(false);
                m_amAudioManager.startBluetoothSco();
                m_amAudioManager.setBluetoothScoOn(true);
            } else {
                // スピーカーモード
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); //ストリームタイプ指定;
                m_amAudioManager.setMode(AudioManager.MODE_NORMAL);
                m_amAudioManager.setSpeakerphoneOn(true);
                m_amAudioManager.startBluetoothSco();
                m_amAudioManager.setBluetoothScoOn(true);
            }

            // MediaPlayer lets the caller close the descriptor once setDataSource returns, so the
            // finally block closes it whether or not that call throws.
            FileInputStream fis = new FileInputStream(audioFile);
            try {
                mediaPlayer.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }

            // Synchronous prepare, so getDuration is valid when onStartCommand reads it right
            // after this method.
            mediaPlayer.prepare();

            setPlayIconListner();

        } catch (IOException e) {
            Log.e("FacilitySoundService", "audio file could not be prepared", e);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Acts only when paused or stopped, so a repeated play request does not restart the text
     * scroll. From 0 the scroll starts fresh; otherwise the fraction is passed on, e.g. 45000 /
     * 180000 = 0.25.
     */
    private void startSound() {
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();

            if (mScrollTextView != null) {
                // 先頭からの再生ならスクロールを開始し、途中からなら再生位置に合わせて再開する
                if (mediaPlayer.getCurrentPosition() == 0) {

                    mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                    mScrollTextView.startScroll();

                } else {
                    mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                    mScrollTextView.updateMXPaused((float) ((double) (mediaPlayer.getCurrentPosition()) / (double) (mediaPlayer.getDuration())));
                    mScrollTextView.restartScroll();
                }
            }
        }
    }

    /**
     * Acts only when playing; the text scroll is paused along with the audio.
     */
    private void pauseSound() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();

            if (mScrollTextView != null) {

                mScrollTextView.pauseScroll(true);
            }

        }
    }

    /**
     * Each tick copies the position to the bar and reposts itself after 1000 ms. Once playback
     * pauses or ends, nothing is reposted, so the loop stops until the next start command. A null
     * player stops the service.
     */
    public void seekUpdation() {
        if (mediaPlayer != null && mSeekBar != null) {
            if (mediaPlayer.isPlaying()) {
                mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                seekHandler.postDelayed(run, 1000);
            }
        } else {
            if (mediaPlayer == null) {
                stopSelf();
            }
        }
    }

    /**
     * Reacts only to user drags. It seeks the player and moves the text by progress / fileLength;
     * a drag to 60000 of 240000 gives 0.25. While playing the scroll restarts from there;
     * otherwise the view jumps to the paused offset, clamped at 0.
     */
    public static void setSeekBarListner() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(progress);
                        mSeekBar.setProgress(progress);
                    }
                    if (mScrollTextView != null) {
                        mScrollTextView.updateMXPaused((float) (1.0 * progress / fileLength));
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                            mScrollTextView.restartScroll();
                        } else {
                            mScrollTextView.getHorizontalScrollView().scrollTo((mScrollTextView.getMXPaused() < 0 ? 0 : mScrollTextView.getMXPaused()), 0);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 時間をシークした際の画面再描画
     */
    public static void updateScrollText() {
        // Same update as a user drag but reads the bar's current progress, for callers that move
        // the bar in code; mSeekBar must be set whenever a text view is.
        if (mScrollTextView != null) {
            mScrollTextView.updateMXPaused((float) (1.0 * mSeekBar.getProgress() / fileLength));
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                mScrollTextView.restartScroll();
            } else {
                mScrollTextView.getHorizontalScrollView().scrollTo((mScrollTextView.getMXPaused() < 0 ? 0 : mScrollTextView.getMXPaused()), 0);
            }
        }
    }


    /**
     * Pausing and rewinding to 0 means the next start takes startSound's from-the-top branch. The
     * bar is shown full rather than reset, the text is scrolled to its right end, and the icon and
     * TopFragment.key_play_flg return to the stopped state.
     */
    public static void setPlayIconListner() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);

                mSeekBar.setProgress(fileLength);
                if (mScrollTextView != null) {
                    // scrollerを一番右まで動かす
                    mScrollTextView.pauseScroll(false);
                    mScrollTextView.getHorizontalScrollView().fullScroll(View.FOCUS_RIGHT);
                }

                mPlayIcon.setIcon("fa-play"); // 停止中はボタン表示は再生
                TopFragment.key_play_flg = false; // 停止中はFALSE
            }
        });
    }

    /**
     * Runnable posted by seekUpdation to call itself again.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    @Override
    public void onDestroy() {
        // Reverses the routing set in setSoundFile: normal mode, speakerphone on and SCO off.
        AudioManager m_amAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        m_amAudioManager.setMode(AudioManager.MODE_NORMAL);
        m_amAudioManager.setSpeakerphoneOn(true);
        m_amAudioManager.setBluetoothScoOn(false);
        m_amAudioManager.stopBluetoothSco();

        if (mediaPlayer != null) {
            // Pausing first also pauses the text scroll before the player is released.
            pauseSound();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mSeekBar = null;
        mPlayIcon = null;
        fileLength = 0;
        audioFile = null;
        super.onDestroy();
    }
}
