/*
 * Gives the rest of the app static, synchronized read and write access to the
 * TheaterScheduleMultiLangTable rows through ORMLite, keyed by a String id. Every method opens its
 * own DatabaseHelper, gets the entity's Dao or connection source, runs one operation and closes
 * the helper in a finally block, so no connection or Dao is kept between calls. A failure is
 * logged and reported as null (queries) or false (writes) instead of being thrown. Because every
 * method is static synchronized on this class, calls into this DAO run one at a time, but nothing
 * here orders them against other DAO classes.
 */
package jp.co.quarenia.musenavi.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.TheaterScheduleMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class TheaterScheduleMultiLangDAO {
	

	/**
	 * Shared log tag for every error logged by this class; it is longer than the 23 characters the
	 * Android lint check allows, hence the LongLogTag suppressions below.
	 */
	private static final String TAG = "TheaterContentsMultiLangDAO";

	private TheaterScheduleMultiLangDAO(){}

	/**
	 * Looks up one row by primary key; null means either no row has that id or the query failed,
	 * and callers cannot tell the two apart.
	 */
	@SuppressLint("LongLogTag")
	public static synchronized TheaterScheduleMultiLangTable selectByCode(Context context, String code){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<TheaterScheduleMultiLangTable, String> dao = helper.getDao(TheaterScheduleMultiLangTable.class);
			return dao.queryForId(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			// Closing in finally releases the helper on success, on the early return and after a
			// caught exception alike, so every method returns with its helper closed.
			helper.close();
		}
	}

	@SuppressLint("LongLogTag")
	public static synchronized List<TheaterScheduleMultiLangTable> selectAll(Context context){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<TheaterScheduleMultiLangTable, String> dao = helper.getDao(TheaterScheduleMultiLangTable.class);
			// An empty table gives an empty list, so a null result here only means the query
			// failed.
			return dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			helper.close();
		}
	}


	@SuppressLint("LongLogTag")
	public static synchronized boolean insertOrUpdate(Context context, TheaterScheduleMultiLangTable theaterScheduleMultiLangTable){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<TheaterScheduleMultiLangTable, String> dao = helper.getDao(TheaterScheduleMultiLangTable.class);
			// ORMLite inserts the row when its id is not yet stored and updates it otherwise, so
			// saving the same entity twice leaves one row.
			dao.createOrUpdate(theaterScheduleMultiLangTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}

	@SuppressLint("LongLogTag")
	public static synchronized boolean insertOrUpdate(Context context, List<TheaterScheduleMultiLangTable> theaterScheduleMultiLangTableList){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<TheaterScheduleMultiLangTable, String> dao = helper.getDao(TheaterScheduleMultiLangTable.class);
			// Rows are written one by one with no surrounding transaction: if the third of five
			// throws, the first two stay saved, the rest are skipped and false is returned.
			for (TheaterScheduleMultiLangTable theaterScheduleMultiLangTable : theaterScheduleMultiLangTableList) {
				dao.createOrUpdate(theaterScheduleMultiLangTable);
			}
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}

	@SuppressLint("LongLogTag")
	public static synchronized boolean delete(Context context, String code){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<TheaterScheduleMultiLangTable, String> dao = helper.getDao(TheaterScheduleMultiLangTable.class);
			// Deleting an id that does not exist removes nothing and raises no error, so this
			// still returns true.
			dao.deleteById(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}

	@SuppressLint("LongLogTag")
	public static synchronized boolean deleteAll(Context context){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// The drop ignores errors, so a missing table is not a failure. If the create then
			// fails, the table stays absent until something recreates it.
			TableUtils.dropTable(helper.getConnectionSource(), TheaterScheduleMultiLangTable.class, true);
			TableUtils.createTable(helper.getConnectionSource(), TheaterScheduleMultiLangTable.class);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}

	@SuppressLint("LongLogTag")
	public static synchronized boolean delete(Context context,TheaterScheduleMultiLangTable theaterScheduleMultiLangTable){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<TheaterScheduleMultiLangTable, String> dao = helper.getDao(TheaterScheduleMultiLangTable.class);
			// ORMLite deletes by the entity's id field, so only that field of the passed object
			// matters.
			dao.delete(theaterScheduleMultiLangTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}

	@SuppressLint("LongLogTag")
	public static synchronized boolean delete(Context context,List<TheaterScheduleMultiLangTable> theaterScheduleMultiLangTableList){
		boolean success = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<TheaterScheduleMultiLangTable, String> dao = helper.getDao(TheaterScheduleMultiLangTable.class);
			// Deletes every listed entity by its id in a single call; ids that are not present are
			// simply not matched.
			dao.delete(theaterScheduleMultiLangTableList);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			success = false;
		} finally {
			helper.close();
		}
		return success;
	}
	
	@SuppressLint("LongLogTag")
	public static synchronized List<TheaterScheduleMultiLangTable> selectByLang(Context context, String lang_cd){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<TheaterScheduleMultiLangTable, String> dao = helper.getDao(TheaterScheduleMultiLangTable.class);
			QueryBuilder<TheaterScheduleMultiLangTable, String> queryBuilder = dao.queryBuilder();
			// Returns only the rows whose multi_lang_code column equals lang_cd; no match gives an
			// empty list.
			PreparedQuery<TheaterScheduleMultiLangTable> preparedQuery = queryBuilder.where().eq("multi_lang_code", lang_cd).prepare();
			return dao.query(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			helper.close();
		}
	}
}
