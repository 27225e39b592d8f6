/*
 * Reads and writes GroupSpotTable rows through ORMLite and finds the rows that share both an
 * exhibit code and a group code. Every method creates its own DatabaseHelper from the Context,
 * obtains the String-keyed DAO, runs one operation and closes the helper in finally. Any exception
 * is logged under TAG and mapped to null for queries or false for writes. Methods are static
 * synchronized, so calls into this class are serialized on its class lock.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.GroupSpotTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class GroupSpotDAO {
	
	private static final String TAG = "GroupSpotDAO";

	/**
	 * Private so no instance is ever created.
	 */
	private GroupSpotDAO() {}
	
	/**
	 * Fetches one row by primary key; null means either no such key or an error, since queryForId
	 * returns null for a miss.
	 */
	public static synchronized GroupSpotTable selectByCode(Context context, String exhibit_cd) {
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupSpotTable, String> dao = 
					db.getDao(GroupSpotTable.class);
			return dao.queryForId(exhibit_cd);			
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			db.close();
		}

	}

	/**
	 * Loads every row; an empty table yields an empty list, so null signals only a failure.
	 */
	public static synchronized List<GroupSpotTable> selectAll(Context context) {
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupSpotTable, String> dao = 
					db.getDao(GroupSpotTable.class);
			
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
			GroupSpotTable table) {

		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);

		try {
			Dao<GroupSpotTable, String> dao =
					db.getDao(GroupSpotTable.class);

			// Inserts if the entity's id is not yet stored, otherwise updates the stored row.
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
			List<GroupSpotTable> tableList) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupSpotTable, String> dao =
					db.getDao(GroupSpotTable.class);
			
			// Without a transaction, a failure on one element keeps the rows written before it and
			// returns false; a null list is caught and gives false, and an empty list gives true.
			for(GroupSpotTable table:tableList){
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
			Dao<GroupSpotTable, String> dao =
					db.getDao(GroupSpotTable.class);
			// The count of deleted rows is not checked, so a nonexistent id still returns true.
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
			TableUtils.dropTable(db.getConnectionSource(),GroupSpotTable.class, true);
			// Clears the table by dropping it, ignoring drop errors, and recreating it from the
			// GroupSpotTable mapping; a create failure after a successful drop leaves no table and
			// returns false.
			TableUtils.createTable(db.getConnectionSource(), GroupSpotTable.class);
			
			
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
	public static synchronized boolean delete(Context context, GroupSpotTable table) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupSpotTable, String> dao =
					db.getDao(GroupSpotTable.class);
			// Matches solely on the id in the entity passed in.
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
	public static synchronized boolean delete(Context context, List<GroupSpotTable> tableList) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<GroupSpotTable, String> dao =
					db.getDao(GroupSpotTable.class);
			// The list is handed to one library call that deletes by each entity's id.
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
	 * 企画コードとグループコードに一致するレコード一覧を取得します。
	 * 
	 * @param context
	 * @param whereExhibitCode 企画コード
	 * @param whereGroupCode グループコード
	 * @return レコード一覧(エラー時はnull)
	 */
	public static synchronized List<GroupSpotTable> select(Context context,
			String whereExhibitCode, String whereGroupCode) {

		DatabaseHelper db = new DatabaseHelper(context);

		try {
			Dao<GroupSpotTable, String> dao =
					db.getDao(GroupSpotTable.class);
			
			QueryBuilder<GroupSpotTable, String> queryBuilder = dao.queryBuilder();
			// Both equalities must hold: a row with exhibit "A" and group "B" matches select(ctx,
			// "A", "B") but not select(ctx, "A", "C"). The strings exhibit and group must be the
			// entity's column names, or the query fails and null is returned.
			PreparedQuery<GroupSpotTable> preparedQuery = queryBuilder.where().eq("exhibit", whereExhibitCode).and().eq("group", whereGroupCode).prepare();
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
