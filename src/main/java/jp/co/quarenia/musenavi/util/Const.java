/*
 * Holds the app-wide constant values: the local database file name, web and audio settings, flag
 * values, message codes, BaaS table names, intent extra keys, beacon types, tab identifiers,
 * contact class codes and exhibit list types. The only logic is in the TAB_LIST enum, which pairs
 * each tab constant with a short text returned by getString. The message and contact codes are
 * four-digit strings, so callers must compare the exact text, leading zeros included.
 */
package jp.co.quarenia.musenavi.util;

public class Const {

	/**
	 * DatabaseHelper both opens a file of this name and copies the preset over the path built from
	 * it, so changing it moves both.
	 */
	public static final String DATABASE_NAME = "musenavi.db";

	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private Const() {
	}

	public static final String WEB_ENCODING = "UTF-8";// Webリソースのエンコーディング
	public static final String WEB_MIME_TYPE = "text/html";// WebページのmimeType
	public static final int SEARCH_DELAY = 500;// キーイベントのDelay時間
	public static final int BEACON_WATCH_WAIT = 3000;// ビーコン監視のインターバル
	/**
	 * 1024 * 256 = 262,144 bytes, that is 256 KiB per section.
	 */
	public static final int AUDIO_SECTION_BYTE_SIZE = 1024 * 256;// 音声ダウンロード速度制限対応:一区間毎のデータサイズ

	public static final String AUDIO_FILE_NAME_TOP = "musenavi_audio_";// 音声ファイル名（先頭）

	/**
	 * Only 1 and 0 are defined, so any other stored value matches neither flag.
	 */
	public static final int FLG_ON = 1;// フラグON
	public static final int FLG_OFF = 0;// フラグOFF

	public static final String ENQUETE_CODE = "0001";// アンケートのコード

	public static final String FORMAT_DATE = "yyyy-MM-dd"; // 日付のフォーマット
	public static final String FORMAT_PLAY_TIME = "mm:ss"; // 再生時間のフォーマット

	// メッセージコード
	public static final String MSG_DOWNLOAD = "0003";// ダウンロード中
	// リソースダウンロードSTART
	public static final String MSG_TERMS = "0001";// 利用規約
	public static final String MSG_WELCOME = "0002";// 利用規約同意後画面
	public static final String MSG_POLICY = "0004";// ダウンロード確認ダイアログ
	public static final String MSG_PRESET_MODE = "0020";// プリセットモード（データダウンロードしない）通知
	public static final String MSG_DOWNLOAD_SKIP_DIALOG = "0018";// ダウンロードスキップ確認ダイアログ
	public static final String MSG_DOWNLOAD_REQUEST = "0019";// ダウンロード確定ダイアログ
	// リソースダウンロードEND
	public static final String MSG_IMG_RECON = "0017";// 画像認識
	public static final String MSG_VOICE_PROTECT_CANCEL = "0006";// 音声解除
	public static final String MSG_DEBUG_MODE_ON = "0009";// デバッグモードON通知
	public static final String MSG_DEBUG_MODE_OFF = "0010";// デバッグモードOFF通知

	// BaaSテーブル名
	public static final String BAAS_TABLE_AUTHOR = "author";// 作者
	public static final String BAAS_TABLE_BEACON = "beacon";// ビーコン
	public static final String BAAS_TABLE_CATEGORY = "category";// (中分類)テーマ（メニュー画面）
	public static final String BAAS_TABLE_CATEGORY_EXHIBIT = "category_exhibit";// 中分類・作品紐付け
	public static final String BAAS_TABLE_ENQUETE = "enquete";// アンケート
	public static final String BAAS_TABLE_EXHIBIT = "exhibit";// 作品
	/**
	 * Remote table names are not uniform: some are camelCase (facilityInfo, localMap,
	 * expirationDate) and others snake_case, so each must be copied exactly.
	 */
	public static final String BAAS_TABLE_FACILITY = "facilityInfo";// 施設情報
	public static final String BAAS_TABLE_LOCAL_MAP = "localMap";// フロアマップ
	public static final String BAAS_TABLE_MESSAGE = "message";// メッセージ
	public static final String BAAS_TABLE_POSITION = "position";// 地点
	public static final String BAAS_TABLE_SPOT = "spot";// 展示エリア
	public static final String BAAS_TABLE_THEME = "theme";// (大分類)テーマ（メニュー画面）
	public static final String BAAS_TABLE_EXPIRATION_DATE = "expirationDate";// 音声コンテンツ有効期限
	public static final String BAAS_TABLE_MAP_OVERLAY = "map_overlay";// マップオーバーレイ
	public static final String BAAS_TABLE_VOICE_COMMAND = "voice_command";// 音声コマンド
	public static final String BAAS_TABLE_GROUP = "group";// グループ
	public static final String BAAS_TABLE_GROUP_SPOT = "group_spot";// グループ・スポット紐付け
	public static final String BAAS_TABLE_THEATER = "theater";
	public static final String BAAS_TABLE_THEATER_SCHEDULE = "theater_schedule";
	public static final String BAAS_TABLE_THEATER_CONTENTS = "theater_contents";
	public static final String BAAS_TABLE_TICKET_FACILITY = "ticket_facility";
	public static final String BAAS_TABLE_ROUTE = "route";
	public static final String BAAS_TABLE_ROUTE_SPOT = "route_spot";
	
	// 各Activityから呼び出す際に渡す変数名
	public static String EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY = "from_main_activity";
	public static String EXTRA_KEY_AUTO_DOWNLOAD = "auto_download";
	public static String EXTRA_KEY_EXHIBIT_CODE = "exhibit_code";
	public static String EXTRA_KEY_AUTHOR_CODE = "author_code";
	public static String EXTRA_KEY_THEME_CODE = "theme_code";
	public static String EXTRA_KEY_PAUSE_FLG = "pause_flg";
	public static String EXTRA_KEY_THEATER_MODE_FLG = "theater_mode_flg";
	public static String EXTRA_KEY_SOUND_FILE = "sound_file";
	public static String EXTRA_KEY_NEWS_ID = "news_id";

	// ビーコンタイプ
	public static final String BEACON_TYPE_FNETS = "FNETS";
	/**
	 * Beacon type strings are case-sensitive as given: "iBeacon" mixes case while the other two
	 * are upper case.
	 */
	public static final String BEACON_TYPE_IBEACON = "iBeacon";
	public static final String BEACON_TYPE_BLUETUS = "BLUETUS";

	// タブid設定
	public static final String FLOOR_MAP_TAB = "FLOOR_MAP_TAB";// フロアマップ
	/**
	 * Plain string tab ids, separate from the TAB_LIST enum below and with different texts, such
	 * as "THEMA_TAB" here against THEME_TAB's "THEME".
	 */
	public static final String THEMA_TAB = "THEMA_TAB";// (大分類)テーマ

	// GPS地点測位利用区分
	public static final int GPS_ENABLE_TYPE_DISABLED = 0; // 0: 測位しない
	public static final int GPS_ENABLE_TYPE_USE = 1; // 1: 測位する

	// お問合せ区分
	public static final String CONTACT_CLASS_CD_GPS_AUTO_PLAY = "0070";// 自動再生 checkin-gps
	public static final String CONTACT_CLASS_CD_BEACON_AUTO_PLAY = "0071";// 自動再生 checkin-beacon
	public static final String CONTACT_CLASS_CD_GROUP_BEACON_AUTO_PLAY = "0072";// 自動再生 group-beacon
	public static final String CONTACT_CLASS_CD_VOICE_COMMAND_AUTO_PLAY = "0073";// 自動再生 voice-commnad
	public static final String CONTACT_CLASS_CD_VOICE_COMMAND_STOP = "0074";// 停止 音声コマンド
	public static final String CONTACT_CLASS_CD_CHECKIN = "0021";// チェックイン履歴
	public static final String CONTACT_CLASS_CD_PLAY = "0022";// 展示物再生開始
	public static final String CONTACT_CLASS_CD_STOP = "0023";// 展示物再生終了

	// 作品一覧タイプ
	public static final int EXHIBIT_LIST_TYPE_ZERO = 0; // 作品のみ
	public static final int EXHIBIT_LIST_TYPE_ONE = 1; // カテゴリー->作品
	public static final int EXHIBIT_LIST_TYPE_TWO = 2; // カテゴリー->作品(交互)->作品

	// タブ種別
	public static enum TAB_LIST {

		/**
		 * Nine tab kinds. getString returns the text passed in, not the constant name:
		 * ART_MAP_TAB.getString() gives "ART_MAP", while name() gives "ART_MAP_TAB".
		 */
		FACILITY_TAB("FACILITY"), THEME_TAB("THEME"), MAP_TAB("MAP"), ART_MAP_TAB(
				"ART_MAP"), WORK_TAB("WORK"), NEWS_TAB("NEWS"), TICKET_TAB(
				"TICKET"), ENQUETE_TAB("ENQUETE"), WORKS_GOOGLEMAP_TAB(
				"WORKS_GOOGLEMAP");

		public String getString() {
			return text;
		}

		private final String text;

		private TAB_LIST(String type) {
			this.text = type;
		}
	};

	/**
	 * These message codes continue the set declared above. Across both groups the eighteen codes
	 * are all distinct, so a new code must be checked against both groups.
	 */
	public static final String MSG_CATEGORY_SELECT = "0012";// 中分類作品一覧
	public static final String MSG_WORKS_LIST = "0011";// 作品一覧
	public static final String MSG_UNCHECKED_IN = "0007";// 未チェックイン
	public static final String MSG_EXPIRATION_DATE_ERROR = "0008";// 有効期限エラー
	public static final String MSG_DOWNLOAD_CHECK = "0013";// ダウンロード要求ダイアログ
	public static final String MSG_WELCOME_USE_IBEACON = "0005";// 利用規約
	public static final String MSG_GPS_ALERT = "0014";// GPS電波案内
}
