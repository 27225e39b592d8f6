/*
 * Maps one voice_command row for ORMLite with code as the primary key; the RKZTableData
 * constructor lets the base class read the command fields, then takes the record's code.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * callSuper is false, so equals and hashCode look only at code.
 */
@Data
@DatabaseTable(tableName="voice_command")
@EqualsAndHashCode(callSuper = false)
public class VoiceCommandTable extends VoiceCommandBaseTable {
	
	@DatabaseField(id=true, canBeNull=false)
	private String code;	// コード 必須

	/**
	 * コンストラクタ
	 */
	public VoiceCommandTable(){
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param code コード
	 */
	public VoiceCommandTable(String code){
		this.code = code;
	}

	/**
	 * コンストラクタ
	 * 
	 * @param data RKZTableData
	 */
	public VoiceCommandTable(@NonNull RKZTableData data){
		super(data);
		code = data.getCode();
	}
}
