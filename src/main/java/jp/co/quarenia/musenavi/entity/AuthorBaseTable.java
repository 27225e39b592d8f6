/*
 * Holds the author fields shared by the plain and per-language author tables, filled from an
 * RKZTableData record whose attributes are read as strings and parsed where numeric.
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
public class AuthorBaseTable {

	@DatabaseField(canBeNull = false)
	protected String name;

	@DatabaseField
	protected String name_furi;

	/**
	 * Stored as a blob column; the RKZTableData constructor never fills it.
	 */
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	protected byte[] image;

	@DatabaseField
	protected Integer year_of_birth;

	@DatabaseField
	protected Integer year_of_death;

	@DatabaseField
	protected String description;

	protected String image_url;

	public AuthorBaseTable() {}

	public AuthorBaseTable(@NonNull RKZTableData data) {
		name = data.getName();
		name_furi = data.getAttributesValue("name_furi") != null? (String)data.getAttributesValue("name_furi"): null;
		image_url = data.getAttributesValue("image_url") != null? (String)data.getAttributesValue("image_url"): null;
		// A missing or non-numeric year, such as null or "c.1850", makes the Integer constructor
		// throw NumberFormatException, which leaves the field null instead of failing the record.
		try {
			year_of_birth = new Integer((String)data.getAttributesValue("year_of_birth"));
		} catch (NumberFormatException e) {
			year_of_birth = null;
		}
		try {
			year_of_death = new Integer((String)data.getAttributesValue("year_of_death"));
		} catch (NumberFormatException e) {
			year_of_death = null;
		}
		description = data.getAttributesValue("description") != null? (String)data.getAttributesValue("description"): null;
	}
}
