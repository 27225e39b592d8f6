/*
 * Reads and writes ExhibitTable rows keyed by a String id through ORMLite. Each public static
 * synchronized method opens its own DatabaseHelper, runs one query or change and closes the helper
 * in finally, and errors are logged and returned as null or false instead of thrown. Besides reads
 * by key, of the full table and in sort_no order, rows can be filtered by theme_id, by
 * map_guide_flg, or by whether any named column holds one of a list of values. The three
 * list-filter select overloads all end in the five-argument one, which alone builds the query and
 * decides whether to sort.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * ExhibitTable DAOクラス
 */
public class ExhibitDAO {

	/** ログ用TAG */
	private final static String TAG = "ExhibitDAO";

	/**
	 * コンストラクタ
	 */
	private ExhibitDAO() {
	}

	/**
	 * 単一データを検索
	 * @param context コンテキスト
	 * @param code 主キー
	 * @return 取得データ
	 */
	public synchronized static ExhibitTable selectByCode(Context context, String code) {
		// Every call builds and closes its own helper, so nothing opened here outlives the method.
		DatabaseHelper helper = new DatabaseHelper(context);
		ExhibitTable ret = null;
		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
			// No matching row gives null, and so does an error, so null alone does not say which
			// happened.
			ret = dao.queryForId(code);


		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// 例外発生時はnullを返す
			ret = null;
		} finally {
			helper.close();
		}
		return ret;
	}

	/**
	 * すべてのデータを検索
	 * @param context コンテキスト
	 * @return 取得データリスト
	 */
	public synchronized static List<ExhibitTable> selectAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		List<ExhibitTable> ret = null;
		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
			// An empty table returns an empty list, while null means the query failed.
			ret = dao.queryForAll();


		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// 例外発生時はnullを返す
			ret = null;
		} finally {
			helper.close();
		}
		return ret;
	}

	/**
	 * データが存在する場合は置換する。　存在しない場合はインサートする。
	 * @param context コンテキスト
	 * @param exhibitTable 置換対象データ
	 * @return 処理結果
	 */
	public synchronized static boolean insertOrUpdate(Context context, ExhibitTable exhibitTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
			// An exhibit whose id is not stored is inserted, and one whose id is stored replaces
			// that row.
			dao.createOrUpdate(exhibitTable);


		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// 例外発生時はfalseを返す
			ret = false;
		} finally {
			helper.close();
		}
		return ret;
	}


	/**
	 * データが存在する場合は置換する。　存在しない場合はインサートする。
	 * @param context コンテキスト
	 * @param exhibitTableList 置換対象データリスト
	 * @return 処理結果
	 */
	public synchronized static boolean insertOrUpdate(Context context, List<ExhibitTable> exhibitTableList) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
			// The writes are separate, with no transaction opened here, so a failure partway keeps
			// the rows already saved, skips the rest and returns false; a null list also ends as
			// false.
			for(ExhibitTable exhibitTable : exhibitTableList) {
				dao.createOrUpdate(exhibitTable);
			}
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// 例外発生時はfalseを返す
			ret = false;
		} finally {
			helper.close();
		}
		return ret;
	}

	/**
	 * 単一データを削除
	 * @param context コンテキスト
	 * @param code 主キー
	 * @return 処理結果
	 */
	public synchronized static boolean delete(Context context, String code){
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
			// Removing a key that has no row is not an error, so the result is still true.
			dao.deleteById(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);

			// 例外発生時はfalseを返す
			ret = false;
		}finally{
			helper.close();
		}
		return ret;
	}

	/**
	 * すべてのデータを削除(テーブル初期化）
	 * @param context コンテキスト
	 * @return 処理結果
	 */
	public synchronized static boolean deleteAll(Context context){
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			// ignoreErrors=true keeps the drop from failing when the table is absent.
			TableUtils.dropTable(helper.getConnectionSource(), ExhibitTable.class, true);
			// The table comes back empty. If the create throws, the table is left dropped and
			// false is returned.
			TableUtils.createTable(helper.getConnectionSource(), ExhibitTable.class);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);

			// 例外発生時はfalseを返す
			ret =  false;
		}finally{
			helper.close();
		}
		return ret;
	}


	/**
	 * データを削除
	 * @param context コンテキスト
	 * @param exhibitTable 削除対象データ
	 * @return 処理結果
	 */
	public synchronized static boolean delete(Context context, ExhibitTable exhibitTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
			// The row to delete is picked by the entity's id field alone.
			dao.delete(exhibitTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);

			// 例外発生時はfalseを返す
			ret = false;
		}finally{
			helper.close();
		}
		return ret;
	}

	/**
	 * データを削除
	 * @param context コンテキスト
	 * @param exhibitTableList 削除対象データリスト
	 * @return 処理結果
	 */
	public synchronized static boolean delete(Context context, List<ExhibitTable> exhibitTableList) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
			// Rows are removed by the ids of the listed entities, in one call.
			dao.delete(exhibitTableList);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);

			// 例外発生時はfalseを返す
			ret = false;
		}finally{
			helper.close();
		}
		return ret;
	}

	/**
	 * テーマIDに該当するデータを取得
	 * @param context コンテキスト
	 * @param themeId テーマID
	 * @return 取得データリスト
	 */
	public synchronized static List<ExhibitTable> select(Context context, String themeId) {

		DatabaseHelper helper = new DatabaseHelper(context);
		List<ExhibitTable> ret = null;
		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);

			QueryBuilder<ExhibitTable, String> qb = dao.queryBuilder();
			// Matches rows whose theme_id equals themeId. No sort is set, so the order is the
			// database's own.
			PreparedQuery<ExhibitTable> preparedQuery =
					qb.where().eq("theme_id", themeId).prepare();
			ret = dao.query(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);

			// 例外発生時はnullを返す
			ret = null;
		} finally {
			helper.close();
		}
		return ret;
	}

	/**
	 * マップガイドフラグによる抽出
	 * @param context コンテキスト
	 * @param mapGuideFlg マップガイドフラグ
	 * @return 取得データリスト
	 */
	public synchronized static List<ExhibitTable> select(Context context, boolean mapGuideFlg) {

		DatabaseHelper helper = new DatabaseHelper(context);
		List<ExhibitTable> ret = null;
		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);

			QueryBuilder<ExhibitTable, String> qb = dao.queryBuilder();
			// The boolean becomes the integer 1 or 0 for the comparison; for example, false
			// selects rows with map_guide_flg = 0.
			PreparedQuery<ExhibitTable> preparedQuery =
					qb.where().eq("map_guide_flg", mapGuideFlg ? 1 : 0).prepare();
			ret = dao.query(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);

			// 例外発生時はnullを返す
			ret = null;
		} finally {
			helper.close();
		}
		return ret;
	}

	/**
	 * すべてのデータを表示順で取得
	 * @param context コンテキスト
	 * @return 取得データリスト
	 */
	public synchronized static List<ExhibitTable> selectAllOrderBySortNum(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		List<ExhibitTable> ret = null;
		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);

			// 出力順を昇順に
			QueryBuilder<ExhibitTable, String> qb = dao.queryBuilder().orderBy("sort_no", true);

			// Rows with equal sort_no have no defined order among themselves.
			ret = qb.query();

		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);

			// 例外発生時はnullを返す
			ret = null;
		} finally {
			helper.close();
		}
		return ret;
	}

	/**
	 * 指定列の値が条件リストに含まれるデータを取得
	 * @param context コンテキスト
	 * @param searchColumn 検索対象列
	 * @param searchConditionList 検索値リスト
	 * @return 取得データリスト
	 */
	public synchronized static List<ExhibitTable> select(Context context, String searchColumn, List<String> searchConditionList) {

		// A null orderBy makes the five-argument method skip sorting, so results come back
		// unordered. The nested call takes the class lock that this thread already holds, which
		// Java allows, so it does not block.
		return select(context, searchColumn, searchConditionList, null, true);
	}

	/**
	 * 指定列の値が条件リストに含まれるデータを、指定列の昇順で取得
	 * @param context コンテキスト
	 * @param searchColumn 検索対象列
	 * @param searchConditionList 検索値リスト
	 * @param orderBy ソート列
	 * @return 取得データリスト
	 */
	public synchronized static List<ExhibitTable> select(Context context, String searchColumn,
			List<String> searchConditionList, String orderBy) {
		// Fixes ascending to true; for example, orderBy "sort_no" returns the matches with the
		// lowest sort_no first.
		return select(context, searchColumn, searchConditionList, orderBy, true);
	}

	/**
	 * 指定列の値が条件リストに含まれるデータを、指定列でソートして取得
	 * @param context コンテキスト
	 * @param searchColumn 検索対象列
	 * @param searchValueList 検索値リスト
	 * @param orderBy ソート列（空の場合はソートしない）
	 * @param ascending 昇順の場合true
	 * @return 取得データリスト
	 */
	public synchronized static List<ExhibitTable> select(Context context, String searchColumn,
			List<String> searchValueList, String orderBy, boolean ascending) {

		// Both shorter overloads arrive here, so changes to the query logic belong in this method
		// only.
		DatabaseHelper helper = new DatabaseHelper(context);
		List<ExhibitTable> ret = null;
		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);

			QueryBuilder<ExhibitTable, String> qb = dao.queryBuilder();

			// TextUtils.isEmpty is true for both null and "", so either one means no ORDER BY; any
			// other string is used as the column name exactly as given.
			if (!TextUtils.isEmpty(orderBy)) {
				qb.orderBy(orderBy, ascending);
			}

			// in() builds searchColumn IN (...) with one value per list entry; for example, column
			// theme_id with values t1 and t2 matches rows whose theme_id is t1 or t2.
			PreparedQuery<ExhibitTable> preparedQuery =
					qb.where().in(searchColumn, searchValueList).prepare();
			// The sort set before where() still applies, because prepare builds the whole
			// statement from the one builder.
			ret = dao.query(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);

			// 例外発生時はnullを返す
			ret = null;
		} finally {
			helper.close();
		}
		return ret;
	}
}
