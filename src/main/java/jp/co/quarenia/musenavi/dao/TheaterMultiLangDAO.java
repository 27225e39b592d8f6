/*
 * Gives static, class-locked access to TheaterMultiLangTable rows through ORMLite: lookup by key,
 * by language code, or all at once, plus upsert, delete and table reset. Every method builds a
 * DatabaseHelper, takes the DAO for the entity from it, performs a single operation and closes the
 * helper in finally. Because the methods are static synchronized on this class, two threads cannot
 * run them at the same time. They can, however, overlap with the other DAO classes, which lock
 * separately. Errors are swallowed after logging: lookups return null and writes return false.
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

import jp.co.quarenia.musenavi.entity.TheaterMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class TheaterMultiLangDAO {
    private static final String TAG = "TheaterMultiLangDAO";

    // テーブル操作クラスのインスタンス取得禁止
    private TheaterMultiLangDAO() {
    }


    /**
     * 主キーを指定して、該当するデータを取得します（同期）。
     *
     * @param context
     * @param code
     * @return 引数で指定したキーのテーブルデータ
     */
    @SuppressLint("LongLogTag")
    public static synchronized TheaterMultiLangTable selectByCode(Context context, String code) {
        // No helper or DAO is cached. Each call pays for opening and closing its own helper, and
        // this is what lets every method stand alone.
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterMultiLangTable, String> dao = dbHelper.getDao(TheaterMultiLangTable.class);
            // Null comes back both for a missing key and, through the catch, for a failed query.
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
    @SuppressLint("LongLogTag")
    public static synchronized List<TheaterMultiLangTable> selectAll(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterMultiLangTable, String> dao = dbHelper.getDao(TheaterMultiLangTable.class);
            // The whole table is loaded into one list. The result is empty when the table has no
            // rows and null only on failure.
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
    @SuppressLint("LongLogTag")
    public static synchronized boolean insertOrUpdate(Context context, TheaterMultiLangTable entity) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterMultiLangTable, String> dao = dbHelper.getDao(TheaterMultiLangTable.class);
            // createOrUpdate looks up the entity's id. If a row with that id exists it is updated,
            // otherwise the entity is inserted.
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
    @SuppressLint("LongLogTag")
    public static synchronized boolean insertOrUpdate(Context context, List<TheaterMultiLangTable> entities) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterMultiLangTable, String> dao = dbHelper.getDao(TheaterMultiLangTable.class);
            // Entities are written one by one with no surrounding transaction. A failure partway
            // leaves the earlier entities saved and still returns false. An empty list writes
            // nothing and returns true.
            for (TheaterMultiLangTable entity : entities) {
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
    @SuppressLint("LongLogTag")
    public static synchronized boolean delete(Context context, String code) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterMultiLangTable, String> dao = dbHelper.getDao(TheaterMultiLangTable.class);
            // The number of deleted rows is not checked, so an unknown code still produces true.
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
    @SuppressLint("LongLogTag")
    public static synchronized boolean deleteAll(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            // Drop with errors ignored, then create, leaves an empty table of the current schema.
            // The schema comes from the entity class, so this also rebuilds a table whose columns
            // have changed. A failure in createTable returns false once the drop has already run.
            TableUtils.dropTable(dbHelper.getConnectionSource(), TheaterMultiLangTable.class, true);
            TableUtils.createTable(dbHelper.getConnectionSource(), TheaterMultiLangTable.class);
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
    @SuppressLint("LongLogTag")
    public static synchronized boolean delete(Context context, TheaterMultiLangTable entity) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterMultiLangTable, String> dao = dbHelper.getDao(TheaterMultiLangTable.class);
            // Only the entity's id field decides which row is deleted.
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
    @SuppressLint("LongLogTag")
    public static synchronized boolean delete(Context context, List<TheaterMultiLangTable> entities) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterMultiLangTable, String> dao = dbHelper.getDao(TheaterMultiLangTable.class);
            // All matching ids are deleted in one call. Ids with no row are skipped without error.
            dao.delete(entities);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            dbHelper.close();
        }
        return true;
    }

    /**
     * 言語コードを指定して、該当するデータを取得します（同期）。
     *
     * @param context
     * @param lang_cd
     * @return 引数で指定した言語のテーブルデータ
     */
    @SuppressLint("LongLogTag")
    public static synchronized List<TheaterMultiLangTable> selectByLang(Context context, String lang_cd) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<TheaterMultiLangTable, String> dao = dbHelper.getDao(TheaterMultiLangTable.class);
            QueryBuilder<TheaterMultiLangTable, String> builder = dao.queryBuilder();
            // "multi_lang_code" is a column name and must match the column declared on
            // TheaterMultiLangTable. Only exact equality with lang_cd matches.
            PreparedQuery<TheaterMultiLangTable> query = builder.where().eq("multi_lang_code", lang_cd).prepare();
            return dao.query(query);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            // An empty list means no rows for that language, while null means the query threw and
            // was logged.
            return null;
        } finally {
            dbHelper.close();
        }
    }
}
