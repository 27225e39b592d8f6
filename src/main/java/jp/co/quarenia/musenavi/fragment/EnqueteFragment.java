/*
 * Enquete screen that inflates its layout, binds its views with ButterKnife and requests data from
 * RKZClient with the keys enquete and 0001. A successful reply with a non-empty url hides the text
 * view and loads that url in the web view. A failed reply or an empty url shows the MSG_007 text
 * and hides the web view. The progress bar is hidden in every case, and onDestroyView unbinds the
 * views and clears rootLayout, which the callback checks before it touches any view.
 */
package jp.co.quarenia.musenavi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;

/**
 * アンケートの画面
 */
public class EnqueteFragment extends BaseFragment {

    private ViewGroup rootLayout;

    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    @Bind(R.id.webview)
    WebView mWeb_view;
    @Bind(R.id.text)
    TextView mText;

    public EnqueteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootLayout = (ViewGroup)inflater.inflate(R.layout.fragment_enquete, container, false);
        ButterKnife.bind(this, rootLayout);

        initView(rootLayout);
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {

        RKZClient.getInstance().getData("enquete", "0001", new OnGetRKZTableDataListener() {
            @Override
            public void onGetRKZTableData(RKZTableData tableData, RKZResponseStatus status) {
                // The reply may arrive after the view is gone, and rootLayout is null once
                // onDestroyView has run, so the callback returns here before it uses the view
                // fields that unbind has set to null.
                if (rootLayout == null) {
                    return;
                }
                if (status.isSuccess()) {
                    String url = tableData.getAttributesValueString("url");
                    if(!StringUtil.isEmpty(url)){
                        mText.setVisibility(View.GONE);
                        // Installing a plain WebViewClient keeps link navigation inside this web
                        // view instead of handing it to another app.
                        mWeb_view.setWebViewClient(new WebViewClient());
                        mWeb_view.loadUrl(url);
                        mWeb_view.getSettings().setJavaScriptEnabled(true);
                    }else {
                        setEnqueteErrorInfomation();
                    }
                    mProgressBar.setVisibility(View.GONE);

                } else {
                    setEnqueteErrorInfomation();
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setEnqueteErrorInfomation() {
        mText.setVisibility(View.VISIBLE);

        mText.setText(R.string.MSG_007);
        mWeb_view.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        rootLayout = null;
    }
}
