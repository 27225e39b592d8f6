/*
 * Stores and reads the app's persistent settings as key/value pairs in the application's default
 * SharedPreferences, with one static getter and setter per key named by the constants below. Every
 * getter and setter resolves the same preferences file through the two private helpers, so all
 * keys share one namespace and a value written by any setter is visible to every getter. Each
 * setter commits its change on its own. Only the database key is stored encrypted and hex-encoded,
 * so it must be written through setDBKey and read through getDBKey.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {

	/**
	 * Each key must keep one value type across all reads and writes, because a SharedPreferences
	 * getter of another type throws ClassCastException when it reads the key.
	 */
	public final static String REGIST_USER_ACCESS_TOKEN_KEY = "accessToken";
	public final static String AGREE_FLAG_KEY = "agreeFlg";
	public final static String APP_VERSION_KEY = "appVersion";
	public final static String DOWNLOADED_FLG_KEY = "downloadedFlg";
	public final static String QUESTIONNAIRE_FLG_KEY = "questionnaireFlg";
	public final static String LISTENING_FLG_KEY = "listeningFlg";
	public final static String LANGUAGE_ID_KEY = "languageId";
	public final static String GROUP_ID_KEY = "group";
	public final static String ROUTE_ID_KEY = "route";
	/**
	 * getLanguageId returns null, not this value, when no language has been stored.
	 */
	public final static String LANGUAGE_ID_DEF_VALUE = "ja";
	public final static String MULTI_LANGUAGE_FLG_KEY = "multiLanguageFlg";
	public final static String CHECK_IN_EXPIRATION_DATE = "check_in_expiration_time";
	/**
	 * This is an int that getLong widens to long, so an unset expiration reads back as -1L. A
	 * stored time of -1 cannot be told apart from no data.
	 */
	public final static int CHECK_IN_EXPIRATION_DATE_DEF_VALUE = -1;
	public final static String REGISTRATION_ID_KEY = "registrationId";
	public final static String TICKET_API_TOKEN_KEY = "ticketApiToken";
	public final static String SAAS_API_URL = "saasApiUrl";
	public final static String SAAS_API_TENANT_ID = "saasApiTenantId";
	public final static String CONTENT_UPDATE_DATE_AND_TIME_KEY = "content_update_date_and_time";
	public final static String DOWNLOAD_SKIP_FLG_KEY = "downloadSkipFlg";
	/**
	 * Holds the hex string of manager.encrypt's output, not the raw key.
	 */
	public final static String DB_KEY = "dbKey";

	/**
	 * The private constructor keeps the class from being instantiated, so it is used only through
	 * its static members.
	 */
	private PreferenceUtil(){
	}

	/**
	 * デフォルトのSharedPreferenceの取得
	 * @param con
	 * @return　アプリケーションのSharedPreference
	 */
	private static SharedPreferences getDefaultSharedPreference(Context con) {
		// Going through the application context ties the preferences to the app rather than to the
		// passed Context, so any Context yields the same file.
		Context mContext = con.getApplicationContext();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		return sp;
	}

	/**
	 * デフォルトのSharedPreferenceEditorの取得
	 * @param con
	 * @return　アプリケーションのSharedPreferenceEditor
	 */
	private static SharedPreferences.Editor getDefaultSharedPreferenceEditor(Context con) {
		final SharedPreferences sp = getDefaultSharedPreference(con);
		// Each call returns a fresh Editor, and its changes are lost unless that same Editor is
		// committed.
		final SharedPreferences.Editor spEditor = sp.edit();

		return spEditor;
	}

	/**
	 * デバイスの暗号化キーを取得する
	 * 暗号化されている場合は復号して取得する
	 * @param context
	 * @return 暗号化キーの文字列
	 */
	public static String getDBKey(final Context context) {
		// With an empty default, an unset key returns at once without touching the keystore.
		String encryptKey = getDefaultSharedPreference(context).getString(DB_KEY, "");
		if(encryptKey.length() == 0) {
			return "";
		} else {
			AndroidKeyStoreManager manager = AndroidKeyStoreManager.getInstance(context);
			// Reverses setDBKey: the hex string becomes bytes, the bytes are decrypted, and the
			// result becomes a String in the platform default charset, which must match the
			// charset getBytes used when the key was stored.
			return new String(manager.decrypt(HexUtil.str2Byte(encryptKey)));
		}
	}

	/**
	 * デバイスの暗号化キーを設定する
	 * 暗号化して保存する
	 * @param context
	 * @param dbKey 暗号化キーの文字列
	 */
	public static void setDBKey(final Context context, final String dbKey) {
		SharedPreferences.Editor sp = getDefaultSharedPreferenceEditor(context);
		AndroidKeyStoreManager manager = AndroidKeyStoreManager.getInstance(context);
		// The order matters: the key is encoded to bytes with the default charset, encrypted, and
		// then hex-encoded so that the binary output fits in a string preference.
		sp.putString(DB_KEY, HexUtil.byte2Str(manager.encrypt(dbKey.getBytes())));
		// Unlike apply(), commit() writes to storage synchronously before returning, and every
		// setter here uses it the same way.
		sp.commit();
	}

	/**
	 * ユーザーアクセストークンを取得する
	 * @param context
	 * @return userAccessToken
	 */
	public static String getRegistUserAccessToken(Context context) {
		// Returns null, not an empty string, when no token has been stored.
		return getDefaultSharedPreference(context).getString(REGIST_USER_ACCESS_TOKEN_KEY, null);
	}

	/**
	 * ユーザーアクセストークンを設定する
	 * @param context
	 */
	public static void setRegistUserAccessToken(Context context, String userAccessToken) {
		SharedPreferences.Editor sp = getDefaultSharedPreferenceEditor(context);
		// Passing null removes the key, after which the getter again returns null.
		sp.putString(REGIST_USER_ACCESS_TOKEN_KEY, userAccessToken);
		sp.commit();
	}

	/**
	 * RegistrationIdを取得する
	 * @param context
	 * @return RegistrationId
	 */
	public static String getRegistrationId(Context context) {
		// Unlike the token getter, this method and getAppVersion return an empty string when the
		// key is unset.
		return getDefaultSharedPreference(context).getString(REGISTRATION_ID_KEY, "");
	}

	/**
	 * RegistrationIdを設定する
	 * @param context
	 */
	public static void setRegistrationId(Context context, String id) {
		SharedPreferences.Editor sp = getDefaultSharedPreferenceEditor(context);
		sp.putString(REGISTRATION_ID_KEY, id);
		sp.commit();
	}

	/**
	 * アプリバージョン情報を取得する
	 * @param context
	 * @return アプリバージョン情報
	 */
	public static String getAppVersion(Context context) {
		return getDefaultSharedPreference(context).getString(APP_VERSION_KEY, "");
	}

	/**
	 * アプリバージョン情報を設定する
	 * @param context
	 */
	public static void setAppVersion(Context context, String version) {
		SharedPreferences.Editor sp = getDefaultSharedPreferenceEditor(context);
		sp.putString(APP_VERSION_KEY, version);
		sp.commit();
	}

	/**
	 * 同意フラグを取得する
	 * @param context
	 * @return 同意フラグ
	 */
	public static boolean getAgreeFlg(Context context) {
		// Reads false until setAgreeFlg has stored a value.
		return getDefaultSharedPreference(context).getBoolean(AGREE_FLAG_KEY, false);
	}

	/**
	 * 同意フラグを設定する
	 * @param context
	 */
	public static void setAgreeFlg(Context context, boolean agreeFlg) {
		SharedPreferences.Editor sp = getDefaultSharedPreferenceEditor(context);
		sp.putBoolean(AGREE_FLAG_KEY, agreeFlg);
		sp.commit();
	}

	/**
	 * アプリ共通の設定をされたか否かの取得
	 * @param con
	 * @return 「リスニングする」or「リスニングしない」以外のフラグが取得された場合はtrue<br/>「リスニングする」or「リスニングしない」のどちらかの場合はfalse
	 */
	public static boolean getListeningFlg(Context con) {
		// Returns only the stored boolean, or false when unset, and applies no other logic.
		return getDefaultSharedPreference(con).getBoolean(LISTENING_FLG_KEY, false);
	}

	/**
	 * アプリ共通の設定をされたか否かの設定
	 * @param con
	 * @param listeningFlg  「リスニングする」or「リスニングしない」をtrueで設定<br/>それ以外はfalseで設定
	 */
	public static void setListeningFlg(Context con, boolean listeningFlg) {
		final SharedPreferences.Editor spEditor = getDefaultSharedPreferenceEditor(con);
		spEditor.putBoolean(LISTENING_FLG_KEY, listeningFlg);
		spEditor.commit();
	}

	/**
	 * 音声ファイルダウンロードが完了か否かの取得
	 * @param con
	 * @return true:音声ファイルダウンロード済み<br/>false:未ダウンロード
	 */
	public static boolean getDownloadedFlg(Context con) {
		return getDefaultSharedPreference(con).getBoolean(DOWNLOADED_FLG_KEY, false);
	}

	/**
	 * 音声ファイルダウンロードが完了か否かの設定
	 * @param con
	 * @param downloadedFlg true:音声ファイルダウンロード済み<br/>false:未ダウンロード
	 */
	public static void setDownloadedFlg(Context con, boolean downloadedFlg) {
		final SharedPreferences.Editor spEditor = getDefaultSharedPreferenceEditor(con);
		spEditor.putBoolean(DOWNLOADED_FLG_KEY, downloadedFlg);
		spEditor.commit();
	}

	/**
	 * アンケートフラグの取得
	 * @param con
	 * @return アンケートフラグ(未設定の場合はfalse)
	 */
	public static boolean getQuestionnaireFlg(Context con) {
		return getDefaultSharedPreference(con).getBoolean(QUESTIONNAIRE_FLG_KEY, false);
	}

	/**
	 * アンケートフラグの設定
	 * @param con
	 * @param QuestionnaireFlg アンケートフラグ
	 */
	public static void setQuestionnaireFlg(Context con, boolean QuestionnaireFlg) {
		final SharedPreferences.Editor spEditor = getDefaultSharedPreferenceEditor(con);
		spEditor.putBoolean(QUESTIONNAIRE_FLG_KEY, QuestionnaireFlg);
		spEditor.commit();
	}

	/**
	 * 端末に保存している言語IDの取得
	 * @param con
	 * @return 言語ID(nullも有り得る)
	 */
	public static String getLanguageId(Context con) {
		// Returns null both when the key was never set and after setLanguageId(null), because
		// putting a null string removes the key.
		return getDefaultSharedPreference(con).getString(LANGUAGE_ID_KEY, null);
	}

	/**
	 * 言語IDの設定
	 * @param con
	 * @param languageId 言語ID(nullも有り得る)
	 */
	public static void setLanguageId(Context con, String languageId) {
		final SharedPreferences.Editor spEditor = getDefaultSharedPreferenceEditor(con);
		spEditor.putString(LANGUAGE_ID_KEY, languageId);
		spEditor.commit();
	}
	/**
	 * Reads false when unset, like the other flags.
	 */
	public static boolean getMultiLanguageFlg(Context con) {
		return getDefaultSharedPreference(con).getBoolean(MULTI_LANGUAGE_FLG_KEY, false);
	}
	public static void setMultiLanguageFlg(Context con,  boolean multiLanguageFlg) {
		final SharedPreferences.Editor spEditor = getDefaultSharedPreferenceEditor(con);
		spEditor.putBoolean(MULTI_LANGUAGE_FLG_KEY, multiLanguageFlg);
		spEditor.commit();
	}

	/**
	 * チェックイン有効期限をSharedPreferenceより取得
	 * @param con
	 * @return チェックイン有効期限(-1: データなし)
	 */
	public static long getCheckInExpirationTime(Context con) {
		// Compare the result with CHECK_IN_EXPIRATION_DATE_DEF_VALUE to detect that no time has
		// been saved.
		return getDefaultSharedPreference(con).getLong(CHECK_IN_EXPIRATION_DATE , CHECK_IN_EXPIRATION_DATE_DEF_VALUE );
	}

	/**
	 * チェックイン有効期限をSharedPreferenceに保存
	 * @param con
	 * @param checkinExpirationTime チェックイン有効期限
	 */
	public static void setCheckInExpirationTime(Context con, long checkinExpirationTime) {
		final SharedPreferences.Editor spEditor = getDefaultSharedPreferenceEditor(con);
		// The value is stored as a long, so the key must not be written with another type or
		// getCheckInExpirationTime will throw.
		spEditor.putLong(CHECK_IN_EXPIRATION_DATE , checkinExpirationTime);
		spEditor.commit();
	}
	/**
	 * チケットトークンをSharedPreferenceより取得
	 * @param con
	 * @return チケットトークン
	 */
	public static String getTicketApiToken(Context con) {
		// Returns null when no token has been saved, and setTicketApiToken(null) clears it.
		return getDefaultSharedPreference(con).getString(TICKET_API_TOKEN_KEY, null);
	}

	/**
	 * チケットトークンをSharedPreferenceに保存
	 * @param con
	 * @param ticketApiToken チケットトークン
	 */
	public static void setTicketApiToken(Context con, String ticketApiToken) {
		final SharedPreferences.Editor spEditor = getDefaultSharedPreferenceEditor(con);
		spEditor.putString(TICKET_API_TOKEN_KEY, ticketApiToken);
		spEditor.commit();
	}

	/**
	 * SAAS Api URLをSharedPreferenceより取得
	 * @param con
	 * @return SAAS Api URL
	 */
	public static String getSaasApiUrl(Context con) {
		// Returns null when unset, and returns the stored URL string as written, with no
		// validation.
		return getDefaultSharedPreference(con).getString(SAAS_API_URL, null);
	}

	/**
	 * SAAS Api URLをSharedPreferenceに保存
	 * @param con
	 * @param saasApiUrl SAAS Api URL
	 */
	public static void setSaasApiUrl(Context con, String saasApiUrl) {
		final SharedPreferences.Editor spEditor = getDefaultSharedPreferenceEditor(con);
		spEditor.putString(SAAS_API_URL, saasApiUrl);
		spEditor.commit();
	}

	/**
	 * SAAS ApiテナントIDをSharedPreferenceより取得
	 * @param con
	 * @return SAAS ApiテナントID
	 */
	public static String getSaasApiTenantId(Context con) {
		// Returns null when unset, as the URL getter does.
		return getDefaultSharedPreference(con).getString(SAAS_API_TENANT_ID, null);
	}

	/**
	 * SAAS ApiテナントIDをSharedPreferenceに保存
	 * @param con
	 * @param saasApiTenantId SAAS ApiテナントID
	 */
	public static void setSaasApiTenantId(Context con, String saasApiTenantId) {
		final SharedPreferences.Editor spEditor = getDefaultSharedPreferenceEditor(con);
		spEditor.putString(SAAS_API_TENANT_ID, saasApiTenantId);
		spEditor.commit();
	}

	/**
	 * グループIDの取得
	 * @param con
	 * @return グループID
	 */
	public static String getGroupId(Context con) {
		// Group and route IDs are independent keys, so setting one does not change or clear the
		// other.
		return getDefaultSharedPreference(con).getString(GROUP_ID_KEY, null);
	}

	/**
	 * グループIDの設定
	 * @param con
	 * @param groupId
	 */
	public static void setGroupId(Context con, String groupId){
		final SharedPreferences.Editor spEditor = getDefaultSharedPreferenceEditor(con);
		spEditor.putString(GROUP_ID_KEY,groupId);
		spEditor.commit();
	}

	/**
	 * ルートIDの取得
	 * @param con
	 * @return ルートID
	 */
	public static String getRouteId(Context con) {
		return getDefaultSharedPreference(con).getString(ROUTE_ID_KEY, null);
	}

	/**
	 * ルートIDの設定
	 * @param con
	 * @param routeId  ルートID
	 */
	public static void setRouteId(Context con, String routeId) {
		final SharedPreferences.Editor spEditor = getDefaultSharedPreferenceEditor(con);
		spEditor.putString(ROUTE_ID_KEY,routeId);
		spEditor.commit();
	}

	/**
	 * Returns the stored string as written, or null if there is none, and does no date parsing.
	 */
	public static String getContentUpdateDateAndTime(Context con) {
		return getDefaultSharedPreference(con).getString(CONTENT_UPDATE_DATE_AND_TIME_KEY, null);
	}

	/**
	 * The value is kept as a string, so its format is whatever the caller passes in.
	 */
	public static void setContentUpdateDateAndTime(Context con, String contentUpdateDateAndTime) {
		final SharedPreferences.Editor spEditor = getDefaultSharedPreferenceEditor(con);
		spEditor.putString(CONTENT_UPDATE_DATE_AND_TIME_KEY,contentUpdateDateAndTime);
		spEditor.commit();
	}
	/**
	 * Reads false when unset.
	 */
	public static boolean getDownloadSkipFlg(Context con) {
		return getDefaultSharedPreference(con).getBoolean(DOWNLOAD_SKIP_FLG_KEY, false);
	}
	/**
	 * Stores the flag under its own key, separate from the downloaded flag.
	 */
	public static void setDownloadSkipFlg(Context con,  boolean skipFlg) {
		final SharedPreferences.Editor spEditor = getDefaultSharedPreferenceEditor(con);
		spEditor.putBoolean(DOWNLOAD_SKIP_FLG_KEY, skipFlg);
		spEditor.commit();
	}
}
