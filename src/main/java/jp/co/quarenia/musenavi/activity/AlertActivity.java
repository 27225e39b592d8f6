/*
 * Shows a message passed in the launching Intent, optionally without its title views, and closes
 * when the done button is pressed. For the connection-error text that BaseActivity.connectError
 * sends, the button first switches to a second layout and then restarts from SplashActivity.
 * Without a message the screen closes at once.
 */
package jp.co.quarenia.musenavi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import jp.co.quarenia.musenavi.R;

/**
 * <p>アラート画面</p>
 *
 */
public class AlertActivity extends Activity {
    /**
     * ログ表示用タグ
     */
    private final String TAG = AlertActivity.class.getSimpleName();

    public static final String MESSAGE = "message";
    public static final String TITLE_VISIBLE_FLAG = "titleGone";

    private TextView messageTextView;
    private TextView doneTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // タイトル非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above must come before this call, because Android does not accept
        // window features once content is set.
        setContentView(R.layout.activity_alert);
        initView();
    }

    private void initView() {

        String message = getIntent().getStringExtra(MESSAGE);
        if (message == null) {
            finish();
        } else {

            // Passing true under the key TITLE_VISIBLE_FLAG hides both title views; a missing or
            // false value keeps them.
            if (getIntent().getBooleanExtra(TITLE_VISIBLE_FLAG, false)) {
                findViewById(R.id.alert_title).setVisibility(View.GONE);
                findViewById(R.id.alert_title_sub).setVisibility(View.GONE);
            }
            // メッセージ表示
            messageTextView = (TextView) findViewById(R.id.message);
            messageTextView.setText(message);

            // ボタン表示
            doneTextView = (TextView) findViewById(R.id.done);
            doneTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This text comparison decides the flow, so the resource must match what
                    // connectError put in the Intent.
                    if (message.equals(getString(R.string.MSG_004))) {
                        setErrorSecondView();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    private void setErrorSecondView() {
        findViewById(R.id.first_layout).setVisibility(View.GONE);
        findViewById(R.id.emblem_layout).setVisibility(View.VISIBLE);
        doneTextView.setText("START");
        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                // CLEAR_TOP removes activities above an existing SplashActivity in the task before
                // it is shown again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

}
