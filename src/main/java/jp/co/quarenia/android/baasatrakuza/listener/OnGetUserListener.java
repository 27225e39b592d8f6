/*
 * Callback interface that delivers a User model and an RKZResponseStatus to the implementer in one
 * call.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.User;

/**
 * onGetUser の結果を受け取るイベントリスナ
 */
public interface OnGetUserListener {

	void onGetUser(User user, RKZResponseStatus rKZResponseStatus);
}
