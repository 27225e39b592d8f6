/*
 * Performs ORMLite reads and writes on TheaterScheduleTable as static methods: select by theater,
 * select by key, select all, upsert one or many, delete by key, entity or list, and
 * drop-and-recreate the table. Each method opens a DatabaseHelper, obtains the entity's DAO, does
 * one operation and closes the helper in finally, so calls share no connection state. static
 * synchronized locks the TheaterScheduleDAO class, so its own calls are serialized but not against
 * other DAO classes. Any Exception is logged, and the method then returns null or false instead of
 * throwing.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.TheaterScheduleTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class TheaterScheduleDAO {
    private static final String TAG = "TheaterScheduleDAO";

    // テーブル操作クラスのインスタンス取得禁止
    private TheaterScheduleDAO() {
    }

    /**
     * シアターを指定して、該当するデータを取得します（同期）。
     *
     * @param context
     * @param theaterCode
     * @return 引数で指定したキーのテーブルデータ
     */
    public static synchronized List<TheaterScheduleTable> select(Context context, String theaterCode) {
        // Each method owns this helper only for the duration of its call. The finally block closes
        // it even when the try returns a value.
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterScheduleTable, String> dao = dbHelper.getDao(TheaterScheduleTable.class);
            QueryBuilder<TheaterScheduleTable, String> builder = dao.queryBuilder();
            // "theater" is a column name that must match the column declared on
            // TheaterScheduleTable. It returns every schedule row whose theater column equals
            // theaterCode.
            PreparedQuery<TheaterScheduleTable> query = builder.where().eq("theater", theaterCode).prepare();
            return dao.query(query);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            // Null means failure. No matching schedules gives an empty list, not null.
            return null;
        } finally {
            dbHelper.close();
        }
    }


    /**
     * 主キーを指定して、該当するデータを取得します（同期）。
     *
     * @param context
     * @param code
     * @return 引数で指定したキーのテーブルデータ
     */
    public static synchronized TheaterScheduleTable selectByCode(Context context, String code) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterScheduleTable, String> dao = dbHelper.getDao(TheaterScheduleTable.class);
            // A missing key and a failed query both end as null, so callers cannot tell them apart
            // from the return value.
            return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * テーブルデータを全て取得します。
     *
     * @param context
     * @return テーブルデータ
     */
    public static synchronized List<TheaterScheduleTable> selectAll(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterScheduleTable, String> dao = dbHelper.getDao(TheaterScheduleTable.class);
            // Returns all rows in one list, which is empty for an empty table.
            return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            dbHelper.close();
        }
    }


    /**
     * 対象のエンティティが存在すれば更新し、なければ挿入します。
     *
     * @param context
     * @param entity
     * @return 結果
     */
    public static synchronized boolean insertOrUpdate(Context context, TheaterScheduleTable entity) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterScheduleTable, String> dao = dbHelper.getDao(TheaterScheduleTable.class);
            // createOrUpdate inserts the row when its id is absent from the table, and updates it
            // otherwise.
            dao.createOrUpdate(entity);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            dbHelper.close();
        }
        return true;
    }

    /**
     * 対象のエンティティが存在すれば更新し、なければ挿入します。
     *
     * @param context
     * @param entities
     * @return 結果
     */
    public static synchronized boolean insertOrUpdate(Context context, List<TheaterScheduleTable> entities) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterScheduleTable, String> dao = dbHelper.getDao(TheaterScheduleTable.class);
            // There is no transaction around the loop. If one entity throws, those saved before it
            // remain and the method returns false. A null list also returns false, via the
            // exception thrown by the loop.
            for (TheaterScheduleTable entity : entities) {
                dao.createOrUpdate(entity);
            }
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            dbHelper.close();
        }
        return true;
    }

    /**
     * 主キーを指定して、テーブルデータを削除します。
     *
     * @param context
     * @param code
     * @return 結果
     */
    public static synchronized boolean delete(Context context, String code) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterScheduleTable, String> dao = dbHelper.getDao(TheaterScheduleTable.class);
            // The deleted-row count is ignored, so this returns true even when the code matched
            // nothing.
            dao.deleteById(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            dbHelper.close();
        }
        return true;
    }

    /**
     * テーブルデータを全て削除します。
     *
     * @param context
     * @return 結果
     */
    public static synchronized boolean deleteAll(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            // Dropping with ignoreErrors true tolerates a missing table, and createTable then
            // builds it empty. If creation throws, false is returned after the drop.
            TableUtils.dropTable(dbHelper.getConnectionSource(), TheaterScheduleTable.class, true);
            TableUtils.createTable(dbHelper.getConnectionSource(), TheaterScheduleTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            dbHelper.close();
        }
        return true;
    }

    /**
     * エンティティを指定して、テーブルデータを削除します。
     *
     * @param context
     * @param entity
     * @return 結果
     */
    public static synchronized boolean delete(Context context, TheaterScheduleTable entity) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterScheduleTable, String> dao = dbHelper.getDao(TheaterScheduleTable.class);
            // The row is located by the entity's id. Its other fields are not compared.
            dao.delete(entity);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            dbHelper.close();
        }
        return true;
    }

    /**
     * エンティティを指定して、テーブルデータを削除します。
     *
     * @param context
     * @param entities
     * @return 結果
     */
    public static synchronized boolean delete(Context context, List<TheaterScheduleTable> entities) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterScheduleTable, String> dao = dbHelper.getDao(TheaterScheduleTable.class);
            // One call removes every listed id that exists. Unknown ids are ignored, and the
            // method still returns true.
            dao.delete(entities);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            dbHelper.close();
        }
        return true;
    }

}
