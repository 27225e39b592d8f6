/*
 * Holds one exhibit's record: its text, numeric attributes and image blobs are stored as ORMLite
 * columns, while the media URLs and voice audio bytes live only in memory. The RKZTableData
 * constructor copies the named attributes out of fetched table data, and parses the numeric ones.
 * Voice audio is written encrypted through AndroidKeyStoreManager under a random key name kept in
 * voice_file_path. setVoice_file writes the file and sets that name. getVoice_file decrypts it on
 * demand, for example after the row has been read back with only the path filled in.
 */
package jp.co.quarenia.musenavi.entity;

import android.content.Context;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.UUID;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.util.AndroidKeyStoreManager;

import lombok.Data;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

/**
 * Only fields marked DatabaseField become columns, so a row read back has voice_file_path but no
 * URLs and no voice bytes until getVoice_file decrypts them. sort_no is a non-null column and is
 * filled from ds.getSortNo(). Some attribute keys differ from the field names: description comes
 * from "art_description", spot_id from "art_spot_id" and descript_html from
 * "art_description_html".
 */
@Data
public class ExhibitBaseTable {

    /**
     * 名称
     */
    @Getter @Setter @DatabaseField
    protected String name;
    /**
     * 作品名
     */
    @Getter @Setter @DatabaseField
    protected String name_title;
    /**
     * フリガナ
     */
    @Getter @Setter @DatabaseField
    protected String name_furi;
    /**
     * 制作年
     */
    @Getter @Setter @DatabaseField
    protected String production_date;
    /**
     * 素材/技法
     */
    @Getter @Setter @DatabaseField
    protected String mate_tech;
    /**
     * 作品解説
     */
    @Getter @Setter @DatabaseField
    protected String description;
    /**
     * 説明イメージ
     */
    @Getter @Setter @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image;
    /**
     * 説明イメージ2
     */
    @Getter @Setter @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image2;
    /**
     * 説明イメージ3
     */
    @Getter @Setter @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image3;
    /**
     * 説明イメージ4
     */
    @Getter @Setter @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image4;
    /**
     * 説明イメージ5
     */
    @Getter @Setter @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image5;
    /**
     * 説明イメージ6
     */
    @Getter @Setter @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image6;
    /**
     * 一覧用サムネイルイメージ
     */
    @Setter @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] thumbnail_image;
    /**
     * 音声ファイル(DBには保存しない)
     */
    protected byte[] voice_file;
    /**
     * 暗号化した音声ファイルの名前(AndroidKeyStore用)
     */
    @Setter @DatabaseField
    protected String  voice_file_path;
    /**
     * 音声テキスト
     */
    @Getter @Setter @DatabaseField
    protected String voice_text;
    /**
     * 聴覚制限
     */
    @Getter @Setter @DatabaseField
    protected Integer hearing_limit;
    /**
     * 作者ID
     */
    @Getter @Setter @DatabaseField
    protected String author_id;
    /**
     * スポットID
     */
    @Getter @Setter @DatabaseField
    protected String spot_id;
    /**
     * マップガイドフラグ
     */
    @Getter @Setter @DatabaseField
    protected Integer map_guide_flg;
    /**
     * 表示順No
     */
    @Getter @Setter @DatabaseField(canBeNull = false)
    protected Integer sort_no;

    /**
     * 自動再生禁止スポットID
     */
    @Getter @Setter @DatabaseField
    protected String voice_protect_cancel_spot_id;

    /**
     * 掲載予定区分ID
     */
    @Getter @Setter @DatabaseField
    protected String expiration_date_id;

    /**
     * 展示番号
     */
    @Getter @Setter @DatabaseField
    protected Integer exhibit_num;

    /**
     * 解説HTML
     */
    @Getter @Setter @DatabaseField
    protected String descript_html;

    /**
     * 音声再生時間
     */
    @Setter @DatabaseField
    protected Integer voice_playback_time;

    /**
     * 作品劇場対応
     */
    @Getter @Setter @DatabaseField
    protected String theater;

    /**
     * 説明イメージURL
     */
    @Getter @Setter
    protected String image_url;
    /**
     * 説明イメージURL2
     */
    @Getter @Setter
    protected String image2_url;
    /**
     * 説明イメージURL3
     */
    @Getter @Setter
    protected String image3_url;
    /**
     * 説明イメージURL4
     */
    @Getter @Setter
    protected String image4_url;
    /**
     * 説明イメージURL5
     */
    @Getter @Setter
    protected String image5_url;
    /**
     * 説明イメージURL6
     */
    @Getter @Setter
    protected String image6_url;

    /**
     * 音声ファイルURL
     */
    @Setter
    protected String voice_file_url;

    /**
     * サムネイルURL
     */
    @Getter @Setter
    protected String thumbnail_image_url;

    /**
     * 動画URL
     */
    @Getter @Setter @DatabaseField
    protected String movie_url;

    /**
     * コンストラクタ
     */
    public ExhibitBaseTable() {
    }

    /**
     * コンストラクタ
     * @param ds 取得したテーブルデータ
     */
    public ExhibitBaseTable(@NonNull RKZTableData ds) {

        // 名称
        this.name = ds.getName();
        // 作品名
        this.name_title = ds.getAttributesValue("name_title") != null ? (String)ds.getAttributesValue("name_title") : null;
        // フリガナ
        this.name_furi = ds.getAttributesValue("name_furi") != null ? (String)ds.getAttributesValue("name_furi") : null;
        // 制作年
        this.production_date = ds.getAttributesValue("production_date") != null ? (String)ds.getAttributesValue("production_date") : null;
        // 素材/技法
        this.mate_tech = ds.getAttributesValue("mate_tech") != null ? (String)ds.getAttributesValue("mate_tech") : null;
        // 作品解説
        this.description = ds.getAttributesValue("art_description") != null ? (String)ds.getAttributesValue("art_description") : null;
        // 説明イメージURL
        this.image_url = ds.getAttributesValue("image_url") != null ? (String)ds.getAttributesValue("image_url") : null;
        // 説明イメージURL2
        this.image2_url = ds.getAttributesValue("image2_url") != null ? (String)ds.getAttributesValue("image2_url") : null;
        // 説明イメージURL3
        this.image3_url = ds.getAttributesValue("image3_url") != null ? (String)ds.getAttributesValue("image3_url") : null;
        // 説明イメージURL4
        this.image4_url = ds.getAttributesValue("image4_url") != null ? (String)ds.getAttributesValue("image4_url") : null;
        // 説明イメージURL5
        this.image5_url = ds.getAttributesValue("image5_url") != null ? (String)ds.getAttributesValue("image5_url") : null;
        // 説明イメージURL6
        this.image6_url = ds.getAttributesValue("image6_url") != null ? (String)ds.getAttributesValue("image6_url") : null;
        // サムネイルイメージURL
        this.thumbnail_image_url  = ds.getAttributesValue("thumbnail_image_url") != null ? (String)ds.getAttributesValue("thumbnail_image_url") : null;
        // 音声ファイルURL
        this.voice_file_url = ds.getAttributesValue("voice_file_url") != null ? (String)ds.getAttributesValue("voice_file_url") : null;
        // 音声テキスト
        this.voice_text = ds.getAttributesValue("voice_text") != null ? (String)ds.getAttributesValue("voice_text") : null;
        // 作品劇場対応フラグ
        this.theater = ds.getAttributesValue("theater") != null ? (String)ds.getAttributesValue("theater") : null;
        // 動画URL
        this.movie_url = ds.getAttributesValue("movie_url") != null ? (String)ds.getAttributesValue("movie_url") : null;
        // 聴覚制限
        try {
            // The Integer(String) constructor parses with Integer.parseInt, which does not trim. A
            // missing attribute (null), text such as "abc", or " 3" with a space all throw
            // NumberFormatException, while "3" gives 3.
            this.hearing_limit = new Integer((String)ds.getAttributesValue("hearing_limit"));
        } catch(NumberFormatException e) {
            // A missing or unparsable value becomes null rather than 0, so callers can tell "not
            // set" apart from zero.
            this.hearing_limit = null;
        }
        // 作者ID
        this.author_id = ds.getAttributesValue("author_id") != null ? (String)ds.getAttributesValue("author_id") : null;
        // スポットID
        this.spot_id = ds.getAttributesValue("art_spot_id") != null ? (String)ds.getAttributesValue("art_spot_id") : null;
        // マップガイドフラグ
        try {
            // This uses the same parse-or-null rule as hearing_limit.
            this.map_guide_flg = new Integer((String)ds.getAttributesValue("map_guide_flg"));
        } catch (NumberFormatException e) {
            this.map_guide_flg = null;
        }
        // 表示順No
        this.sort_no = ds.getSortNo();
        // 自動再生禁止スポットID
        this.voice_protect_cancel_spot_id = ds.getAttributesValue("voice_protect_cancel_spot_id") != null ? (String)ds.getAttributesValue("voice_protect_cancel_spot_id") : null;
        // 掲載予定区分ID
        this.expiration_date_id = ds.getAttributesValue("expiration_date_id") != null ? (String)ds.getAttributesValue("expiration_date_id") : null;
        // 展示番号
        try {
            // This uses the same parse-or-null rule, so an exhibit without a number keeps
            // exhibit_num as null.
            this.exhibit_num = new Integer((String)ds.getAttributesValue("exhibit_num"));
        } catch (NumberFormatException e) {
            this.exhibit_num = null;
        }
        // 解説HTML
        this.descript_html = ds.getAttributesValue("art_description_html") != null ? (String)ds.getAttributesValue("art_description_html") : null;
        // 音声再生時間
        try {
            // This uses the same parse-or-null rule, and the result is stored as a column through
            // the setter-only field.
            this.voice_playback_time = new Integer((String)ds.getAttributesValue("voice_playback_time"));
        } catch (NumberFormatException e) {
            this.voice_playback_time = null;
        }
        
    }

    /**
     * Stores the audio both in memory and as an encrypted file, and records the file's key name
     * and source URL. Callers must pass a Context so the key store manager can be obtained.
     */
    public void setVoice_file(Context context, byte[] b, String url) {
        // Null or empty bytes, or an empty URL, return early and leave all three voice fields as
        // they were, so earlier audio is kept.
        if (b == null || b.length == 0 || StringUtil.isEmpty(url)) {
            return;
        }

        // Each call makes a new name, "musenavi_audio_" followed by a random UUID string, so
        // calling it twice gives two different names.
        String key = "musenavi_audio_" + UUID.randomUUID().toString();

        // All three fields are set before encrypting, so the catch block below can reset them
        // together if encryption fails.
        this.voice_file = b;
        this.voice_file_url = url;
        this.voice_file_path = key;

        try {
            AndroidKeyStoreManager androidKeyStoreManager = AndroidKeyStoreManager.getInstance(context);
            // The encrypted file is stored under the key name that was just put in
            // voice_file_path, which is the name getVoice_file later passes to decryptFile.
            androidKeyStoreManager.encryptFile(this.voice_file_path, b);
        } catch (Exception e) {
            e.printStackTrace();

            // On any failure all three fields are cleared, so voice_file_path never names a file
            // this call failed to write. Any earlier voice values are lost as well.
            this.voice_file = null;
            this.voice_file_path = null;
            this.voice_file_url = null;
        }
    }

    /**
     * Returns the cached bytes when present, and otherwise decrypts the file named by
     * voice_file_path. It needs a Context for the same reason as setVoice_file.
     */
    public byte[] getVoice_file(Context context) {
        // 未読み込みの場合のみ暗号化ファイルから復号する
        if (this.voice_file_path != null
                && this.voice_file_path.length() > 0
                && (this.voice_file == null || this.voice_file.length == 0)) {
            try {
                AndroidKeyStoreManager androidKeyStoreManager = AndroidKeyStoreManager.getInstance(context);
                // After a successful decrypt the bytes are cached in voice_file, so later calls
                // skip decryption because the length check above fails.
                this.voice_file = androidKeyStoreManager.decryptFile(this.voice_file_path);
            } catch (Exception e) {
                // If decryption fails, voice_file keeps its previous null or empty value, and that
                // value is what gets returned.
                e.printStackTrace();
            }
        }
        // The result is null when no path was ever set or when decryption failed. Callers must
        // check for null before playing the audio.
        return this.voice_file;
    }
}
