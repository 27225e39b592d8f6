/*
 * Fetches the list of languages from the RKZClient when the show button is pressed and writes the
 * number of entries into the content area. onCreate binds the layout and the button, starts client
 * initialization when needed, and then wires the button. A failed request is reported by toast,
 * with a separate message for status code "9012".
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetLocaleListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;

/**
 * 言語に関する処理を行うサンプル。
 *
 */
public class LocaleActivity extends Activity {

    /** コンテンツ表示領域 */
    private LinearLayout contents;


    /** BaaSAtRakuzaのAPIクライアント */
    private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locale);

        // contents must be bound before the click handler and the response callback use it.
        this.contents = (LinearLayout) findViewById(R.id.contents);

        Button showLocaleButton = (Button) findViewById(R.id.show_locale);

        // RKZClientの初期化処理を呼び出します。
        initializeRKZClient();

        showLocaleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The display is cleared when the button is pressed, before the request is sent;
                // the response callback itself only adds views.
                contents.removeAllViews();
                getLocaleList(getApplicationContext());
            }

        });


    }

    /**
     * RKZClientの初期化が必要か確認して、必要なら初期化を行います。
     */
    private void initializeRKZClient() {
        if (!RKZClient.isInitialized()) {
            RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY, new OnInitializeListener() {
                @Override
                public void onInitialize(boolean isSuccess, RKZResponseStatus responseStatus) {
                    if (isSuccess) {
                        Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に失敗", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void getLocaleList(final Context context) {
        List<RKZSearchCondition> rKZApiSearchCondition = null;
        List<RKZSortCondition> rKZApiSortCondition = new ArrayList<RKZSortCondition>();
        // Supplies a single sort condition built from "0002" and "sort_no", with null search
        // conditions.
        rKZApiSortCondition.add(new RKZSortCondition("0002", "sort_no"));
        RKZ_CLIENT.getLocaleList(rKZApiSearchCondition, rKZApiSortCondition, new OnGetLocaleListListener() {
            @Override
            public void onGetLocaleList(List<LocaleData> currencyList, RKZResponseStatus status) {
                if (status.isSuccess()) {

                    // These views are created with the context passed in, which is the application
                    // context from the click handler.
                    TextView noText = new TextView(context);
                    noText.setTextColor(Color.BLACK);
                    // The first line shows how many entries came back, followed by a blank line.
                    noText.setText("言語の数:"+currencyList.size()+"個\n");
                    contents.addView(noText);
                    for(LocaleData data : currencyList) {

                        TextView localeName = new TextView(context);
                        localeName.setTextColor(Color.BLACK);

                    }
                } else if (status.getStatusCode().equals("9012")) {
                    // Status code "9012" gets a message worded as the client not being
                    // initialized. Any other failure shows a general failure message.
                    Toast.makeText(getApplicationContext(), "RKZClientオブジェクトが初期化されていません。", Toast.LENGTH_LONG).show();
                } else {
                    // For any failure other than "9012", the toast includes the status code so
                    // different failures can be told apart.
                    Toast.makeText(getApplicationContext(), "言語一覧の取得に失敗:" + status.getStatusCode(), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

}
