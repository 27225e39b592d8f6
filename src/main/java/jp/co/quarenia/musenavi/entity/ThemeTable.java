/*
 * Maps one theme row for ORMLite with code as the primary key, the form
 * ThemeMultiLangTable.getThemeTable also builds; the RKZTableData constructor fills the base
 * columns before the code.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * callSuper is false, so equality rests on code alone.
 */
@Data
@DatabaseTable(tableName="theme")
@EqualsAndHashCode(callSuper = false)
public class ThemeTable extends ThemeBaseTable {
	
	@DatabaseField(id=true, canBeNull=false)
	private String code;	// コード 必須

	/**
	 * コンストラクタ
	 */
	public ThemeTable(){
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param code コード
	 */
	public ThemeTable(String code){
		this.code = code;
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param data RKZTableData
	 */
	public ThemeTable(@NonNull RKZTableData data) {
		super(data);
		
		code = data.getCode();
	}
}
