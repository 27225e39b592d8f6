/*
 * Holds the columns shared by the position tables: name, address, an optional position string, a
 * local map id, x and y coordinates, and a tap area height and width. The CMS constructor fills
 * every field from one RKZTableData. Numeric attributes are parsed from strings and fall back to
 * null.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.musenavi.util.StringUtil;

import lombok.Data;
import lombok.NonNull;

/**
 * 現在地基底エンティティクラス
 */
public @Data class PositionBaseTable {

    /** 名前 */
    @DatabaseField(canBeNull = false)
    protected String name;

    /** 住所 */
    @DatabaseField(canBeNull = false)
    protected String address;

    /** 位置情報 */
    @DatabaseField
    protected String position;

    /** 地図ID */
    @DatabaseField
    protected String local_map_id;

    /** X座標 */
    @DatabaseField
    protected Integer x_coordinate;

    /** Y座標 */
    @DatabaseField
    protected Integer y_coordinate;

    /** タップ領域(高さ) */
    @DatabaseField
    protected Integer tap_height;

    /** タップ領域(幅) */
    @DatabaseField
    protected Integer tap_width;

    // デフォルトコンストラクタ
    public PositionBaseTable() {
    }

    /**
     * CMSデータからのコンストラクタ
     */
    public PositionBaseTable(@NonNull RKZTableData data) {
        this.name = data.getName();
        // The address is composed by StringUtil.setAddress from zip code, state name and two
        // address lines. The column is declared not-null.
        this.address = StringUtil.setAddress((String)data.getAttributesValue("zip_cd"),
                                            (String)data.getAttributesValue("state_cd_name"),
                                            (String)data.getAttributesValue("address1"),
                                            (String)data.getAttributesValue("address2"));

        this.position = data.getAttributesValue("position")!=null? (String)data.getAttributesValue("position") : null;
        this.local_map_id = data.getAttributesValue("local_map_id")!=null? (String)data.getAttributesValue("local_map_id") : null;
        try {
            // Integer(String) throws NumberFormatException for null, empty or non-integer text.
            // Missing or malformed attributes therefore become null: "120" gives 120, while "12.5"
            // or "" gives null. Each of the four numeric fields is parsed in its own try block, so
            // one bad value does not clear the others.
            this.x_coordinate = new Integer((String)data.getAttributesValue("x_coordinate"));
        } catch (NumberFormatException e) {
            this.x_coordinate = null;
        }
        try {
            this.y_coordinate = new Integer((String)data.getAttributesValue("y_coordinate"));
        } catch (NumberFormatException e) {
            this.y_coordinate = null;
        }
        try {
            this.tap_height = new Integer((String)data.getAttributesValue("tap_height"));
        } catch (NumberFormatException e) {
            this.tap_height = null;
        }
        try {
            this.tap_width = new Integer((String)data.getAttributesValue("tap_width"));
        } catch (NumberFormatException e) {
            this.tap_width = null;
        }
    }
}
