/*
 * Records a played exhibit as a played_exhibit row keyed by its CMS code. It is built either from
 * a bare code or from CMS data, reading the exhibit attribute.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

/**
 * 再生済み展示IDデータエンティティクラス
 */
@DatabaseTable (tableName = "played_exhibit")
public @Data class PlayedExhibitTable {
    /** code */
    @DatabaseField (id=true, canBeNull = false)
    private String code;

    /** 再生された展示ID */
    @DatabaseField
    private String exhibit;

    // デフォルトコンストラクタ
    public PlayedExhibitTable() {
    }

    /**
     * コード指定のコンストラクタ
     */
    public PlayedExhibitTable(String code) {
        this.code = code;
    }

    /**
     * CMSデータからのコンストラクタ
     */
    public PlayedExhibitTable(@NonNull RKZTableData data) {
        this.code = data.getCode();
        // A missing attribute leaves exhibit null. A non-null value is cast to String, so a value
        // of any other type throws ClassCastException.
        this.exhibit = data.getAttributesValue("exhibit")!=null? (String)data.getAttributesValue("exhibit") : null;
    }
}
