/*
 * Reads and writes TheaterTable rows through ORMLite using static methods only. Each call opens
 * its own DatabaseHelper, runs one query or write, and closes the helper in a finally block, so
 * nothing is kept between calls. Every method is static synchronized and locks the TheaterDAO
 * class object, so calls into this class run one at a time, while other DAO classes hold their own
 * locks. Failures are caught as Exception and logged, then reported as null from the selects and
 * false from the writes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.TheaterTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class TheaterDAO {
    private static final String TAG = "TheaterDAO";

    // テーブル操作クラスのインスタンス取得禁止
    private TheaterDAO() {
    }

    /**
     * 展示とグループを指定して、該当するデータを取得します（同期）。
     *
     * @param context
     * @param exhibitCode
     * @param groupCode
     * @return 引数で指定したキーのテーブルデータ
     */
    public static synchronized List<TheaterTable> select(Context context, String exhibitCode, String groupCode) {
        // A fresh helper is made for each call, and the finally block closes it on the return path
        // and the error path alike.
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterTable, String> dao = dbHelper.getDao(TheaterTable.class);
            QueryBuilder<TheaterTable, String> builder = dao.queryBuilder();
            // "exhibit" and "group" are database column names, so they must match the columns
            // declared on TheaterTable. A row is returned only when both codes are equal.
            PreparedQuery<TheaterTable> query = builder.where().eq("exhibit", exhibitCode).and().eq("group", groupCode).prepare();
            return dao.query(query);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            // Null here means the query failed. A query that matches no rows returns an empty list
            // instead, so callers can tell the two cases apart.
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
    public static synchronized TheaterTable selectByCode(Context context, String code) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterTable, String> dao = dbHelper.getDao(TheaterTable.class);
            // queryForId gives null when no row has this key, and the catch below also gives null
            // on failure, so a null result alone does not tell which happened.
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
    public static synchronized List<TheaterTable> selectAll(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterTable, String> dao = dbHelper.getDao(TheaterTable.class);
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
    public static synchronized boolean insertOrUpdate(Context context, TheaterTable entity) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterTable, String> dao = dbHelper.getDao(TheaterTable.class);
            // createOrUpdate inserts when no row with the entity's id exists, and updates that row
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
    public static synchronized boolean insertOrUpdate(Context context, List<TheaterTable> entities) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterTable, String> dao = dbHelper.getDao(TheaterTable.class);
            // Each entity is written by its own statement and no transaction wraps the loop. If
            // the third of five throws, the first two stay written and the method returns false. A
            // null list throws here and also yields false.
            for (TheaterTable entity : entities) {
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
            Dao<TheaterTable, String> dao = dbHelper.getDao(TheaterTable.class);
            // deleteById returns a row count that is discarded here, so a code matching no row
            // still returns true.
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
            // The table is dropped and recreated empty rather than cleared row by row. The true
            // flag makes dropTable ignore errors such as the table not existing. If createTable
            // then throws, false is returned after the drop has already happened.
            TableUtils.dropTable(dbHelper.getConnectionSource(), TheaterTable.class, true);
            TableUtils.createTable(dbHelper.getConnectionSource(), TheaterTable.class);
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
    public static synchronized boolean delete(Context context, TheaterTable entity) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterTable, String> dao = dbHelper.getDao(TheaterTable.class);
            // The row is chosen by the entity's id alone. Its other field values do not affect
            // which row is removed.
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
    public static synchronized boolean delete(Context context, List<TheaterTable> entities) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterTable, String> dao = dbHelper.getDao(TheaterTable.class);
            // Deletes every row whose id matches an entry in the list, in one call. The result is
            // true even if none of them existed.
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
