/*
 * Reads and writes CategoryExhibitTable rows through ORMLite, keyed by a String id. Every public
 * method is static and synchronized on the class, builds its own DatabaseHelper, fetches the DAO,
 * runs one operation and closes the helper in finally, so calls share no connection or state
 * beyond the class lock and the database. Failures are logged and turned into a return value
 * instead of being thrown: null for reads and counts, false for writes. Rows can be read by key,
 * all at once, ordered by sort_no, or filtered by category_id, and deleteAll rebuilds the table
 * rather than deleting rows.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * CategoryExhibitTable DAOクラス
 */
public class CategoryExhibitDAO {

	/** ログ用TAG */
	private final static String TAG = "CategoryExhibitDAO";

	/**
	 * コンストラクタ
	 */
	private CategoryExhibitDAO() {
	}

	/**
	 * 単一データを検索
	 * @param context コンテキスト
	 * @param code 主キー
	 * @return 取得データ
	 */
	public synchronized static CategoryExhibitTable selectByCode(Context context, String code) {
		// A new helper per call keeps the method self-contained. Because the lock is this class,
		// calls here wait for each other but not for calls on the other DAO classes, which also
		// open their own helpers.
		DatabaseHelper helper = new DatabaseHelper(context);
		CategoryExhibitTable ret = null;
		try {
			Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
			// queryForId gives null when no row has this key, so a null result from this method
			// can mean either a missing row or a logged error.
			ret = dao.queryForId(code);


		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// 例外発生時はnullを返す
			ret = null;
		} finally {
			// Closing in finally releases the helper on both the success path and the error path.
			helper.close();
		}
		return ret;
	}

	/**
	 * すべてのデータを検索
	 * @param context コンテキスト
	 * @return 取得データリスト
	 */
	public synchronized static List<CategoryExhibitTable> selectAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		List<CategoryExhibitTable> ret = null;
		try {
			Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
			// An empty table yields an empty list, so callers can tell no rows (empty list) from a
			// failure (null).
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
	 * @param categoryExhibitTable 置換対象データ
	 * @return 処理結果
	 */
	public synchronized static boolean insertOrUpdate(Context context, CategoryExhibitTable categoryExhibitTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
			// createOrUpdate inserts when no row has the entity's id and updates that row
			// otherwise, so saving the same id twice leaves one row holding the second version.
			dao.createOrUpdate(categoryExhibitTable);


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
	 * @param categoryExhibitTableList 置換対象データリスト
	 * @return 処理結果
	 */
	public synchronized static boolean insertOrUpdate(Context context, List<CategoryExhibitTable> categoryExhibitTableList) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
			// Each row is written by its own createOrUpdate and no transaction is opened here, so
			// if one write throws, the rows before it stay written, the rest are skipped and the
			// method returns false. A null list throws in the for-each and also ends as false.
			for(CategoryExhibitTable categoryExhibitTable : categoryExhibitTableList) {
				dao.createOrUpdate(categoryExhibitTable);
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
			Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
			// Deleting a key that has no row does not throw, so true reports that the statement
			// ran, not that a row was removed.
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
			// ignoreErrors=true lets the drop pass when the table does not exist, so deleteAll
			// also works on a fresh database.
			TableUtils.dropTable(helper.getConnectionSource(), CategoryExhibitTable.class, true);
			// Creating right after the drop leaves an empty table with the entity's current
			// schema. If this step throws, the table stays dropped and the method returns false.
			TableUtils.createTable(helper.getConnectionSource(), CategoryExhibitTable.class);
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
	 * @param categoryExhibitTable 削除対象データ
	 * @return 処理結果
	 */
	public synchronized static boolean delete(Context context, CategoryExhibitTable categoryExhibitTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
			// ORMLite deletes by the entity's id field, so the other fields of the passed object
			// need not match the stored row.
			dao.delete(categoryExhibitTable);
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
	 * @param categoryExhibitTableList 削除対象データリスト
	 * @return 処理結果
	 */
	public synchronized static boolean delete(Context context, List<CategoryExhibitTable> categoryExhibitTableList) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
			// Removes, in one call, the rows whose ids appear in the list's entities.
			dao.delete(categoryExhibitTableList);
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
	 * すべてのデータを表示順を昇順にして取得
	 * @param context コンテキスト
	 * @return 取得データリスト
	 */
	public synchronized static List<CategoryExhibitTable> selectAllOrderBySortNum(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		List<CategoryExhibitTable> ret = null;
		try {
			Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
			// 出力順を昇順に
			QueryBuilder<CategoryExhibitTable, String> qb = dao.queryBuilder().orderBy("sort_no", true);
			// Rows that share a sort_no value come back in no defined order relative to each
			// other.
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
	 * カテゴリーコード（category_id）に該当するデータの数を取得
	 * @param context コンテキスト
	 * @param categoryId カテゴリーコード
	 * @return 件数
	 */
	public synchronized static Long selectCount(Context context, String categoryId) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Long count = null;
		try {
			Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
			QueryBuilder<CategoryExhibitTable, String> qb = dao.queryBuilder();
			// setCountOf turns the built query into SELECT COUNT(*), which is the form countOf
			// needs for a prepared query.
			qb.setCountOf(true);
			// 条件抽出
			PreparedQuery<CategoryExhibitTable> preparedQuery = qb.where().eq("category_id", categoryId).prepare();
			// カウント取得
			count = dao.countOf(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// The boxed Long lets null signal a failure, kept apart from a real count of 0.
			count = null;
		} finally {
			helper.close();
		}
		return count;
	}

	/**
	 * カテゴリーコードに該当するデータを表示順を昇順にして取得
	 * @param context コンテキスト
	 * @param categoryId カテゴリーコード
	 * @return 取得データリスト
	 */
	public synchronized static List<CategoryExhibitTable> selectCategory(Context context, String categoryId) {
		DatabaseHelper helper = new DatabaseHelper(context);
		List<CategoryExhibitTable> ret = null;
		try {
			Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
			// 出力順を昇順に
			QueryBuilder<CategoryExhibitTable, String> qb = dao.queryBuilder().orderBy("sort_no", true);

			// カテゴリーコードで抽出
			PreparedQuery<CategoryExhibitTable> preparedQuery =
					qb.where().eq("category_id", categoryId).prepare();
			// The sort and the category_id filter sit on one builder, so prepare emits a single
			// statement; for example, rows of that category with sort_no 3, 1, 2 come back as 1,
			// 2, 3.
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
