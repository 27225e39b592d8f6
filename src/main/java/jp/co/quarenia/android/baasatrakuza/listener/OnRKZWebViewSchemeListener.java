/*
 * Callback interface whose one method, onComplete, takes no arguments and carries no result data.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

/**
 * onComplete の結果を受け取るイベントリスナ
 */
public interface OnRKZWebViewSchemeListener {

	void onComplete();
}
