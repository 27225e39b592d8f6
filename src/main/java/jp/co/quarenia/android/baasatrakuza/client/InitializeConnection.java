/*
 * Runs the first SDK request: the tenant key is sent as form parameters, and the reply's contents
 * object is written to Preference before the listener hears the outcome. onSuccess and onError
 * each return a Runnable, and the listener is called only when that Runnable is run.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.R;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初期化の通信。テナント認証キーを初期化URL（文字列リソース rkz_entry_url）に送り、返された
 * テナントID、テナントベースURL、テナントセキュリティキー、登録イベント番号を Preference に保存する。
 */
public class InitializeConnection extends RKZConnection {

	private final OnInitializeListener listener;

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param tenantKey テナント認証キー
	 * @param listener 初期化後イベントリスナ
	 */
	public InitializeConnection(Context context, String tenantKey, OnInitializeListener listener) {
		super(context, getParams(tenantKey));
		this.listener = listener;
	}

	/**
	 * Static because the parameters are needed in the super constructor call, before any instance
	 * field can be used.
	 */
	private static Map<String, Object> getParams(String tenantKey) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "initialize");
		params.put("contents[tenant_key]", tenantKey);
		return params;
	}

	@Override
	protected String getUrl() {
		return context.getString(R.string.rkz_entry_url);
	}

	@Override
	protected Runnable onSuccess(String body, final RKZResponseStatus status) throws RKZResponseStatus {
		// Keys are read and stored one at a time, so if a later key is missing, the earlier values
		// are already saved.
		try {
			JSONObject contents = new JSONObject(body).getJSONObject("contents");
			Preference pref = Preference.getInstance();
			pref.setTenantId(context, contents.getString("tenant_id"));
			pref.setTenantBaseUrl(context, contents.getString("tenant_base_url"));
			pref.setTenantSecurityKey(context, contents.getString("tenant_security_key"));
			pref.setRegistEventNo(context, contents.getString("regist_event_no"));
		} catch (JSONException e) {
			// A missing key or malformed JSON is reported as status code 5011 with the parser's
			// message instead of as a success.
			throw new RKZResponseStatus("5011", e.getMessage());
		}
		return new Runnable() {
			@Override
			public void run() {
				listener.onInitialize(true, status);
			}
		};
	}

	@Override
	protected Runnable onError(final RKZResponseStatus status) {
		return new Runnable() {
			@Override
			public void run() {
				listener.onInitialize(false, status);
			}
		};
	}
}
