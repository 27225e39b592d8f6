/*
 * Holds the fields shared by theater-contents rows and keeps their audio on the device in
 * encrypted form instead of in the database. A row is filled from an RKZTableData record or left
 * empty for ORMLite to populate. setVoice_file writes the bytes through AndroidKeyStoreManager and
 * records the generated path. getVoice_file later reads the bytes back from that path when none
 * are held in memory. ORMLite stores only annotated fields, so after a row is loaded its audio is
 * reached through voice_file_path alone.
 */
package jp.co.quarenia.musenavi.entity;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;

import java.util.Arrays;
import java.util.UUID;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.util.AndroidKeyStoreManager;

import lombok.Data;
import lombok.NonNull;

@Data
public class TheaterContentsBaseTable {
    @DatabaseField(canBeNull = false)
    protected String  name;
    /**
     * Not a database column, so after a row is loaded this stays empty until getVoice_file
     * decrypts it.
     */
    protected byte [] voice_file;
    @DatabaseField
    protected String  voice_file_path;
    /**
     * Not stored in the database; it is set from the source record's attribute or by
     * setVoice_file.
     */
    protected String  voice_file_url;
    @DatabaseField(canBeNull = false)
    protected Integer sort_no;

    // Stores the audio encrypted under a generated file name; on failure the voice fields are cleared.
    public void setVoice_file(Context context, byte[] data, String voice_file_url) {
        if (data == null || data.length == 0){
            return;
        }
        if (StringUtil.isEmpty(voice_file_url)) {
            return;
        }
        // Each call makes a new random name, so storing audio a second time gives the row a new
        // path.
        String path = "musenavi_audio_" + UUID.randomUUID().toString();
        voice_file = data;
        this.voice_file_url = voice_file_url;
        voice_file_path = path;

        // The fields are set first so the path is ready for encryption; if it throws, all three
        // are reset to null together.
        try {
            AndroidKeyStoreManager.getInstance(context).encryptFile(voice_file_path, data);
        } catch (Exception e) {
            e.printStackTrace();
            voice_file = null;
            voice_file_path = null;
            this.voice_file_url = null;
        }
    }

    /**
     * Decrypts only when a path is recorded and no bytes are cached. The result is kept in
     * voice_file, so later calls skip decryption. On failure, whatever was cached (null or empty)
     * is returned.
     */
    public byte[] getVoice_file(Context context) {
        if (voice_file_path != null && voice_file_path.length() > 0) {
            if (voice_file == null || voice_file.length == 0) {
                try {
                    voice_file = AndroidKeyStoreManager.getInstance(context).decryptFile(voice_file_path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return voice_file;
    }

    public TheaterContentsBaseTable(@NonNull RKZTableData data) {
        this.name       = data.getName();
        this.sort_no    = data.getSortNo();
        // The attribute is cast to String; when it is absent the field stays null.
        this.voice_file_url  = data.getAttributesValue("voice_file_url") != null ? (String)  data.getAttributesValue ("voice_file_url") : null;
    }

    public TheaterContentsBaseTable() {
    }

}
