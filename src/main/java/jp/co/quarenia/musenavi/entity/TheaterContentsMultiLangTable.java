/*
 * Per-language variant of theater contents. Each row is keyed by a generated id, and the pair code
 * and multi_lang_code is unique, so a code has at most one row per language.
 * getTheaterContentsTable turns a row into a TheaterContentsTable with the same content fields,
 * leaving out the id and the language code.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@Data
@DatabaseTable(tableName = "theater_contents_multi_lang")
public class TheaterContentsMultiLangTable extends TheaterContentsBaseTable {
    @DatabaseField(canBeNull = false, generatedId = true)
    protected Integer id;
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String  code;
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String  multi_lang_code;

    public TheaterContentsMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
        super(data);
        this.code            = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    public TheaterContentsMultiLangTable() {
    }

    public TheaterContentsTable getTheaterContentsTable() {
        TheaterContentsTable table   = new TheaterContentsTable();
        table.setCode(this.code);
        table.setName(this.name);
        // Assigned directly to the field, so the copy shares this row's byte array and any audio
        // it has already decrypted.
        table.voice_file = this.voice_file;
        table.setVoice_file_path(this.voice_file_path);
        table.setVoice_file_url(this.voice_file_url);
        table.setSort_no(this.sort_no);
        return table;
    }
}
