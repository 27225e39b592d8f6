/*
 * Stores and fetches expiration-date rows through ORMLite, using the same per-call pattern as the
 * other DAOs here. Each static synchronized method opens a DatabaseHelper, performs one DAO or
 * TableUtils operation, logs any exception, and closes the helper in finally. Reads return null on
 * failure and writes return false. Rows are reached by String id, as the whole table, or as entity
 * objects; there are no column-filtered queries.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.ExpirationDateTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 有効期限データにアクセスするDAOクラス。
 *
 */
public class ExpirationDateDAO {
    /**
     * Log tag for this class's SQL error logs.
     */
    private static final String TAG = "ExpirationDateDAO";

    /**
     * Private constructor; the class offers only static methods.
     */
    private ExpirationDateDAO(){
    }

    /**
     * 指定されたコードに対応する有効期限データを取得するメソッド。
     *
     * @param context コンテキスト
     * @param code 取得する有効期限コード
     * @return 指定されたコードに対応する有効期限データ。取得に失敗した場合はnullを返します。
     */
    public synchronized static ExpirationDateTable selectByCode(Context context, String code){
        // A new helper is created for each call and closed in finally, so nothing stays open after
        // the method returns.
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<ExpirationDateTable, String> dao = helper.getDao(ExpirationDateTable.class);
            // Null both when no row has this code and when the lookup threw.
            return dao.queryForId(code);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
        }finally {
            helper.close();
        }
        return null;
    }

    /**
     * すべての有効期限データを取得するメソッド。
     *
     * @param context コンテキスト
     * @return すべての有効期限データのリスト。取得に失敗した場合はnullを返します。
     */
    public synchronized static List<ExpirationDateTable> selectAll(Context context){
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<ExpirationDateTable, String> dao = helper.getDao(ExpirationDateTable.class);
            // The list is fully loaded before the finally block closes the helper; an empty table
            // yields an empty list.
            return dao.queryForAll();
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
        }finally {
            helper.close();
        }
        return null;
    }

    /**
     * 指定された有効期限データを挿入または更新するメソッド。
     *
     * @param context コンテキスト
     * @param ExpirationDateTable 挿入または更新する有効期限データ
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean insertOrUpdate(Context context, ExpirationDateTable ExpirationDateTable){
        // Stays true unless the catch runs.
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExpirationDateTable, String> dao = helper.getDao(ExpirationDateTable.class);
            // Inserts a new row if no row has the entity's id, otherwise overwrites that row.
            dao.createOrUpdate(ExpirationDateTable);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * 指定されたリストの有効期限データを挿入または更新するメソッド。
     *
     * @param context コンテキスト
     * @param ExpirationDateTableList 挿入または更新する有効期限データのリスト
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean insertOrUpdate(Context context, List<ExpirationDateTable> ExpirationDateTableList){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExpirationDateTable, String> dao = helper.getDao(ExpirationDateTable.class);
            // Rows are saved one at a time without a transaction, so an exception midway keeps the
            // rows already saved and returns false; a null list also ends in the catch, and an
            // empty list returns true.
            for (ExpirationDateTable ExpirationDateTable: ExpirationDateTableList) {
                dao.createOrUpdate(ExpirationDateTable);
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
     * 指定されたコードに対応する有効期限データを削除するメソッド。
     *
     * @param context コンテキスト
     * @param code 削除する有効期限コード
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean delete(Context context, String code){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExpirationDateTable, String> dao = helper.getDao(ExpirationDateTable.class);
            // A code with no matching row is not an error, so the method still returns true.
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
            // Drops the table, ignoring the error if it is absent, then recreates it empty. The
            // two steps must stay in this order, and a failure in createTable after a successful
            // drop returns false with no table left.
            TableUtils.dropTable(helper.getConnectionSource(), ExpirationDateTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), ExpirationDateTable.class);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * 指定された有効期限データを削除するメソッド。
     *
     * @param context コンテキスト
     * @param ExpirationDateTable 削除する有効期限データ
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean delete(Context context, ExpirationDateTable ExpirationDateTable){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExpirationDateTable, String> dao = helper.getDao(ExpirationDateTable.class);
            // Deletes the row matched by this entity's id.
            dao.delete(ExpirationDateTable);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * 指定されたリストの有効期限データを削除するメソッド。
     *
     * @param context コンテキスト
     * @param ExpirationDateTableList 削除する有効期限データのリスト
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean delete(Context context, List<ExpirationDateTable> ExpirationDateTableList){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExpirationDateTable, String> dao = helper.getDao(ExpirationDateTable.class);
            // Deletes all given rows in a single DAO call, matched by their ids.
            dao.delete(ExpirationDateTableList);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }
}
