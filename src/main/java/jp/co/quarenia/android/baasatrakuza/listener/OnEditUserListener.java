/*
 * Callback that receives a User model and the RKZResponseStatus; read the status to decide whether
 * the User can be used.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.User;

/**
 * onEditUser の結果を受け取るイベントリスナ
 */
public interface OnEditUserListener {

	void onEditUser(User user, RKZResponseStatus rKZResponseStatus);
}
