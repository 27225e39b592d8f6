/*
 * Maps one theater row for ORMLite with code as the primary key; the RKZTableData constructor lets
 * TheaterBaseTable read the shared columns, then copies the record's code.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * equals and hashCode use only code, because callSuper is false.
 */
@Data
@DatabaseTable(tableName="theater")
@EqualsAndHashCode(callSuper = false)
public class TheaterTable extends TheaterBaseTable {

	@DatabaseField(id=true, canBeNull=false)
	private String code;	// コード 必須
	
	/**
	 * コンストラクタ
	 */
	public TheaterTable(){
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param code コード
	 */
	public TheaterTable(String code){
		this.code = code;
	}

	/**
	 * コンストラクタ
	 * 
	 * @param data RKZTableData
	 */
	public TheaterTable(@NonNull RKZTableData data){
		super(data);
		
		code = data.getCode();
	}
}
