/*
 * Reads and writes exhibit translation rows through ORMLite. Every public method is static and
 * class-synchronized, opens its own DatabaseHelper, does one piece of work, and closes the helper
 * in finally. Because the lock is this class object, calls into this class run one at a time but
 * do not block calls into the other DAO classes. No exception reaches the caller: each one is
 * logged, then read methods return null and write methods return false, so callers must check the
 * result. Single rows are found by a String id, and the filtered queries match named columns.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.ExhibitMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 展示物多言語翻訳データにアクセスするDAOクラス。
 *
 * このクラスは、データベースから展示物の多言語翻訳データを取得、挿入、更新、削除する操作を提供します。
 *
 */
public class ExhibitMultiLangDAO {
    /**
     * Log tag used by every error log in this class, so all of its SQL failures can be filtered
     * together.
     */
    private static final String TAG = "ExhibitMultiLangDAO";

    /**
     * Private so the class is never instantiated; it is used only through its static methods.
     */
    private ExhibitMultiLangDAO(){
    }

    /**
     * 指定されたコードに対応する多言語翻訳データを取得するメソッド。
     *
     * @param context コンテキスト
     * @param code 取得する多言語翻訳コード
     * @return 指定されたコードに対応する多言語翻訳データ。取得に失敗した場合はnullを返します。
     */
    public synchronized static ExhibitMultiLangTable selectByCode(Context context, String code){
        // A fresh helper per call means no connection is held between calls; the finally block
        // closes it on every path, including the return inside try.
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<ExhibitMultiLangTable, String> dao = helper.getDao(ExhibitMultiLangTable.class);
            // queryForId returns null when no row has this id, so a null result means either no
            // match or a logged failure, and the caller cannot tell which.
            return dao.queryForId(code);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
        }finally {
            // Runs after the return value has been computed, so the entity or list is already
            // loaded when the helper closes.
            helper.close();
        }
        // Reached only when the try threw, since a successful try returns directly.
        return null;
    }

    /**
     * すべての多言語翻訳データを取得するメソッド。
     *
     * @param context コンテキスト
     * @return すべての多言語翻訳データのリスト。取得に失敗した場合はnullを返します。
     */
    public synchronized static List<ExhibitMultiLangTable> selectAll(Context context){
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<ExhibitMultiLangTable, String> dao = helper.getDao(ExhibitMultiLangTable.class);
            // Loads every row into memory; an empty table gives an empty list, not null.
            return dao.queryForAll();
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
        }finally {
            helper.close();
        }
        return null;
    }

    /**
     * 指定された多言語翻訳データを挿入または更新するメソッド。
     *
     * @param context コンテキスト
     * @param exhibitTable 挿入または更新する多言語翻訳データ
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean insertOrUpdate(Context context, ExhibitMultiLangTable exhibitTable){
        // Starts true and is cleared only in the catch, so any exception from getDao or from the
        // write makes the method return false.
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExhibitMultiLangTable, String> dao = helper.getDao(ExhibitMultiLangTable.class);
            // Inserts when no row has this entity's id, otherwise updates that row.
            dao.createOrUpdate(exhibitTable);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * 指定されたリストの多言語翻訳データを挿入または更新するメソッド。
     *
     * @param context コンテキスト
     * @param exhibitTableList 挿入または更新する多言語翻訳データのリスト
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean insertOrUpdate(Context context, List<ExhibitMultiLangTable> exhibitTableList){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExhibitMultiLangTable, String> dao = helper.getDao(ExhibitMultiLangTable.class);
            // Each row is written separately with no transaction around the loop, so a failure on
            // the third of five rows leaves the first two written and still returns false. A null
            // list throws inside the try and also yields false; an empty list writes nothing and
            // returns true.
            for (ExhibitMultiLangTable exhibitTable: exhibitTableList) {
                dao.createOrUpdate(exhibitTable);
            }
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * 指定されたコードに対応する多言語翻訳データを削除するメソッド。
     *
     * @param context コンテキスト
     * @param code 削除する多言語翻訳コード
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean delete(Context context, String code){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExhibitMultiLangTable, String> dao = helper.getDao(ExhibitMultiLangTable.class);
            // Deleting an id that has no row does not throw, so true does not prove that a row was
            // removed.
            dao.deleteById(code);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * テーブルを初期化するメソッド。
     *
     * @param context コンテキスト
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean deleteAll(Context context){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // With ignoreErrors set to true, the drop passes even when the table does not exist,
            // and createTable then rebuilds it empty, which is how all rows are cleared. If the
            // drop succeeds and createTable fails, the method returns false and the table is left
            // missing.
            TableUtils.dropTable(helper.getConnectionSource(), ExhibitMultiLangTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), ExhibitMultiLangTable.class);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * 指定された多言語翻訳データを削除するメソッド。
     *
     * @param context コンテキスト
     * @param exhibitTable 削除する多言語翻訳データ
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean delete(Context context, ExhibitMultiLangTable exhibitTable){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExhibitMultiLangTable, String> dao = helper.getDao(ExhibitMultiLangTable.class);
            // Removes the row whose id matches this entity's id.
            dao.delete(exhibitTable);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * 指定されたリストの多言語翻訳データを削除するメソッド。
     *
     * @param context コンテキスト
     * @param exhibitTableList 削除する多言語翻訳データのリスト
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean delete(Context context, List<ExhibitMultiLangTable> exhibitTableList){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExhibitMultiLangTable, String> dao = helper.getDao(ExhibitMultiLangTable.class);
            // Deletes every listed row in one call, matched by the ids of the given entities.
            dao.delete(exhibitTableList);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }
    //テーマに紐づく展示物データを取得
    public synchronized static List<ExhibitMultiLangTable> select(Context context, String themeId){
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<ExhibitMultiLangTable, String> dao = helper.getDao(ExhibitMultiLangTable.class);
            QueryBuilder<ExhibitMultiLangTable, String> queryBuilder = dao.queryBuilder();
            // The column name is a plain string, so it must match the entity's theme_id column
            // exactly; a mismatch fails only at run time and comes back as null.
            PreparedQuery<ExhibitMultiLangTable> preparedQuery = queryBuilder.where().eq("theme_id", themeId).prepare();
            // Runs the prepared statement and returns the full list of matches, which is empty
            // when no row has this theme.
            return dao.query(preparedQuery);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
        }finally {
            helper.close();
        }
        return null;
    }
    //マップ表示フラグに紐づく展示物リストを取得
    public synchronized static List<ExhibitMultiLangTable> select(Context context, boolean mapGuideFlg){
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<ExhibitMultiLangTable, String> dao = helper.getDao(ExhibitMultiLangTable.class);
            QueryBuilder<ExhibitMultiLangTable, String> queryBuilder = dao.queryBuilder();
            // The flag is compared as an integer, so true matches rows storing 1 and false matches
            // rows storing 0.
            PreparedQuery<ExhibitMultiLangTable> preparedQuery = queryBuilder.where().eq("map_guide_flg", mapGuideFlg ? 1 :0).prepare();
            return dao.query(preparedQuery);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
        }finally {
            helper.close();
        }
        return null;
    }
    //表示順ソート
    public synchronized static List<ExhibitMultiLangTable> selectAllOrderBySortNum(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExhibitMultiLangTable, String> dao = helper.getDao(ExhibitMultiLangTable.class);
            // Ascending order puts the smallest sort_no first, for example 1, 2, 5; rows with the
            // same sort_no come back in whatever order the database returns.
            QueryBuilder<ExhibitMultiLangTable, String> builder = dao.queryBuilder().orderBy("sort_no", true);
            return builder.query();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            helper.close();
        }
        return null;
    }
    //言語コードに紐づいた多言語翻訳データを取得
    public synchronized static List<ExhibitMultiLangTable> selectByLang(Context context, String lang_cd){
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<ExhibitMultiLangTable, String> dao = helper.getDao(ExhibitMultiLangTable.class);
            QueryBuilder<ExhibitMultiLangTable, String> queryBuilder = dao.queryBuilder();
            // Returns the rows for one language code; a code with no rows gives an empty list
            // rather than null.
            PreparedQuery<ExhibitMultiLangTable> preparedQuery = queryBuilder.where().eq("multi_lang_code", lang_cd).prepare();
            return dao.query(preparedQuery);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
        }finally {
            helper.close();
        }
        return null;
    }
}
