/*
 * Holds one language's copy of a category record in category_multi_lang. The row has a generated
 * integer key, and the pair of record code and language code is unique, which allows at most one
 * row per category per language. The shared category columns come from CategoryBaseTable and are
 * filled from RKZTableData by the super constructor. getCategoryTable turns a row back into a
 * plain CategoryTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * カテゴリ多言語 Entity
 */
@Data
@EqualsAndHashCode(callSuper = false, exclude={})
@ToString()
@DatabaseTable(tableName = "category_multi_lang")
public class CategoryMultiLangTable extends CategoryBaseTable {

    /** ID [PK] */
    @DatabaseField(canBeNull = false, generatedId = true)
    protected Integer id;

    /** コード [UK] */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String code;

    /** 多言語コード [UK] */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String multi_lang_code;

    /** for ORMLite */
    public CategoryMultiLangTable(){}

    /** Constructor */
    public CategoryMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
        // The base constructor fills the inherited category columns before the code and the
        // caller's language code complete the unique pair.
        super(data);
        code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    // Copies the code and the inherited columns into a new CategoryTable. id and multi_lang_code
    // are not carried over, so the result does not record which language it came from.
    public CategoryTable getCategoryTable() {
        CategoryTable entity = new CategoryTable();
        entity.setCode(code);
        entity.setName(name);
        entity.setImage(image);
        entity.setMap_guide_flg(map_guide_flg);
        entity.setSpot_id(spot_id);
        entity.setImage_url(image_url);
        entity.setSort_no(sort_no);
        return entity;
    }
}
