/*
 * Holds the name and display order shared by route search result tables. It has no table
 * annotation of its own, so these columns are stored through subclasses.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

/**
 * ルート探索結果基底エンティティクラス
 */
public @Data class RouteBaseTable {
    /** 名前 */
    @DatabaseField(canBeNull = false)
    protected String name;

    /** 表示順 */
    @DatabaseField(canBeNull = false)
    protected Integer sort_no;

    // デフォルトコンストラクタ
    public RouteBaseTable() {
    }

    /**
     * CMSデータからのコンストラクタ
     */
    public RouteBaseTable(@NonNull RKZTableData data) {
        this.name = data.getName();
        // Both columns are not-null, so a null sort number from the CMS cannot be stored.
        this.sort_no = data.getSortNo();
    }
}
