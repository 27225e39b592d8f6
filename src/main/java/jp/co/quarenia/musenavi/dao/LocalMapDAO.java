/*
 * Reads and writes LocalMapTable rows through ORMLite and adds a row count and a list sorted by
 * sort_no. Each method opens a new DatabaseHelper from the Context, gets the String-keyed DAO,
 * does one operation and closes the helper in finally. Exceptions are logged under TAG and
 * returned as null from reads and the count, or false from writes. All methods are static
 * synchronized, so only one runs at a time within this class.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.LocalMapTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class LocalMapDAO {
	
	private static final String TAG = "LocalMapDAO";

	/**
	 * Private so the class is used only through its static methods.
	 */
	private LocalMapDAO() {}
	
	/**
	 * 主キーより、テーブルの情報を取得します。
	 * 
	 * @param context
	 * @param groupCode 主キー
	 * @return 該当レコード(エラー時はnull)
	 */
	public static synchronized LocalMapTable selectByCode(Context context, String groupCode) {
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<LocalMapTable, String> dao = 
					db.getDao(LocalMapTable.class);
			// Null is returned both when groupCode has no row and when the query fails.
			return dao.queryForId(groupCode);			
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			db.close();
		}

	}
	
	/**
	 * Returns all rows unsorted; an empty table gives an empty list, so null marks only a failure.
	 */
	public static synchronized List<LocalMapTable> selectAll(Context context) {
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<LocalMapTable, String> dao = 
					db.getDao(LocalMapTable.class);
			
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
			LocalMapTable table) {

		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);

		try {
			Dao<LocalMapTable, String> dao =
					db.getDao(LocalMapTable.class);

			// Adds the row when its id is absent, otherwise replaces the stored values.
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
			List<LocalMapTable> tableList) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<LocalMapTable, String> dao =
					db.getDao(LocalMapTable.class);
			
			// Elements are saved one by one outside any transaction: if the third fails, the first
			// two remain saved and false is returned. A null list is caught and gives false; an
			// empty list gives true.
			for(LocalMapTable table:tableList){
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
			Dao<LocalMapTable, String> dao =
					db.getDao(LocalMapTable.class);
			// The deleted-row count is dropped, so true is returned even if the id did not exist.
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
			TableUtils.dropTable(db.getConnectionSource(),LocalMapTable.class, true);
			// Drop ignores its own errors, then create rebuilds the table from the LocalMapTable
			// mapping; if create fails after a successful drop, no table remains and false is
			// returned.
			TableUtils.createTable(db.getConnectionSource(), LocalMapTable.class);
			
			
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
	public static synchronized boolean delete(Context context, LocalMapTable table) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<LocalMapTable, String> dao =
					db.getDao(LocalMapTable.class);
			// Removes by the entity's id only.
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
	public static synchronized boolean delete(Context context, List<LocalMapTable> tableList) {
		
		boolean ret = true;
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<LocalMapTable, String> dao =
					db.getDao(LocalMapTable.class);
			// Deletes every listed entity by id in a single library call.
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
	 * Returns a boxed Long so that null can mark a failure; an empty table gives 0.
	 */
	public static synchronized Long selectCountAll(Context context) {
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<LocalMapTable, String> dao = 
					db.getDao(LocalMapTable.class);
			
			QueryBuilder<LocalMapTable, String> queryBuilder = dao.queryBuilder();
		    // Makes the builder produce SELECT COUNT(*) instead of full rows, which is the query
		    // form countOf expects.
		    queryBuilder.setCountOf(true);
		    
		    PreparedQuery<LocalMapTable> preparedQuery = queryBuilder.prepare();
		    
		    // 全レコードの件数を取得する。
		    return dao.countOf(preparedQuery);
			
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			db.close();
		}

	}
	
	/**
	 * すべてのデータをsort_noの昇順に並べた一覧を取得します。
	 * @param context
	 * @return　レコード一覧(エラー時はnull)
	 */
	public static synchronized List<LocalMapTable> selectAllOrderBySortNum(Context context) {
		
		DatabaseHelper db = new DatabaseHelper(context);
		
		try {
			Dao<LocalMapTable, String> dao = 
					db.getDao(LocalMapTable.class);
			
			// The true argument sorts sort_no ascending, so values 3, 1, 2 come back as 1, 2, 3;
			// rows with equal sort_no have no fixed order among themselves.
			QueryBuilder<LocalMapTable, String> queryBuilder = dao.queryBuilder().orderBy("sort_no",true);
	        List<LocalMapTable> tableList = queryBuilder.query();
	        
			
			
			
		    // The list is fully loaded by query(), so it stays usable after finally closes the
		    // helper.
		    return tableList;
			
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			db.close();
		}

	}

}
