/*
 * Serves the ThemeMultiLangTable entity with the same static, synchronized pattern used for
 * themes: it reads by key, by language code, by release window or sorted, and it upserts, deletes
 * and resets. Each method builds a fresh DatabaseHelper, asks it for the String-keyed Dao (or the
 * connection source for the reset), runs a single ORMLite call and closes the helper in finally.
 * Exceptions never reach the caller; they are logged and returned as null or false. The
 * class-level lock serializes calls to this class only.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.ThemeMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class ThemeMultiLangDAO {


	private static final String TAG = "ThemeMultiLangDAO";

	/**
	 * Instances are not needed because every method is static.
	 */
	private ThemeMultiLangDAO(){}

	/**
	 * Returns null both when no row has this code and when the query throws.
	 */
	public static synchronized ThemeMultiLangTable selectByCode(Context context, String code){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
			return dao.queryForId(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			helper.close();
		}
	}

	/**
	 * An empty table yields an empty list; null signals a failure.
	 */
	public static synchronized List<ThemeMultiLangTable> selectAll(Context context){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
			return dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			helper.close();
		}
	}


	/**
	 * ORMLite chooses insert or update from whether the entity's id is already stored.
	 */
	public static synchronized boolean insertOrUpdate(Context context, ThemeMultiLangTable themeTable){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
			dao.createOrUpdate(themeTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}

	public static synchronized boolean insertOrUpdate(Context context, List<ThemeMultiLangTable> themeTableList){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
			// Each row is upserted on its own with no transaction, so a failure on one element
			// keeps the earlier rows, skips the later ones and returns false.
			for (ThemeMultiLangTable themeTable : themeTableList) {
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
			Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
			// Removing an absent id deletes zero rows and still reports true.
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
			// Resets the table by dropping it, ignoring errors such as a missing table, and
			// creating it again. If creation fails, the table is gone until something recreates
			// it.
			TableUtils.dropTable(helper.getConnectionSource(), ThemeMultiLangTable.class, true);
			TableUtils.createTable(helper.getConnectionSource(), ThemeMultiLangTable.class);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}

	public static synchronized boolean delete(Context context,ThemeMultiLangTable themeTable){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
			dao.delete(themeTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}

	public static synchronized boolean delete(Context context,List<ThemeMultiLangTable> themeTableList){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
			// Deletes the listed entities by their ids in one call.
			dao.delete(themeTableList);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}
	
	public static synchronized List<ThemeMultiLangTable> select(Context context, String sysDate){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
			QueryBuilder<ThemeMultiLangTable, String> queryBuilder = dao.queryBuilder();
			// Keeps rows whose release_start is at or before sysDate and whose release_end is at
			// or after it, equal values included. Null bounds exclude the row.
			PreparedQuery<ThemeMultiLangTable> preparedQuery = 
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

	public static synchronized List<ThemeMultiLangTable> selectAllOrderBySortNum(Context context){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
			// Sorts ascending by sort_no, and the order among equal values is not defined.
			QueryBuilder<ThemeMultiLangTable, String> builder = dao.queryBuilder().orderBy("sort_no", true);
			return builder.query();
		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			helper.close();
		}
	}
	
	
	public static synchronized List<ThemeMultiLangTable> selectByLang(Context context, String lang_cd){
		
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
			QueryBuilder<ThemeMultiLangTable, String> queryBuilder = dao.queryBuilder();
			// Filters on multi_lang_code equal to lang_cd, so only that language's rows come back;
			// no match gives an empty list and null means an error.
			PreparedQuery<ThemeMultiLangTable> preparedQuery = 
					queryBuilder.where().eq("multi_lang_code", lang_cd).prepare();
			return dao.query(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			helper.close();
		}	
	}
}
