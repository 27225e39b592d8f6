/*
 * Maps one theater_schedule row for ORMLite, keyed by code as the primary key; the RKZTableData
 * constructor fills the inherited columns first, then takes the record's code.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * Since callSuper is false, equals and hashCode compare only code, so inherited columns never
 * affect equality.
 */
@Data
@DatabaseTable(tableName="theater_schedule")
@EqualsAndHashCode(callSuper = false)
public class TheaterScheduleTable extends TheaterScheduleBaseTable {
	
	@DatabaseField(id=true, canBeNull=false)
	private String code;	// コード 必須
	
	/**
	 * コンストラクタ
	 */
	public TheaterScheduleTable(){
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param code コード
	 */
	public TheaterScheduleTable(String code){
		this.code = code;
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param data RKZTableData
	 */
	public TheaterScheduleTable(@NonNull RKZTableData data){
		super(data);

		code = data.getCode();
	}
}
