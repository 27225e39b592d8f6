/*
 * Wraps the ORMLite DAO for PositionMultiLangTable in static methods that read, save and delete
 * display-name rows keyed by a String primary key. Each method builds its own DatabaseHelper,
 * fetches the DAO from it, runs one operation and closes the helper in a finally block, so no
 * connection outlives a call and callers need no setup or call order. Every method is static
 * synchronized on this class, so calls through this class run one at a time, though other DAO
 * classes hold separate locks. Failures are logged and reported as null for reads or false for
 * writes, never thrown.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.PositionMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * ポジション表示名DAO
 *
 */
public class PositionMultiLangDAO {
    /**
     * Log tag for every SQL error this class reports, so failures can be filtered per DAO in
     * logcat.
     */
    private static final String TAG = "PositionMultiLangDAO";

    /**
     * コンストラクタ
     *
     */
    private PositionMultiLangDAO() {
        // 処理なし
    }

    /**
     * @brief コードによるポジション表示名の取得
     * @param context
     *        - Context
     * @param code
     *        - ポジション表示名コード
     * @return PositionMultiLangTable
     */
    public static synchronized PositionMultiLangTable selectByCode(
        Context context,
        String code
    ) {
        // A fresh helper per call keeps the method independent of any shared open state; the
        // finally block closes it even when the try block returns, so the value is handed back
        // only after the close has run.
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);
            // queryForId yields null when no row has this key, and the catch also yields null, so
            // a null result alone does not tell a missing row from a failed query; only the log
            // entry separates them.
            return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            return null;
        } finally {
            helper.close();
        }
    }

    /**
     * @brief ポジション表示名一覧の取得
     * @param context
     *        - Context
     * @return List<PositionMultiLangTable>
     */
    public static synchronized List<PositionMultiLangTable> selectAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);
            // queryForAll loads every row into the list before the helper is closed, so the caller
            // can use the result afterwards; an empty table gives an empty list, and null appears
            // only after an exception.
            return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            return null;
        } finally {
            helper.close();
        }
    }

    /**
     * @brief ポジション表示名の挿入/更新
     * @param context
     *        - Context
     * @param positionTable
     *        - PositionMultiLangTable
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean insertOrUpdate(
            Context context,
            PositionMultiLangTable positionTable
    ) {
        // The flag starts true and only the catch block clears it, so any operation that completes
        // without throwing counts as success.
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);
            // createOrUpdate looks up the entity's id: if a row with that id exists it is updated,
            // otherwise a new row is inserted, so calling this twice with the same entity leaves
            // one row.
            dao.createOrUpdate(positionTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * @brief ポジション表示名の挿入/更新
     * @param context
     *        - Context
     * @param positionTableList
     *        - List<PositionMultiLangTable>
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean insertOrUpdate(
            Context context,
            List<PositionMultiLangTable> positionTableList
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);

            // Each element is saved by its own call, with no transaction around the loop, so if
            // the third of five rows throws, the first two stay saved, the last two are never
            // attempted, and the method returns false.
            for (PositionMultiLangTable  positionTable : positionTableList) {
                dao.createOrUpdate(positionTable);
            }
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * @brief ポジション表示名の削除
     * @param context
     *        - Context
     * @param code
     *        - ポジション表示名コード
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean delete(
        Context context,
        String code
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);
            // Deleting a code that matches no row throws nothing, so the result is still true;
            // true means the statement ran, not that a row was removed.
            dao.deleteById(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }
    
    /**
     * @brief ポジション表示名の全削除
     * @param context
     *        - Context
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean deleteAll(
        Context context
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
        	// Clears the table by dropping and recreating it rather than deleting rows; with
        	// ignoreErrors true, a failed drop (for example a table that does not exist) is
        	// skipped and creation still runs, but if createTable throws, the table is left absent
        	// and false is returned.
        	TableUtils.dropTable(helper.getConnectionSource(), PositionMultiLangTable.class, true);
        	TableUtils.createTable(helper.getConnectionSource(), PositionMultiLangTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }
    
    /**
     * @brief ポジション表示名の削除
     * @param context
     *        - Context
     * @param positionTable
     *        - ポジション表示名
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean delete(
            Context context,
            PositionMultiLangTable positionTable
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);
            // The row to remove is picked by the id field of the given entity; its other fields
            // play no part in the match.
            dao.delete(positionTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * @brief ポジション表示名の削除
     * @param context
     *        - Context
     * @param positionTableList
     *        - List<PositionMultiLangTable>
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean delete(
            Context context,
            List<PositionMultiLangTable> positionTableList
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);
            // All listed entities are removed in one DAO call by their ids, unlike the save loop
            // above, which writes row by row.
            dao.delete(positionTableList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }
    
    /**
     * @brief 言語コードによるポジション表示名の取得
     * @param context
     *        - Context
     * @param lang_cd
     *        - 言語コード
     * @return List<PositionMultiLangTable>
     */
    public static synchronized List<PositionMultiLangTable> selectByLang(
        Context context, 
        String lang_cd
    ) {
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);
            QueryBuilder<PositionMultiLangTable, String> queryBuilder = dao.queryBuilder();
            // Builds a WHERE multi_lang_code = lang_cd query, so only rows for that language come
            // back; no match gives an empty list, while an exception gives null.
            PreparedQuery<PositionMultiLangTable> preparedQuery =
                    queryBuilder.where().eq("multi_lang_code", lang_cd)
                    .prepare();

            return dao.query(preparedQuery);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            return null;
        } finally {
            helper.close();
        }
    }

}
