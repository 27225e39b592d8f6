/*
 * Wraps every ThemeTable access the code shows in static, synchronized methods: key lookups, full
 * reads, upserts, deletes, a full reset, a date-window query and a sorted read. Each call creates
 * a DatabaseHelper, gets the String-keyed Dao or connection source, performs one ORMLite operation
 * and closes the helper in finally. Nothing is cached between calls. Errors are logged under TAG
 * and turned into null for reads or false for writes, so callers must check the return value
 * rather than catch exceptions.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class ThemeDAO {
	

	private static final String TAG = "ThemeDAO";

	/**
	 * Only the static methods are meant to be used, so instances cannot be created.
	 */
	private ThemeDAO(){}

	/**
	 * A null result covers both an unknown code and a failed query.
	 */
	public static synchronized ThemeTable selectByCode(Context context, String code){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
			return dao.queryForId(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			helper.close();
		}
	}

	public static synchronized List<ThemeTable> selectAll(Context context){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
			return dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			helper.close();
		}
	}


	public static synchronized boolean insertOrUpdate(Context context, ThemeTable themeTable){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
			// Insert when the id is new, update when it already exists.
			dao.createOrUpdate(themeTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}

	public static synchronized boolean insertOrUpdate(Context context, List<ThemeTable> themeTableList){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
			// No transaction wraps the loop, so an exception part-way keeps the rows written
			// before it, skips the rest and returns false.
			for (ThemeTable themeTable : themeTableList) {
				dao.createOrUpdate(themeTable);
			}
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}

	public static synchronized boolean delete(Context context, String code){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
			// A code with no stored row is not an error, so true is returned even when nothing was
			// deleted.
			dao.deleteById(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}

	public static synchronized boolean deleteAll(Context context){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// Empties the table by dropping and recreating it rather than deleting rows. The drop
			// ignores errors, so a missing table does not cause failure. A failed create leaves no
			// table behind.
			TableUtils.dropTable(helper.getConnectionSource(), ThemeTable.class, true);
			TableUtils.createTable(helper.getConnectionSource(), ThemeTable.class);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}

	public static synchronized boolean delete(Context context,ThemeTable themeTable){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
			// Matches the row by the entity's id only.
			dao.delete(themeTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}

	public static synchronized boolean delete(Context context,List<ThemeTable> themeTableList){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
			dao.delete(themeTableList);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}
	
	public static synchronized List<ThemeTable> select(Context context, String sysDate){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
			QueryBuilder<ThemeTable, String> queryBuilder = dao.queryBuilder();
			// Both bounds are inclusive: a row whose release_start or release_end equals sysDate
			// is returned. A row with a null bound never matches, because SQL comparison with null
			// is not true.
			PreparedQuery<ThemeTable> preparedQuery = 
					queryBuilder.where().le("release_start", sysDate).
					and().
					ge("release_end", sysDate).prepare();
			return dao.query(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			helper.close();
		}
	}

	public static synchronized List<ThemeTable> selectAllOrderBySortNum(Context context){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
			// Ascending by sort_no; rows with equal sort_no come back in no defined order.
			QueryBuilder<ThemeTable, String> builder = dao.queryBuilder().orderBy("sort_no", true);
			return builder.query();
		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			helper.close();
		}
	}
}
