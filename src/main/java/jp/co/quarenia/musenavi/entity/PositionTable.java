/*
 * Maps a current location to the position table, with the CMS code as primary key. It is built
 * from a bare code, from CMS data, or from PositionMultiLangTable.getPositionTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

/**
 * 現在地エンティティクラス
 */
@DatabaseTable (tableName = "position")
public @Data class PositionTable extends PositionBaseTable {
    /** コード */
    @DatabaseField (id=true, canBeNull = false)
    private String code;

    // デフォルトコンストラクタ
    public PositionTable() {
    }

    /**
     * コード指定のコンストラクタ
     */
    public PositionTable(String code) {
        // Only the primary key is set, and the inherited position fields stay null.
        this.code = code;
    }

    /**
     * CMSデータからのコンストラクタ
     */
    public PositionTable(@NonNull RKZTableData data) {
        super(data);
        this.code = data.getCode();
    }
}
