/*
 * Holds one language variant of a current-location entry as a position_multi_lang row with a
 * generated id, unique on the pair of CMS code and language code. It is built from a language code
 * plus CMS data, and getPositionTable copies it into a language-free PositionTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

/**
 * 現在地 多言語対応エンティティクラス
 */
@DatabaseTable (tableName = "position_multi_lang")
public @Data class PositionMultiLangTable extends PositionBaseTable {
    /** DB上のKEY */
    @DatabaseField (canBeNull = false, generatedId = true)
    protected Integer id;

    /** コード */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String code;

    // Together with code, this field forms a unique combination, so each code has at most one row
    // per language.
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String multi_lang_code;

    // デフォルトコンストラクタ
    public PositionMultiLangTable() {
    }

    /**
     * コンストラクタ
     */
    public PositionMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
        super(data);
        this.code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /**
     * 言語データを除いたデータモデルを返す
     */
    public PositionTable getPositionTable() {
        // Copies code and all eight base fields by value. Only id and multi_lang_code are left
        // behind. Rows ("A", "en") and ("A", "ja") both give a PositionTable with code "A".
        PositionTable pt = new PositionTable();
        pt.setCode(this.code);
        pt.setName(this.name);
        pt.setAddress(this.address);
        pt.setPosition(this.position);
        pt.setLocal_map_id(this.local_map_id);
        pt.setX_coordinate(this.x_coordinate);
        pt.setY_coordinate(this.y_coordinate);
        pt.setTap_height(this.tap_height);
        pt.setTap_width(this.tap_width);

        return pt;
    }
}
