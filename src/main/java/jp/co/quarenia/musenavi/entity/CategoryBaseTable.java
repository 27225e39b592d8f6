/*
 * Holds category fields built from an RKZTableData record, parsing the numeric flag and taking the
 * sort order from the record itself.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode(callSuper=false)
@ToString
public class CategoryBaseTable {

	@DatabaseField(canBeNull = false)
	protected String name;

	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	protected byte[] image;

	@DatabaseField
	protected Integer map_guide_flg;

	@DatabaseField
	protected String spot_id;

	protected String image_url;

	@DatabaseField(canBeNull = false)
	protected Integer sort_no;

	public CategoryBaseTable() {}

	public CategoryBaseTable(@NonNull RKZTableData data) {
		name = data.getName();
		// A missing or non-numeric flag throws NumberFormatException and leaves map_guide_flg
		// null.
		try {
			map_guide_flg = new Integer((String)data.getAttributesValue("map_guide_flg"));
		} catch (NumberFormatException e) {
			map_guide_flg = null;
		}
		spot_id = data.getAttributesValue("spot_id") != null? (String)data.getAttributesValue("spot_id"): null;
		image_url = data.getAttributesValue("image_url") != null? (String)data.getAttributesValue("image_url"): null;
		// Comes from the record's own sort number, not an attribute, and the column is declared
		// non-null.
		sort_no = data.getSortNo();
	}
}
