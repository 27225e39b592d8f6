/*
 * Base for the app's fragments. It supplies a Handler bound to the thread that creates the
 * fragment and tracks whether the fragment is resumed in isActive. connectError posts a jump to an
 * alert screen showing the network error message, then finishes the host activity.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.AlertActivity;

/**
 * 全Fragmentの基底クラス
 */
public class BaseFragment extends Fragment {

    /** ハンドラ */
    protected final Handler HANDLER = new Handler();

    /** 生存フラグ */
    protected boolean isActive;

    /**
     * Fragment活性時
     */
    @Override
    public void onResume() {
        super.onResume();
        // 生存フラグ
        isActive = true;
    }

    /**
     * Fragment非活性時
     */
    @Override
    public void onPause() {
        super.onPause();
        // 生存フラグ
        isActive = false;
    }

    /**
     * 自インスタンスを取得
     * @return 自インスタンス
     */
    public Fragment getFragment() {
        return this;
    }

    /**
     * ネットワークエラーメッセージを表示する
     */
    protected void connectError() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached by the time the posted task runs, and without an
                // activity no screen can be started.
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity().getApplicationContext(), AlertActivity.class);
                intent.putExtra("message", getString(R.string.MSG_004));
                // The intent is built from the application context, so it is flagged to start in a
                // new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The host activity is finished after the alert screen is launched, leaving only
                // the error screen.
                getActivity().finish();
            }
        });
    }
}
