/*
 * Plays a temporary audio file through one shared static MediaPlayer and keeps the screen's seek
 * bar, play icon, elapsed-time text and scrolling text in step with it. Screens hand their widgets
 * in through the static setters and then start the service with intents that carry a theater-mode
 * flag and a pause flag. onStartCommand builds the player, or rebuilds it in theater mode, and
 * restores the position from the seek bar. It then plays or pauses, and seekUpdation starts a 100
 * ms polling loop that pushes the position back to the widgets. The completion listener marks the
 * track finished, and onDestroy restores audio routing and releases the player.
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
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.listener.SoundEndListener;
import jp.co.quarenia.musenavi.util.CalendarUtil;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.view.ScrollTextView;

/**
 * 音声再生Service
 * Seek操作や再生一時停止	＆	その他のMediaPlayerのインスタンス管理している
 *
 */
public class SoundService extends Service {

    /**
     * Single player shared by all the static methods. Null means no file is loaded, which is also
     * the state after a failed load in setSoundFile and after release in onDestroy.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Created when the class is initialized, so it posts to the looper of that thread.
     * seekUpdation re-posts run through it every 100 ms.
     */
    private static Handler seekHandler = new Handler();
    //SeekBar
    private static SeekBar mSeekBar;
    //Play Icon
    private static FontAwesomeText mPlayIcon;
    /**
     * May stay null: every use below checks it first, unlike the seek bar and play icon that
     * onStartCommand requires.
     */
    private static ScrollTextView mScrollTextView;
    //再生完了したか
    private static boolean completeFlg = false;
    //シアターモードか
    private static boolean isTheaterMode = false;
    //再生一時停止時のテキストxpostion
    public static int pausedScrollPosition = 0;
    //現在再生位置
    private static TextView mCurrentPlayTime;
    //再生終わった時のコールバックメソド
    private static SoundEndListener soundEndListener;
    //再生ファイル一時ファイル
    public static File tempMp3;
    //再生ファイルの長さ
    public static int fileLength;
    /**
     * Formats a millisecond position in UTC, so 83000 shows as 01:23. onStartCommand picks the
     * format for the player's length, with hours for audio of an hour or more.
     */
    private static SimpleDateFormat sdf = CalendarUtil.getPlayTimeFormat(0);

    public static void setMCurrentPlayTime(TextView mCurrentPlayTime) {
        SoundService.mCurrentPlayTime = mCurrentPlayTime;
    }

    public static void setMScrollTextView(ScrollTextView mScrollTextView) {
        SoundService.mScrollTextView = mScrollTextView;
    }

    public static SoundEndListener getSoundEndListener() {
        return soundEndListener;
    }

    public static void setSoundEndListener(SoundEndListener soundEndListener) {
        SoundService.soundEndListener = soundEndListener;
    }

    /**
     * Can be called before or after the player exists. If a player exists, the new bar is sized to
     * fileLength, moved to the current position and given the seek listener, so a recreated screen
     * resumes where playback is.
     */
    public static void setSeekBar(SeekBar seekBar) {
        mSeekBar = seekBar;
        if (mediaPlayer != null) {
            mSeekBar.setMax(fileLength);
            mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            //SeekBar移動ListenerをSetする
            setSeekBarListner();
        }
    }

    /**
     * Only attaches the completion listener when a player already exists; otherwise setSoundFile
     * attaches it after loading.
     */
    public static void setPlayIcon(FontAwesomeText playIcon) {
        mPlayIcon = playIcon;
        if (mediaPlayer != null) {
            //再生完了時のListenerをセットする
            setPlayIconListner();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused by returning null, so callers drive the service only through start
        // intents and the static setters.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both widgets must have been handed in first; without them the service stops itself.
        if (mSeekBar != null && mPlayIcon != null) {
            isTheaterMode = intent.getBooleanExtra(Const.EXTRA_KEY_THEATER_MODE_FLG, false);
            // Read before any player is built, so the bar's position decides where playback
            // begins; for example, progress 83000 resumes at 01:23.
            int sp = mSeekBar.getProgress();

            // The first start builds the player, and later starts reuse it unchanged unless
            // theater mode asks for a fresh one.
            if (mediaPlayer == null) {
                //音声ファイル設定
                setSoundFile();
                // setSoundFile leaves the player null when the file cannot be opened or prepared,
                // so the service stops and asks not to be restarted.
                if (mediaPlayer == null) {
                    stopSelf();
                    return START_NOT_STICKY;
                }
                //再生時間
                fileLength = mediaPlayer.getDuration();
                //前回の再生位置を設定する
                mediaPlayer.seekTo(sp);
            } else if (isTheaterMode) {

                //シアターモードでは音声ファイルを設定し直す

                mediaPlayer.release();
                //音声ファイル設定
                setSoundFile();
                // Same failure check. Below, a finished track (completeFlg set by the completion
                // listener) restarts from 0 instead of from the bar, which that listener left at
                // fileLength.
                if (mediaPlayer == null) {
                    stopSelf();
                    return START_NOT_STICKY;
                }
                //再生時間
                fileLength = mediaPlayer.getDuration();
                //前回の再生位置を設定する
                mediaPlayer.seekTo(completeFlg ? 0 : sp);
            }
            // Rebuilt on each start so that audio of 3600000 ms or more shows H:mm:ss and shorter
            // audio shows mm:ss.
            sdf = CalendarUtil.getPlayTimeFormat(mediaPlayer.getDuration());

            //SeekBar移動ListenerをSetする
            setSeekBarListner();

            //再生一時停止状態を取得して、再生か一時停止を判断する
            boolean isPauseFlg = intent.getBooleanExtra(Const.EXTRA_KEY_PAUSE_FLG, false);
            // Both branches do nothing when the player is already in the wanted state, so a
            // repeated intent with the same flag changes nothing.
            if (isPauseFlg) {
                pauseSound();
            } else {
                startSound();
            }

            //再生位置の更新と現在再生情報はテキストで更新する
            seekUpdation();

        } else {
            //SeekBarとか破棄されたらService終了
            stopSelf();
        }
        // If the service is killed, the system restarts it with this same intent; the load-failure
        // paths above return START_NOT_STICKY instead.
        return START_REDELIVER_INTENT;
    }


    /**
     * 一時ファイルの音声ファイルをMediaPlayerにセットする
     */
    private void setSoundFile() {
        // Builds a new player, routes output, loads tempMp3 and prepares the player synchronously.
        // Any IOException ends with the player released and set to null, which onStartCommand
        // checks.
        try {
            // イヤホン（受話器）出力制御の為のAudioManager取得
            AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            // リソースファイルから受話器出力の設定を読み込む
            boolean isEnableEarpiecePlayback = this.getResources().getBoolean(
                    R.bool.enable_earpiece_playback);
            Log.d("test", "isEnableEarpiecePlayback=" + isEnableEarpiecePlayback);
            // A resource boolean picks the route: either the call stream with speakerphone off, or
            // the music stream on the speaker. Both branches also start a Bluetooth SCO link,
            // which onDestroy stops.
            if (isEnableEarpiecePlayback) {
                // 受話器から
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                manager.setMode(AudioManager.MODE_IN_CALL);
                manager.setSpeakerphoneOn(false);
                manager.startBluetoothSco();
                manager.setBluetoothScoOn(true);
            } else {
                // スピーカーから
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                manager.setMode(AudioManager.MODE_NORMAL);
                manager.setSpeakerphoneOn(true);
                manager.startBluetoothSco();
                manager.setBluetoothScoOn(true);
            }
            // tempMp3 must be set before this runs. The stream is only opened to hand its
            // descriptor to the player, and the finally block closes it even when setDataSource
            // throws.
            FileInputStream fis = new FileInputStream(tempMp3);
            try {
                FileDescriptor fd = fis.getFD();
                mediaPlayer.setDataSource(fd);
            } finally {
                fis.close();
            }
            // Blocks until the player is ready, so onStartCommand can read the duration right
            // after.
            mediaPlayer.prepare();

            //プレイアイコンの再生完了ListenerをSetする
            setPlayIconListner();
        } catch (IOException e) {
            Log.e("SoundService", "setSoundFile failed", e);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * 再生処理
     * 一時停止から戻ってきた場合
     * Play完了からPlayした場合
     * 最初からPlayした場合して判断する
     */
    private void startSound() {

        // An already playing player is left alone, but completeFlg is cleared either way. Position
        // 0 means a fresh start; otherwise the scroll text is placed at the played fraction (30000
        // of 120000 ms gives 0.25) before it resumes or restarts.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (mScrollTextView != null) {
                if (mediaPlayer.getCurrentPosition() == 0) {
                    //最初から

                    //ScrollゴールDistance XとDuration
                    mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                    mScrollTextView.startScroll();
                } else {
                    mScrollTextView.setRndDuration(mediaPlayer
                            .getDuration());
                    mScrollTextView
                            .updateMXPaused((float) (1.0 * mediaPlayer
                                    .getCurrentPosition() / mediaPlayer
                                    .getDuration()));
                    // Reached when the track had finished but the player is not at 0, as in
                    // theater mode, where the completion listener does not rewind. The bar is
                    // reset and the scroll starts over.
                    if (completeFlg) {
                        //再生完了後
                        //Seekを初期に戻す(TextScrollを再開しやすくするため)
                        mSeekBar.setProgress(0);
                        mScrollTextView.startScroll();
                    } else {
                        //一時停止から	再開
                        mScrollTextView.restartScroll();
                    }
                }
            }
        }
        //再生完了フラグリセット
        completeFlg = false;
    }

    /**
     * 一時停止処理
     */
    private void pauseSound() {
        // Only acts while playing, so pausing a paused or finished player does nothing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();

            // The scroll text is first moved to the player's played fraction, so a seek made
            // during playback is reflected. That offset is stored in pausedScrollPosition before
            // the scroll pauses.
            if (mScrollTextView != null) {
                //ScrollゴールDistance XとDuration
                mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                //もし再生中にNotificationSeekbarでSeekBar移動したら、
                //ポーズ中でもScrollTextViewが移動させる
                mScrollTextView.updateMXPaused((float) (1.0 * mediaPlayer
                        .getCurrentPosition() / mediaPlayer.getDuration()));
                //一時停止したテキスト位置を保存
                pausedScrollPosition = mScrollTextView.getMXPaused();
                mScrollTextView.pauseScroll(true);
            }
        }
    }

    /**
     * 再生位置の更新と現在再生情報はテキストで更新する
     */
    public void seekUpdation() {
        // While playing, copies the position to the bar and the time text and re-posts itself
        // after 100 ms. Once paused or finished it stops re-posting, so each start intent calls it
        // again. Exceptions are swallowed, which ends the loop if one is thrown before the
        // re-post.
        try {
            if (mediaPlayer != null && mSeekBar != null) {
                if (mediaPlayer.isPlaying()) {
                    mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                    mCurrentPlayTime.setText(sdf.format(mediaPlayer.getCurrentPosition()));

                    seekHandler.postDelayed(run, 100); //0.1秒ごと
                    mCurrentPlayTime.setText(sdf.format(mediaPlayer.getCurrentPosition()));
                }
            } else {
                // A missing bar with a live player just ends the loop; only a null player stops
                // the service.
                if (mediaPlayer == null) {
                    //MediaPlayer破棄されたらService終了
                    stopSelf();
                }
            }
        } catch (Exception ex) {

        }
    }

    //MediaPlayerの現在再生位置Updator
    Runnable run = new Runnable() {
        @Override
        public void run() {
            // Each tick decides for itself whether to schedule the next one.
            seekUpdation();
        }
    };

    /**
     * シークバーを任意に移動した時の対応するListenerをSET
     */
    public static void setSeekBarListner() {
        // mSeekBar must be set. This replaces any earlier listener, so calling it on every start
        // does not stack listeners.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //再生中でなかったら
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    // When a drag is released while the player is not playing, the player position
                    // is copied to WorksDetailActivity.pauseTime; during playback nothing is
                    // stored.
                    WorksDetailActivity.pauseTime = mediaPlayer
                            .getCurrentPosition();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // seekUpdation's own setProgress calls also fire this listener, with fromUser
                // false. Ignoring them keeps the polling loop from seeking the player.
                if (fromUser) {
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(progress);
                        //もし再生中にSeekbarで移動したら、
                        //MediaPlayer 位置も変える
                        mSeekBar.setProgress(progress);
                        //再生時間
                        mCurrentPlayTime.setText(sdf.format(mediaPlayer.getCurrentPosition()));
                    }
                    // The scroll offset follows progress over fileLength (45000 of 180000 gives
                    // 0.25). During playback the scroll restarts from there; otherwise the scroll
                    // view jumps to the offset, with negative offsets clamped to 0.
                    if (mScrollTextView != null) {
                        //Moveが 開始位置(progress)から終了位置（Duration）までのソローパーセントに従って
                        mScrollTextView.updateMXPaused((float) (1.0 * progress / fileLength));
                        //再生中にSeekBarで移動したら、MediaPlayerと同期に移動するTextScroll
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            //ScrollゴールDistance XとDuration
                            mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                            mScrollTextView.restartScroll();
                        } else {
                            //TextViewスクロール
                            mScrollTextView.getHorizontalScrollView().scrollTo(mScrollTextView.getMXPaused() < 0 ? 0 : mScrollTextView.getMXPaused(), 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * 再生完了時の対応するListenerをSet
     */
    public static void setPlayIconListner() {

        // Needs a non-null player. The listener reads the static fields when the track ends, so it
        // updates whichever widgets are set at that moment.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                // The end callback runs before any flag or widget changes.
                if (soundEndListener != null) {
                    soundEndListener.soundEnd();
                }

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                //再生完了フラグ
                completeFlg = true;
                // プレイアイコン
                mPlayIcon.setIcon("fa-play");
                // Clears the activity's static play flag to match the play icon.
                WorksDetailActivity.key_play_flg = false;

                //いつでもSeekBarを何度再生するために、MediaPlayerを開放しない
                if (!isTheaterMode) {
                    // Outside theater mode the player is kept and rewound to 0 for replay, while
                    // the bar stays full at fileLength and the scroll text stops at its right end.
                    // In theater mode, onStartCommand rebuilds the player instead.
                    mediaPlayer.seekTo(0);
                    mSeekBar.setProgress(fileLength);
                    if (mScrollTextView != null) {
                        //TextViewストップ
                        mScrollTextView.pauseScroll(false);
                        //右端までスクロール
                        mScrollTextView.getHorizontalScrollView()
                                .fullScroll(
                                        View.FOCUS_RIGHT);
                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {

        //AudioManagerの設定清掃
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Restores the normal mode, speaker routing and Bluetooth voice link that setSoundFile may
        // have changed.
        manager.setMode(AudioManager.MODE_NORMAL);
        manager.setSpeakerphoneOn(true);
        manager.setBluetoothScoOn(false);
        manager.stopBluetoothSco();

        //音楽停止と破棄
        if (mediaPlayer != null) {
            // pauseSound saves the scroll position before release. Nulling the static player makes
            // the next start build a new one.
            pauseSound();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Views are dropped so the service holds none. A new screen must hand in its widgets and
        // tempMp3 again before the next start.
        mSeekBar = null;
        mPlayIcon = null;
        //再生時間リセット
        fileLength = 0;
        //一時ファイルリセット
        tempMp3 = null;
        super.onDestroy();
    }
}
