/*
 * Callback interface through which an implementer receives a UserInfo model together with an
 * RKZResponseStatus in one call.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.UserInfo;

/**
 * onGetUserInfo の結果を受け取るイベントリスナ
 */
public interface OnGetUserInfoListener {

	void onGetUserInfo(UserInfo userInfo, RKZResponseStatus rKZResponseStatus);
}
