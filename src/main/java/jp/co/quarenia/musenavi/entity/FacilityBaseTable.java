package jp.co.quarenia.musenavi.entity;

import android.content.Context;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.UUID;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.util.AndroidKeyStoreManager;

import lombok.Data;
import lombok.NonNull;

/**
 * 施設情報（施設情報テーブル・施設多言語情報テーブル共通）
 * <p>
 * The BaaS attribute of each field has the field's name. Numbers come as strings; a missing or
 * unparsable one becomes null. URLs and the plain audio are not stored.
 */
@Data
public class FacilityBaseTable {
    /**
     * 名称
     */
    @DatabaseField
    protected String name;
    /**
     * ヘッダ画像
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] header_image;
    /**
     * 施設画像
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image;
    /**
     * 施設説明
     */
    @DatabaseField
    protected String description;
    /**
     * 施設説明HTML
     */
    @DatabaseField
    protected String facility_description_html;
    /**
     * 郵便番号
     */
    @DatabaseField
    protected String zip_code;
    /**
     * 住所
     */
    @DatabaseField
    protected String address;
    /**
     * 電話番号
     */
    @DatabaseField
    protected String tel;
    /**
     * 電話番号補足
     */
    @DatabaseField
    protected String tel_add_msg;
    /**
     * 開館時間
     */
    @DatabaseField
    protected String open_hours;
    /**
     * 開館時間区分
     */
    @DatabaseField
    protected String open_hours_cls;
    /**
     * 開館時間テキスト
     */
    @DatabaseField
    protected String open_hours_txt;
    /**
     * 休館日
     */
    @DatabaseField
    protected String closed;
    /**
     * 入館料
     */
    @DatabaseField
    protected String admission_fee;
    /**
     * 入館料備考
     */
    @DatabaseField
    protected String admission_fee_remarks;
    /**
     * 公式サイトURL
     */
    @DatabaseField
    protected String official_url;
    /**
     * スポットID
     */
    @DatabaseField
    protected String spot_id;
    /**
     * 施設音声ファイル(DBには保存しない)
     */
    protected byte[] facility_voice_file;
    /**
     * 暗号化した施設音声ファイルの名前(AndroidKeyStore用)
     */
    @DatabaseField
    protected String facility_voice_file_path;
    /**
     * 施設音声テキスト
     */
    @DatabaseField
    protected String facility_voice_text;
    /**
     * チェックインビーコン種別（iBeacon / BLUETUS / FNETS）
     */
    @DatabaseField
    protected String check_in_beacon_type;
    /**
     * 作品ビーコン種別（iBeacon / BLUETUS / FNETS）
     */
    @DatabaseField
    protected String work_beacon_type;
    /**
     * チェックインスポット（スポットコードのカンマ区切り）
     */
    @DatabaseField
    protected String check_in_spots;
    /**
     * 自動再生禁止解除時間（分）
     */
    @DatabaseField
    protected Integer voice_protect_cancel_time;
    /**
     * BLUETUSキー
     */
    @DatabaseField
    protected String bluetus_key;
    /**
     * チェックイン有効時間（分）
     */
    @DatabaseField
    protected Integer check_in_expiration_time;
    /**
     * 作品一覧表示種別
     */
    @DatabaseField
    protected Integer exhibit_list_type;
    /**
     * ダウンロード合計ファイルサイズ（MB）
     */
    @DatabaseField
    protected Double total_file_size;
    /**
     * 作品画像ズームフラグ
     */
    @DatabaseField
    protected Integer exhibit_img_zoom_flg;
    /**
     * ヘッダ画像URL
     */
    protected String header_image_url;
    /**
     * 施設画像URL
     */
    protected String image_url;
    /**
     * 施設音声ファイルURL
     */
    protected String facility_voice_file_url;
    /**
     * 音声自動再生フラグ
     */
    @DatabaseField
    protected Integer audio_auto_play_flg;
    /**
     * 多言語ダウンロードフラグ
     */
    @DatabaseField
    protected Integer lang_dl_flg;
    /**
     * テーマダウンロードフラグ
     */
    @DatabaseField
    protected Integer theme_dl_flg;
    /**
     * コンテンツ更新フラグ
     */
    @DatabaseField
    protected Integer content_update_flg;
    /**
     * コンテンツ更新日時
     */
    @DatabaseField
    protected String content_update_date_and_time;
    /**
     * 再生終了後一覧自動遷移フラグ
     */
    @DatabaseField
    protected Integer auto_transit_list_flg;
    /**
     * 再生履歴削除フラグ
     */
    @DatabaseField
    protected Integer play_history_del_flg;
    /**
     * GPS有効種別
     */
    @DatabaseField
    protected Integer gps_enable_type;
    /**
     * 作品GoogleMap表示フラグ
     */
    @DatabaseField
    protected Integer exhibit_google_map_flg;
    /**
     * GoogleMap縮尺
     */
    @DatabaseField
    protected Integer google_map_scale;
    /**
     * 未再生マーカー画像
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] not_play_marker_image;
    /**
     * 未再生マーカー画像URL
     */
    protected String not_play_marker_image_url;
    /**
     * 再生済マーカー画像
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] played_marker_image;
    /**
     * 再生済マーカー画像URL
     */
    protected String played_marker_image_url;
    /**
     * 音声コマンド有効フラグ
     */
    @DatabaseField
    protected Integer voice_command_enable_flg;
    /**
     * 自動再生作品選択フラグ
     */
    @DatabaseField
    protected Integer select_auto_play_exhibit_flg;
    /**
     * ダウンロードスレッド数
     */
    @DatabaseField
    protected Integer download_thread_count;
    /**
     * 作品一覧音声アイコン表示フラグ
     */
    @DatabaseField
    protected Integer exhibit_list_audio_icon_display_flg;
    /**
     * 作品一覧ハイライト表示フラグ
     */
    @DatabaseField
    protected Integer exhibit_list_highlight_display_flg;
    /**
     * 作品一覧作品名表示フラグ
     */
    @DatabaseField
    protected Integer exhibit_list_exhibit_name_display_flg;
    /**
     * 作品一覧作者名表示フラグ
     */
    @DatabaseField
    protected Integer exhibit_list_author_name_display_flg;

    /**
     * コンストラクタ
     */
    public FacilityBaseTable() {
    }

    /**
     * コンストラクタ
     * @param ds 取得したテーブルデータ
     */
    public FacilityBaseTable(@NonNull RKZTableData ds) {
        // 名称
        this.name = ds.getName();
        // 施設説明
        this.description = ds.getAttributesValue("description") != null ? (String)ds.getAttributesValue("description") : null;
        // 施設説明HTML
        this.facility_description_html = ds.getAttributesValue("facility_description_html") != null ? (String)ds.getAttributesValue("facility_description_html") : null;
        // 郵便番号
        this.zip_code = ds.getAttributesValue("zip_code") != null ? (String)ds.getAttributesValue("zip_code") : null;
        // 住所
        this.address = ds.getAttributesValue("address") != null ? (String)ds.getAttributesValue("address") : null;
        // 電話番号
        this.tel = ds.getAttributesValue("tel") != null ? (String)ds.getAttributesValue("tel") : null;
        // 電話番号補足
        this.tel_add_msg = ds.getAttributesValue("tel_add_msg") != null ? (String)ds.getAttributesValue("tel_add_msg") : null;
        // 開館時間
        this.open_hours = ds.getAttributesValue("open_hours") != null ? (String)ds.getAttributesValue("open_hours") : null;
        // 開館時間区分
        this.open_hours_cls = ds.getAttributesValue("open_hours_cls") != null ? (String)ds.getAttributesValue("open_hours_cls") : null;
        // 開館時間テキスト
        this.open_hours_txt = ds.getAttributesValue("open_hours_txt") != null ? (String)ds.getAttributesValue("open_hours_txt") : null;
        // 休館日
        this.closed = ds.getAttributesValue("closed") != null ? (String)ds.getAttributesValue("closed") : null;
        // 入館料
        this.admission_fee = ds.getAttributesValue("admission_fee") != null ? (String)ds.getAttributesValue("admission_fee") : null;
        // 入館料備考
        this.admission_fee_remarks = ds.getAttributesValue("admission_fee_remarks") != null ? (String)ds.getAttributesValue("admission_fee_remarks") : null;
        // 公式サイトURL
        this.official_url = ds.getAttributesValue("official_url") != null ? (String)ds.getAttributesValue("official_url") : null;
        // スポットID
        this.spot_id = ds.getAttributesValue("spot_id") != null ? (String)ds.getAttributesValue("spot_id") : null;
        // 施設音声テキスト
        this.facility_voice_text = ds.getAttributesValue("facility_voice_text") != null ? (String)ds.getAttributesValue("facility_voice_text") : null;
        // チェックインビーコン種別
        this.check_in_beacon_type = ds.getAttributesValue("check_in_beacon_type") != null ? (String)ds.getAttributesValue("check_in_beacon_type") : null;
        // 作品ビーコン種別
        this.work_beacon_type = ds.getAttributesValue("work_beacon_type") != null ? (String)ds.getAttributesValue("work_beacon_type") : null;
        // チェックインスポット
        this.check_in_spots = ds.getAttributesValue("check_in_spots") != null ? (String)ds.getAttributesValue("check_in_spots") : null;
        // 自動再生禁止解除時間
        this.voice_protect_cancel_time = toInteger(ds, "voice_protect_cancel_time");
        // BLUETUSキー
        this.bluetus_key = ds.getAttributesValue("bluetus_key") != null ? (String)ds.getAttributesValue("bluetus_key") : null;
        // チェックイン有効時間
        this.check_in_expiration_time = toInteger(ds, "check_in_expiration_time");
        // 作品一覧表示種別
        this.exhibit_list_type = toInteger(ds, "exhibit_list_type");
        // ダウンロード合計ファイルサイズ
        this.total_file_size = toDouble(ds, "total_file_size");
        // 作品画像ズームフラグ
        this.exhibit_img_zoom_flg = toInteger(ds, "exhibit_img_zoom_flg");
        // ヘッダ画像URL
        this.header_image_url = ds.getAttributesValue("header_image_url") != null ? (String)ds.getAttributesValue("header_image_url") : null;
        // 施設画像URL
        this.image_url = ds.getAttributesValue("image_url") != null ? (String)ds.getAttributesValue("image_url") : null;
        // 施設音声ファイルURL
        this.facility_voice_file_url = ds.getAttributesValue("facility_voice_file_url") != null ? (String)ds.getAttributesValue("facility_voice_file_url") : null;
        // 音声自動再生フラグ
        this.audio_auto_play_flg = toInteger(ds, "audio_auto_play_flg");
        // 多言語ダウンロードフラグ
        this.lang_dl_flg = toInteger(ds, "lang_dl_flg");
        // テーマダウンロードフラグ
        this.theme_dl_flg = toInteger(ds, "theme_dl_flg");
        // コンテンツ更新フラグ
        this.content_update_flg = toInteger(ds, "content_update_flg");
        // コンテンツ更新日時
        this.content_update_date_and_time = ds.getAttributesValue("content_update_date_and_time") != null ? (String)ds.getAttributesValue("content_update_date_and_time") : null;
        // 再生終了後一覧自動遷移フラグ
        this.auto_transit_list_flg = toInteger(ds, "auto_transit_list_flg");
        // 再生履歴削除フラグ
        this.play_history_del_flg = toInteger(ds, "play_history_del_flg");
        // GPS有効種別
        this.gps_enable_type = toInteger(ds, "gps_enable_type");
        // 作品GoogleMap表示フラグ
        this.exhibit_google_map_flg = toInteger(ds, "exhibit_google_map_flg");
        // GoogleMap縮尺
        this.google_map_scale = toInteger(ds, "google_map_scale");
        // 未再生マーカー画像URL
        this.not_play_marker_image_url = ds.getAttributesValue("not_play_marker_image_url") != null ? (String)ds.getAttributesValue("not_play_marker_image_url") : null;
        // 再生済マーカー画像URL
        this.played_marker_image_url = ds.getAttributesValue("played_marker_image_url") != null ? (String)ds.getAttributesValue("played_marker_image_url") : null;
        // 音声コマンド有効フラグ
        this.voice_command_enable_flg = toInteger(ds, "voice_command_enable_flg");
        // 自動再生作品選択フラグ
        this.select_auto_play_exhibit_flg = toInteger(ds, "select_auto_play_exhibit_flg");
        // ダウンロードスレッド数
        this.download_thread_count = toInteger(ds, "download_thread_count");
        // 作品一覧音声アイコン表示フラグ
        this.exhibit_list_audio_icon_display_flg = toInteger(ds, "exhibit_list_audio_icon_display_flg");
        // 作品一覧ハイライト表示フラグ
        this.exhibit_list_highlight_display_flg = toInteger(ds, "exhibit_list_highlight_display_flg");
        // 作品一覧作品名表示フラグ
        this.exhibit_list_exhibit_name_display_flg = toInteger(ds, "exhibit_list_exhibit_name_display_flg");
        // 作品一覧作者名表示フラグ
        this.exhibit_list_author_name_display_flg = toInteger(ds, "exhibit_list_author_name_display_flg");
    }

    /**
     * A missing (null) or non-numeric attribute becomes null. A value that is not a String fails
     * the cast, as in the other tables.
     */
    private static Integer toInteger(RKZTableData ds, String key) {
        // Integer(String) parses base-10 text with an optional sign and throws
        // NumberFormatException for null too, so one catch covers both missing and malformed
        // values: "42" gives 42 and "-3" gives -3, while "4.5", " 42" and "" give null.
        try {
            // A number beyond the int range, such as "3000000000", also throws
            // NumberFormatException and so becomes null rather than wrapping around.
            return new Integer((String)ds.getAttributesValue(key));
        } catch (NumberFormatException e) {
            // The null is stored as it is, so a later reader cannot tell a missing attribute from
            // an unreadable one.
            return null;
        }
    }

    /**
     * As toInteger. Double(String) throws NullPointerException for null, so null is checked first.
     */
    private static Double toDouble(RKZTableData ds, String key) {
        // The attribute is read once and reused, unlike the String fields in the constructor,
        // which call getAttributesValue twice per field.
        String value = (String)ds.getAttributesValue(key);
        if (value == null) {
            return null;
        }
        try {
            // Double(String) accepts decimals and exponents and ignores surrounding whitespace, so
            // "12.5" gives 12.5, "1e2" gives 100.0 and " 3 " gives 3.0; "NaN" and "Infinity" also
            // parse instead of becoming null.
            return new Double(value);
        } catch (NumberFormatException e) {
            // Text such as "abc" or "12MB" ends here and yields null.
            return null;
        }
    }

    /**
     * Copies the audio as it is (FacilityMultiLangTable.getFacilityTable); the encrypted file
     * named by facility_voice_file_path is copied with the path.
     */
    public void setFacility_voice_file(byte[] facility_voice_file) {
        // Performs no checks and accepts null. It leaves the path and url untouched, and the
        // Context getter later decrypts from the path only when this array is null or empty.
        this.facility_voice_file = facility_voice_file;
    }

    /**
     * Stores the audio encrypted under a new key name and keeps the plain bytes in memory. Only
     * facility_voice_file_path is persisted, so the name is what lets the audio be read back later.
     */
    public void setFacility_voice_file(Context context, byte[] b, String url) {
        // Null or empty bytes, or a url that StringUtil.isEmpty rejects, leave every audio field
        // as it was, including any earlier path, so a call with nothing to store does not erase
        // existing audio.
        if (b == null || b.length == 0 || StringUtil.isEmpty(url)) {
            return;
        }

        // A random UUID gives each call its own name, "musenavi_audio_" followed by the 36
        // characters of UUID text, so a second call does not overwrite the first encrypted entry;
        // the field then holds only the newest name.
        String key = "musenavi_audio_" + UUID.randomUUID().toString();

        // The three fields are set before encrypting so that the catch below can clear them
        // together. The field keeps a reference to the caller's array, and the getter returns it
        // without decrypting.
        this.facility_voice_file = b;
        this.facility_voice_file_url = url;
        this.facility_voice_file_path = key;

        // Exceptions from getting the manager and from encrypting are both caught below, so a
        // storage failure does not reach the caller.
        try {
            AndroidKeyStoreManager androidKeyStoreManager = AndroidKeyStoreManager.getInstance(context);
            // The bytes are encrypted under the name just set. Reading them back needs that same
            // name, which the getter passes to decryptFile.
            androidKeyStoreManager.encryptFile(this.facility_voice_file_path, b);
        } catch (Exception e) {
            // The trace is printed and not rethrown; callers see the failure only in
            // facility_voice_file_path being null afterwards.
            e.printStackTrace();

            // On any failure all three fields are cleared, so the row has no audio rather than a
            // path with no file behind it.
            this.facility_voice_file = null;
            this.facility_voice_file_path = null;
            this.facility_voice_file_url = null;
        }
    }

    /**
     * Decrypts lazily and caches the result in facility_voice_file.
     */
    public byte[] getFacility_voice_file(Context context) {
        // 未読み込みの場合のみ暗号化ファイルから復号する
        if (this.facility_voice_file_path != null
                && this.facility_voice_file_path.length() > 0
                && (this.facility_voice_file == null || this.facility_voice_file.length == 0)) {
            // Decrypts only when a name is stored and no bytes are cached, and an empty array
            // counts as not cached. A row read from the database has no audio bytes, since that
            // field has no @DatabaseField, so the first call decrypts and later calls reuse the
            // result.
            try {
                AndroidKeyStoreManager androidKeyStoreManager = AndroidKeyStoreManager.getInstance(context);
                // If decryptFile returns null or an empty array, the next call tries again,
                // because the condition above still holds.
                this.facility_voice_file = androidKeyStoreManager.decryptFile(this.facility_voice_file_path);
            } catch (Exception e) {
                // The failure is printed and swallowed. The method then returns the cached field,
                // which is still null or empty, and a later call retries.
                e.printStackTrace();
            }
        }
        // Returns null when no path is stored and no bytes were set, as on a fresh object after
        // the guard in the Context setter returned early.
        return this.facility_voice_file;
    }
}
