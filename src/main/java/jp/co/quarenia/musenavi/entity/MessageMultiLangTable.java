/*
 * Holds one language variant of a guide message as a message_multi_lang row with a generated id.
 * Rows are built from CMS data plus a language code, and getMessageTable turns a row back into a
 * language-free MessageTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

/**
 * 総合案内メッセージ 多言語対応エンティティクラス
 */
@DatabaseTable (tableName = "message_multi_lang")
public @Data class MessageMultiLangTable extends MessageBaseTable {
    /** DB上のKEY */
    @DatabaseField (canBeNull = false, generatedId = true)
    protected Integer id;

    // This field and multi_lang_code form one unique combination, so a code can appear once per
    // language, such as ("A", "en") and ("A", "ja").
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String code;

    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String multi_lang_code;

    // デフォルトコンストラクタ
    public MessageMultiLangTable() {
    }

    /**
     * コンストラクタ
     */
    public MessageMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
        super(data);
        this.code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /**
     * 言語データを除いたデータモデルを返す
     */
    public MessageTable getMessageTable() {
        // Copies only code, title and body. The id and language code are dropped, so every
        // language row of one code yields the same key.
        MessageTable mt = new MessageTable();
        mt.setCode(this.code);
        mt.setTitle(this.title);
        mt.setBody(this.body);

        return mt;
    }
}
