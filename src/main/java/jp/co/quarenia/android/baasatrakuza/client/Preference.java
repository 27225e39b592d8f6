/*
 * Singleton over one private SharedPreferences file: each getter and setter maps to a fixed key
 * through getString and setString, which turn a null context into null or a no-op. Tenant values
 * are written by the initialization request and read, for example, to build the user edit page
 * URL; the locale is split over two keys.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

/**
 * SDKの設定値（テナント情報、ロケール、ビーコンライブラリの認証情報）を SharedPreferences に保持するクラス。<br>
 * Context が null の場合、取得は null を返し、設定は何もしない。
 */
public class Preference {

	/** SharedPreferences のファイル名 */
	private static final String PREFERENCE_NAME = "jp.co.quarenia.android.baasatrakuza";

	/**
	 * These strings name the stored entries; renaming one makes values saved under the old name
	 * unreadable.
	 */
	private static final String KEY_TENANT_ID = "tenant_id";
	private static final String KEY_TENANT_BASE_URL = "tenant_base_url";
	private static final String KEY_TENANT_SECURITY_KEY = "tenant_security_key";
	private static final String KEY_REGIST_EVENT_NO = "regist_event_no";
	private static final String KEY_LOCALE_LANGUAGE = "locale_language";
	private static final String KEY_LOCALE_COUNTRY = "locale_country";
	private static final String KEY_SDK_LICENSE_KEY = "sdk_license_key";
	private static final String KEY_BEACONETS_AUTH_PASSWORD = "beaconets_auth_password";

	/** インスタンス */
	private static final Preference INSTANCE = new Preference();

	/**
	 * コンストラクタ<br>
	 * シングルトンパターンのためprivateとする
	 */
	private Preference() {
	}

	/**
	 * インスタンスを返す。
	 * @return Preference
	 */
	public static Preference getInstance() {
		return INSTANCE;
	}

	private String getString(Context context, String key) {
		if (context == null) {
			return null;
		}
		// Every key defaults to null when it has never been written.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	private void setString(Context context, String key, String value) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// apply updates the in-memory value at once and writes to disk in the background, so a
		// getter called right after already sees the new value.
		editor.apply();
	}

	/** テナントIDを取得します。 */
	public String getTenantId(Context context) {
		return getString(context, KEY_TENANT_ID);
	}

	/** テナントIDを設定します。 */
	public void setTenantId(Context context, String tenantId) {
		setString(context, KEY_TENANT_ID, tenantId);
	}

	/** テナントベースURLを取得します。 */
	public String getTenantBaseUrl(Context context) {
		return getString(context, KEY_TENANT_BASE_URL);
	}

	/** テナントベースURLを設定します。 */
	public void setTenantBaseUrl(Context context, String tenantBaseUrl) {
		setString(context, KEY_TENANT_BASE_URL, tenantBaseUrl);
	}

	/** テナントセキュリティキーを取得します。 */
	public String getTenantSecurityKey(Context context) {
		return getString(context, KEY_TENANT_SECURITY_KEY);
	}

	/** テナントセキュリティキーを設定します。 */
	public void setTenantSecurityKey(Context context, String tenantSecurityKey) {
		setString(context, KEY_TENANT_SECURITY_KEY, tenantSecurityKey);
	}

	/** 登録イベント番号を取得します。 */
	public String getRegistEventNo(Context context) {
		return getString(context, KEY_REGIST_EVENT_NO);
	}

	/** 登録イベント番号を設定します。 */
	public void setRegistEventNo(Context context, String registEventNo) {
		setString(context, KEY_REGIST_EVENT_NO, registEventNo);
	}

	/**
	 * ロケールを取得します。
	 * @return ロケール（未設定の場合はnull）
	 */
	public Locale getLocale(Context context) {
		String language = getString(context, KEY_LOCALE_LANGUAGE);
		// An unset or empty language means no locale was saved, so null is returned rather than a
		// Locale with no language.
		if (StringUtil.isEmpty(language)) {
			return null;
		}
		String country = getString(context, KEY_LOCALE_COUNTRY);
		// A missing country becomes the empty string; for example ja with no country gives the
		// locale ja, and ja plus JP gives ja_JP.
		return new Locale(language, country == null ? "" : country);
	}

	/** ロケールを設定します。 */
	public void setLocale(Context context, Locale locale) {
		// Language and country are stored under separate keys; getCountry gives an empty string
		// for a language-only locale, which reads back the same way.
		setString(context, KEY_LOCALE_LANGUAGE, locale.getLanguage());
		setString(context, KEY_LOCALE_COUNTRY, locale.getCountry());
	}

	/** 有効なBluetusのライセンスキーを取得します。 */
	public String getEnabledSdkLicenseKey(Context context) {
		// Returns whatever setSdkLicenseKeyManuallySet last stored, or null; no validity check is
		// made here.
		return getString(context, KEY_SDK_LICENSE_KEY);
	}

	/** Bluetusのライセンスキーを設定します。 */
	public void setSdkLicenseKeyManuallySet(Context context, String licenseKey) {
		setString(context, KEY_SDK_LICENSE_KEY, licenseKey);
	}

	/** Beaconetsの接続パスワードを設定します。 */
	public void setBeaconetsAuthPasswordManuallySet(Context context, String password) {
		setString(context, KEY_BEACONETS_AUTH_PASSWORD, password);
	}
}
