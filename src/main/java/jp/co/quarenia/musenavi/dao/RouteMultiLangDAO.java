/*
 * Reads and writes RouteMultiLangTable rows, the per-language display names, through an ORMLite
 * DAO keyed by String. Each static method creates a DatabaseHelper, asks it for the DAO, performs
 * one query or write and closes the helper in finally, so nothing is cached between calls and no
 * call order is required. Methods are static synchronized on this class, so concurrent callers are
 * handled one at a time here. selectByLang adds a filter on multi_lang_code so one language's
 * names can be fetched together. Exceptions never reach callers: reads return null and writes
 * return false after logging.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.RouteMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 関連施設表示名DAO
 *
 */
public class RouteMultiLangDAO {
    /**
     * Log tag for the SQL errors caught in this class.
     */
    private static final String TAG = "RouteMultiLangDAO";

    /**
     * コンストラクタ
     *
     */
    private RouteMultiLangDAO() {
        // 処理なし
    }

    /**
     * @brief コードによる関連施設表示名の取得
     * @param context
     *        - Context
     * @param code
     *        - 関連施設表示名コード
     * @return RouteMultiLangTable
     */
    public static synchronized RouteMultiLangTable selectByCode(
        Context context,
        String code
    ) {
        // The helper lives only for this call; finally closes it after the lookup whether it
        // returned or threw.
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao =
                    helper.getDao(RouteMultiLangTable.class);
            // Returns null both for an unknown key and, via the catch, for a failed query, so
            // callers needing to tell these apart must rely on the log.
            return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            return null;
        } finally {
            helper.close();
        }
    }

    /**
     * @brief 関連施設表示名一覧の取得
     * @param context
     *        - Context
     * @return List<RouteMultiLangTable>
     */
    public static synchronized List<RouteMultiLangTable> selectAll(
            Context context
    ) {
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao =
                    helper.getDao(RouteMultiLangTable.class);
            // All rows are loaded into memory before the helper closes; expect an empty list for
            // an empty table and null only after an exception.
            return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            return null;
        } finally {
            helper.close();
        }
    }

    /**
     * @brief 関連施設表示名の挿入/更新
     * @param context
     *        - Context
     * @param routeMultiLangTable
     *        - RouteMultiLangTable
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean insertOrUpdate(
            Context context,
            RouteMultiLangTable routeMultiLangTable
    ) {
        // Remains true unless the catch block runs.
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao =
                    helper.getDao(RouteMultiLangTable.class);
            // Upserts by id: an existing row with the same id is overwritten, otherwise the entity
            // is inserted.
            dao.createOrUpdate(routeMultiLangTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * @brief 関連施設表示名の挿入/更新
     * @param context
     *        - Context
     * @param RouteMultiLangTableList
     *        - List<RouteMultiLangTable>
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean insertOrUpdate(
            Context context,
            List<RouteMultiLangTable> RouteMultiLangTableList
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao =
                    helper.getDao(RouteMultiLangTable.class);

            // Saves each element separately with no transaction; if element k throws, elements
            // before k stay stored, later ones are skipped, and false is returned.
            for (RouteMultiLangTable  routeMultiLangTable:
                    RouteMultiLangTableList) {
                dao.createOrUpdate(routeMultiLangTable);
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
     * @brief 関連施設表示名の削除
     * @param context
     *        - Context
     * @param code
     *        - 関連施設表示名コード
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean delete(
        Context context,
        String code
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao =
                    helper.getDao(RouteMultiLangTable.class);
            // Succeeds even when the code matches nothing, because deleting zero rows is not an
            // error.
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
     * @brief 関連施設表示名の全削除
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
            // Drops the table with errors ignored, so a missing table does not stop the next step,
            // then recreates it empty; a failure in createTable leaves no table and returns false.
            TableUtils.dropTable(helper.getConnectionSource(),
                    RouteMultiLangTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(),
                    RouteMultiLangTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * @brief 関連施設表示名の削除
     * @param context
     *        - Context
     * @param routeMultiLangTable
     *        - 関連施設表示名
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean delete(
            Context context,
            RouteMultiLangTable routeMultiLangTable
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao =
                    helper.getDao(RouteMultiLangTable.class);
            // The row is found through this entity's id field.
            dao.delete(routeMultiLangTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * @brief 関連施設表示名の削除
     * @param context
     *        - Context
     * @param RouteMultiLangTableList
     *        - List<RouteMultiLangTable>
     * @return boolean 成功した場合 true
     */
    public static synchronized boolean delete(
            Context context,
            List<RouteMultiLangTable> RouteMultiLangTableList
    ) {
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao =
                    helper.getDao(RouteMultiLangTable.class);
            // Deletes all given entities by id in a single DAO call.
            dao.delete(RouteMultiLangTableList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生",  e);
            success = false;
        } finally {
            helper.close();
        }

        return success;
    }

    /**
     * @brief 言語コードによる関連施設表示名の取得
     * @param context
     *        - Context
     * @param lang_cd
     *        - 言語コード
     * @return List<RouteMultiLangTable>
     */
    public static synchronized List<RouteMultiLangTable> selectByLang(
            Context context,
            String lang_cd
    ) {
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao =
                    helper.getDao(RouteMultiLangTable.class);
            QueryBuilder<RouteMultiLangTable, String> queryBuilder =
                    dao.queryBuilder();
            // Restricts the result to rows whose multi_lang_code equals lang_cd; a language with
            // no rows gives an empty list, an error gives null.
            PreparedQuery<RouteMultiLangTable> preparedQuery =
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
