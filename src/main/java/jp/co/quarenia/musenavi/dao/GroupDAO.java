/*
 * Reads and writes GroupTable rows through ORMLite, one static method per operation. Each method
 * builds its own DatabaseHelper from the Context, gets the String-keyed DAO, makes one library
 * call and closes the helper in finally, so no connection outlives a call. Exceptions are logged
 * under TAG and become null for reads or false for writes. Methods are static synchronized, so
 * within this class only one runs at a time.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.GroupTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class GroupDAO {
	
	private static final String TAG = "GroupDAO";

	/**
	 * Private so the class is never instantiated; every member is static.
	 */
	private GroupDAO() {}
	
	/**
	 * 主キーより、テーブルの情報を取得します。
	 * 
	 * @param context
	 * @param exhibit_cd 主キー
	 * @return 該当レコード(エラー時はnull)
	 */
	public static synchronized GroupTable selectByCode(Context context, String exhibit_cd) {
		
		// Null comes both from a failure and from a key with no row, because queryForId returns
		// null when nothing matches, so callers cannot tell the two apart.
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupTable, String> dao = 
					db.getDao(GroupTable.class);
			return dao.queryForId(exhibit_cd);			
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			db.close();
		}

	}

	public static synchronized List<GroupTable> selectAll(Context context) {
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupTable, String> dao = 
					db.getDao(GroupTable.class);
			
			// インスタンス化(オブジェクト関係マッピング)したデータを取得する。
			return dao.queryForAll();
			
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			db.close();
		}

	}
	
	/**
	 * 1レコード更新・登録します。
	 * 
	 * @param context
	 * @param table
	 * @return 成功フラグ
	 */
	public static synchronized boolean insertOrUpdate(Context context,
			GroupTable table) {

		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);

		try {
			Dao<GroupTable, String> dao =
					db.getDao(GroupTable.class);

			// createOrUpdate looks the entity's id up and inserts the row when absent, otherwise
			// updates it.
			dao.createOrUpdate(table);
			
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			db.close();
		}

		return ret;
	}

	/**
	 * 複数レコードを更新・登録します
	 * @param context
	 * @param tableList
	 * @return 成功フラグ
	 */
	public static synchronized boolean insertOrUpdate(Context context,
			List<GroupTable> tableList) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupTable, String> dao =
					db.getDao(GroupTable.class);
			
			// No transaction wraps the loop: if the third element fails, the first two stay
			// written and false is returned. A null list throws inside the try and also gives
			// false; an empty list writes nothing and gives true.
			for(GroupTable table:tableList){
				dao.createOrUpdate(table);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			db.close();
		}
		
		return ret;
	}
	
	/**
	 * 1レコードを削除します
	 * @param context
	 * @param primaryValue
	 * @return　成功・失敗(true:成功　false:失敗)
	 */
	public static synchronized boolean delete(Context context, String primaryValue) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupTable, String> dao =
					db.getDao(GroupTable.class);
			// The deleted-row count is discarded, so true comes back even when no row has this id.
			dao.deleteById(primaryValue);
			
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生", e);
			ret = false;
		} finally {
			db.close();
		}
		
		return ret;
	}
	
	/**
	 * このテーブルのすべてのデータを削除します
	 * @param context
	 * @return　成功・失敗(true:成功　false:失敗)
	 */
	public static synchronized boolean deleteAll(Context context) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			// 指定したテーブルを初期化
			TableUtils.dropTable(db.getConnectionSource(),GroupTable.class, true);
			// Rows are cleared by dropping the table, with drop errors ignored, then recreating it
			// from the GroupTable mapping; after a successful drop, a failed create leaves no
			// table and returns false.
			TableUtils.createTable(db.getConnectionSource(), GroupTable.class);
			
			
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生", e);
			ret = false;
		} finally {
			db.close();
		}
		
		return ret;
	}
	
	/**
	 * 1レコードを削除します
	 * @param context
	 * @param table
	 * @return　成功・失敗(true:成功　false:失敗)
	 */
	public static synchronized boolean delete(Context context, GroupTable table) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupTable, String> dao =
					db.getDao(GroupTable.class);
			// Matches by the id held in the entity; its other field values play no part.
			dao.delete(table);
			
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生", e);
			ret = false;
		} finally {
			db.close();
		}
		
		return ret;
	}
	
	/**
	 * 複数レコードを削除します
	 * @param context
	 * @param tableList
	 * @return　成功・失敗(true:成功　false:失敗)
	 */
	public static synchronized boolean delete(Context context, List<GroupTable> tableList) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupTable, String> dao =
					db.getDao(GroupTable.class);
			dao.delete(tableList);
			
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生", e);
			ret = false;
		} finally {
			db.close();
		}
		
		return ret;
	}
	

}
