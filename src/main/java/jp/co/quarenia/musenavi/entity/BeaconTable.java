/*
 * ORMLite entity for a beacon, keyed by code, copying name, beacon_id, major, minor and
 * fnets_beacon_key from an RKZTableData record.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@DatabaseTable(tableName = "beacon")
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class BeaconTable {

	/**
	 * Sentinel for major and minor, which are primitive ints and cannot hold null.
	 */
	public static final int INT_ENPTY_VALUE = -1;

	@DatabaseField(id = true, canBeNull = false)
	private String code;

	@DatabaseField(canBeNull = false)
	private String name;

	@DatabaseField(canBeNull = false)
	private String beacon_id;

	@DatabaseField
	private int major;

	@DatabaseField
	private int minor;

	@DatabaseField
	private String fnets_beacon_key;

	public BeaconTable() {}

	public BeaconTable(String code) {
		this.code = code;
	}

	public BeaconTable(@NonNull RKZTableData data) {
		code = data.getCode();
		name = data.getName();
		beacon_id = (String)data.getAttributesValue("beacon_id");
		// Any failure, whether a missing value, non-numeric text or a non-String attribute, falls
		// back to -1; e.g. "12" gives 12 and "abc" gives -1.
		try {
			major = (int)Integer.parseInt((String)data.getAttributesValue("major"));
		} catch (Exception e) {
			major = INT_ENPTY_VALUE;
		}
		try {
			minor = (int)Integer.parseInt((String)data.getAttributesValue("minor"));
		} catch (Exception e) {
			minor = INT_ENPTY_VALUE;
		}

		fnets_beacon_key = data.getAttributesValue("fnets_beacon_key") != null? (String)data.getAttributesValue("fnets_beacon_key"): null;
	}
}
