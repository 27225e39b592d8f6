/*
 * Reads and writes GroupMultiLangTable rows through ORMLite, including a lookup of every row for
 * one language code. Each method opens a fresh DatabaseHelper from the Context, gets the
 * String-keyed DAO, performs one operation and closes the helper in finally. Failures are logged
 * under TAG and reported as null from reads or false from writes, never thrown. All methods are
 * static synchronized on this class, so they run one at a time here but do not block the other DAO
 * classes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.GroupMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class GroupMultiLangDAO {
	
	private static final String TAG = "GroupMultiLangDAO";

	/**
	 * Private constructor keeps this a static-only utility.
	 */
	private GroupMultiLangDAO() {}
	
	/**
	 * Looks up one row by primary key; a missing key and an error both yield null.
	 */
	public static synchronized GroupMultiLangTable selectByCode(Context context, String group_cd) {
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupMultiLangTable, String> dao = 
					db.getDao(GroupMultiLangTable.class);
			return dao.queryForId(group_cd);			
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			db.close();
		}

	}

	/**
	 * Returns every row; an empty table gives an empty list, so null means only that the query
	 * failed.
	 */
	public static synchronized List<GroupMultiLangTable> selectAll(Context context) {
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupMultiLangTable, String> dao = 
					db.getDao(GroupMultiLangTable.class);
			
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
			GroupMultiLangTable table) {

		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);

		try {
			Dao<GroupMultiLangTable, String> dao =
					db.getDao(GroupMultiLangTable.class);

			// Inserts when no row has the entity's id, otherwise overwrites that row.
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
			List<GroupMultiLangTable> tableList) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupMultiLangTable, String> dao =
					db.getDao(GroupMultiLangTable.class);
			
			// Each element is written separately with no enclosing transaction, so a failure
			// midway keeps the earlier writes and returns false; a null list is caught and returns
			// false, an empty one returns true.
			for(GroupMultiLangTable table:tableList){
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
	 * <pre>
	 * 1レコードを削除します
	 * @param context
	 * @param primaryValue
	 * @return　成功・失敗(true:成功　false:失敗)
	 * </pre>
	 */
	public static synchronized boolean delete(Context context, String primaryValue) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupMultiLangTable, String> dao =
					db.getDao(GroupMultiLangTable.class);
			// The number of rows removed is ignored, so an unknown id still returns true.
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
	 * <pre>
	 * このテーブルのすべてのデータを削除します
	 * @param context
	 * @return　成功・失敗(true:成功　false:失敗)
	 * </pre>
	 */
	public static synchronized boolean deleteAll(Context context) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			// 指定したテーブルを初期化
			TableUtils.dropTable(db.getConnectionSource(),GroupMultiLangTable.class, true);
			// Drop runs with errors ignored and create rebuilds the schema from the entity
			// mapping; if create throws after a successful drop, the table is gone and false is
			// returned.
			TableUtils.createTable(db.getConnectionSource(), GroupMultiLangTable.class);
			
			
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生", e);
			ret = false;
		} finally {
			db.close();
		}
		
		return ret;
	}
	
	/**
	 * <pre>
	 * 1レコードを削除します
	 * @param context
	 * @param table
	 * @return　成功・失敗(true:成功　false:失敗)
	 * </pre>
	 */
	public static synchronized boolean delete(Context context, GroupMultiLangTable table) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupMultiLangTable, String> dao =
					db.getDao(GroupMultiLangTable.class);
			// Deletion matches only on the entity's id.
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
	 * <pre>
	 * 複数レコードを削除します
	 * @param context
	 * @param tableList
	 * @return　成功・失敗(true:成功　false:失敗)
	 * </pre>
	 */
	public static synchronized boolean delete(Context context, List<GroupMultiLangTable> tableList) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupMultiLangTable, String> dao =
					db.getDao(GroupMultiLangTable.class);
			// One library call removes all listed entities by their ids.
			dao.delete(tableList);
			
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生", e);
			ret = false;
		} finally {
			db.close();
		}
		
		return ret;
	}
	
	/**
	 * 指定した言語コードのレコード一覧を取得します。
	 * 
	 * @param context
	 * @param lang_cd 言語コード
	 * @return レコード一覧(エラー時はnull)
	 */
	public static synchronized List<GroupMultiLangTable> selectByLang(Context context,String lang_cd) {

		DatabaseHelper db = new DatabaseHelper(context);

		try {
			Dao<GroupMultiLangTable, String> dao =
					db.getDao(GroupMultiLangTable.class);
			
			QueryBuilder<GroupMultiLangTable, String> queryBuilder = dao.queryBuilder();
			// Filters on the column named multi_lang_code, which must match the entity's column
			// name or the query fails and null is returned; a code with no rows gives an empty
			// list, not null.
			PreparedQuery<GroupMultiLangTable> preparedQuery = queryBuilder.where().eq("multi_lang_code", lang_cd).prepare();
            // QueryBuilderに従って検索SQLを発行する
            return dao.query(preparedQuery);
			
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			db.close();
		}

	}

}
