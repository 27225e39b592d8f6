/*
 * Marks whether the activity is alive between onCreate and onDestroy, and routes the volume keys
 * to the call stream while a screen is shown. It also offers shared helpers for connection errors
 * and for the toolbar up arrow.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import jp.co.quarenia.musenavi.R;

/**
 * 共通のアクティビティ<br>
 * 各アクティビティで共通の処理を記述する
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * アクティビティーの状態
     */
    protected boolean isActive;

    /**
     * メインスレッド用のハンドラ
     */
    protected final Handler HANDLER = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 音量調整キーで通話ボリュームを調整するようにします。
        // onResume()で呼び出すことで、アプリのいずれかの画面にいる状況で
        // 音量キーで意図したストリームを調整できるようになります。
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    /**
     * <p>
     * 接続エラーが発生した場合の処理です。
     * エラーダイアログを表示します。
     * </p>
     */
    protected void connectError() {
        // Posting to HANDLER lets background callbacks call this method. The alert is started with
        // NEW_TASK because it uses the application context, and then this screen closes.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent(getApplicationContext(), AlertActivity.class);
                it.putExtra(AlertActivity.MESSAGE, getString(R.string.MSG_004));
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();
            }
        });
    }

    protected void setSupportActionBarDisplayHomeAsUpEnabled() {
        // Needs a support action bar that is already set, as AuthorDetailActivity does in init.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Looks up a drawable named "back" by name; getIdentifier returns 0 when none exists,
        // which leaves the default up arrow.
        int resId = getResources().getIdentifier("back", "drawable", getPackageName());
        if (resId != 0) {
            getSupportActionBar().setHomeAsUpIndicator(resId);
        }
    }
}
