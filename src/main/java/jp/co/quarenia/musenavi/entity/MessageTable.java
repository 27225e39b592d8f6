/*
 * Maps a guide message to the message table, with its CMS code as the primary key. Instances come
 * from CMS data, from a bare code, or from MessageMultiLangTable.getMessageTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

/**
 * 総合案内メッセージエンティティクラス
 */
@DatabaseTable (tableName = "message")
public @Data class MessageTable extends MessageBaseTable {
    /** コード */
    @DatabaseField (id=true, canBeNull = false)
    private String code;

    // デフォルトコンストラクタ
    public MessageTable() {
    }

    /**
     * コード指定のコンストラクタ
     */
    public MessageTable(String code) {
        // Only the key is set, and the fields inherited from MessageBaseTable stay unset.
        this.code = code;
    }

    /**
     * CMSデータからのコンストラクタ
     */
    public MessageTable(@NonNull RKZTableData data) {
        super(data);
        this.code = data.getCode();
    }
}
