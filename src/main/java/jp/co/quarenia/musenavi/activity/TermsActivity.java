/*
 * Shows two HTML messages from the message table in two web views: code 0001 in `mTermsWebView`
 * and the other code in `mPolicyWebView`. When the intent flag from the main activity is set, the
 * bodies come from the local `MessageDAO`, the up button is enabled and the agree/disagree bar is
 * hidden. Otherwise both rows are fetched from the server table "message", and the buttons are
 * enabled once the reply succeeds. Agreeing saves the agree flag and routes to the next setup
 * screen. Disagreeing returns to `SplashActivity`.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListListener;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RKZSearchConditionUtil;
import jp.co.quarenia.musenavi.util.RKZSortConditionUtil;

public class TermsActivity extends BaseActivity {
    @Bind(R.id.tool_bar)
    Toolbar mToolBar;
    @Bind(R.id.disagree_button)
    Button mDisagreeButton;
    @Bind(R.id.agree_button)
    Button mAgreeButton;
    @Bind(R.id.button_layout)
    LinearLayout mButtonLayout;
    @Bind(R.id.terms_web_view)
    WebView mTermsWebView;
    @Bind(R.id.policy_web_view)
    WebView mPolicyWebView;
    @Bind(R.id.scrollView)
    ScrollView mScrollView;
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // Binding must follow `setContentView`, because the generated binder finds each view in
        // the content view that was just set.
        ButterKnife.bind(this);
        init();
    }

    /**
     * 初期処理
     */
    private void init() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.title_terms));

        Intent intent = getIntent();
        // The default is false, so a launch without this extra shows the agree/disagree buttons
        // and takes the server path in `getMessage`.
        boolean fromMainActivity = intent.getBooleanExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, false);
        if (fromMainActivity) {
            setSupportActionBarDisplayHomeAsUpEnabled();
            mButtonLayout.setVisibility(View.GONE);
        }

        getMessage(fromMainActivity);
    }

    /**
     * 同意ボタン押下時
     */
    @OnClick(R.id.agree_button)
    void onClickAgreeButton() {
        // The flag is stored before routing, so the screens started from `startNextActivity`
        // already see the user as having agreed.
        PreferenceUtil.setAgreeFlg(getApplicationContext(), true);

        startNextActivity();
    }

    /**
     * 同意しないボタン押下時
     */
    @OnClick(R.id.disagree_button)
    void onClickDisagreeButton() {
        // `finish` removes this screen from the back stack, so pressing back on the splash screen
        // does not return here.
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * ActionBar押下時
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The up arrow is only enabled when the screen was opened from the main activity, and
            // it simply closes this screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * メッセージ情報を取得
     */
    private void getMessage(boolean fromMainActivity) {
        MessageTable messageTable = null;
        if (fromMainActivity) {
            // In the local path both bodies are loaded synchronously and the screen is finished at
            // once; `messageTable` ends up non-null, which skips the server request below.
            messageTable = MessageDAO.selectByCode(getApplicationContext(), "0001");
            mTermsWebView.loadDataWithBaseURL(null, messageTable.getBody(), "text/html", "UTF-8", null);
            messageTable = MessageDAO.selectByCode(getApplicationContext(), "0004");
            mPolicyWebView.loadDataWithBaseURL(null, messageTable.getBody(), "text/html", "UTF-8", null);
            mProgressBar.setVisibility(View.GONE);
            mTermsWebView.setVisibility(View.VISIBLE);
            mPolicyWebView.setVisibility(View.VISIBLE);
            mAgreeButton.setEnabled(true);
            mDisagreeButton.setEnabled(true);
        }
        // Reached with `messageTable` still null when the local branch was skipped, that is on
        // launches without the main-activity flag.
        if (messageTable == null) {
            List<String> codeList = new ArrayList<String>();
            codeList.add("0001");
            codeList.add("0004");

            List<RKZSearchCondition> searchCondition = new ArrayList<RKZSearchCondition>();
            // One "in" condition on the code column selects both rows, 0001 and 0004, in a single
            // request.
            RKZSearchConditionUtil.addToList(searchCondition, "in", "code", codeList);

            List<RKZSortCondition> sortCondition = new ArrayList<RKZSortCondition>();
            RKZSortConditionUtil.addToList(sortCondition, "0001", "code");

            // The request is asynchronous; the progress bar, web views and buttons are only
            // updated in this callback.
            RKZClient.getInstance().getDataList("message", searchCondition, sortCondition, new OnGetRKZTableDataListListener() {
                @Override
                public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {
                    if (rkzResponseStatus.isSuccess()) {
                        if (rkzTableDataList != null && rkzTableDataList.size() > 0) {
                            for (RKZTableData rkzTableData : rkzTableDataList) {
                                // This local shadows the outer `messageTable`; each returned row
                                // is wrapped on its own.
                                MessageTable messageTable = new MessageTable(rkzTableData);
                                // Any row whose code is not 0001 is shown in the policy view.
                                if (messageTable.getCode().equals("0001")) {
                                    mTermsWebView.loadDataWithBaseURL(null, messageTable.getBody(), "text/html", "UTF-8", null);
                                    mTermsWebView.setVisibility(View.VISIBLE);
                                } else {
                                    mPolicyWebView.loadDataWithBaseURL(null, messageTable.getBody(), "text/html", "UTF-8", null);
                                    mPolicyWebView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // On success the progress bar is hidden and the buttons are enabled even
                        // when no rows came back; in that case the web views keep their layout
                        // visibility.
                        mProgressBar.setVisibility(View.GONE);
                        mAgreeButton.setEnabled(true);
                        mDisagreeButton.setEnabled(true);
                    } else {
                        // On failure the progress bar and buttons are left unchanged and
                        // `connectError` from `BaseActivity` handles it.
                        connectError();
                    }
                }
            });
        }
    }

    /**
     * 次のActivity表示
     */
    private void startNextActivity() {
        // Routes to the first setup step not yet done. For example, questionnaire flag true and
        // download flag false opens `DownloadActivity`. With both flags true and a `MainActivity`
        // instance already present, nothing is started and `finish` returns to that existing
        // screen.
        if (!PreferenceUtil.getQuestionnaireFlg(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(), QuestionnaireActivity.class);
            startActivity(intent);
        } else if (!PreferenceUtil.getDownloadedFlg(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
            startActivity(intent);
        } else if (MainActivity.getInstance() == null) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
