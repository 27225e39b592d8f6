/*
 * Reads and writes facility translation rows through ORMLite with the same per-call helper
 * lifecycle as the other DAOs. Every static synchronized method opens a DatabaseHelper, uses the
 * FacilityMultiLangTable DAO or TableUtils once, and closes the helper in finally, so no
 * connection is shared between calls. Calls into this class are serialized by its class lock.
 * Errors are logged and returned as null from reads or false from writes. Besides id and
 * whole-table access, rows can be selected by language code.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.FacilityMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 施設多言語翻訳データにアクセスするDAOクラス。
 *
 */
public class FacilityMultiLangDAO {
    /**
     * Log tag for all SQL errors raised in this class.
     */
    private static final String TAG = "FacilityMultiLangDAO";

    /**
     * Private constructor; callers use only the static methods.
     */
    private FacilityMultiLangDAO(){
    }

    /**
     * 指定されたコードに対応する施設多言語翻訳データを取得するメソッド。
     *
     * @param context コンテキスト
     * @param code 取得する施設多言語翻訳コード
     * @return 指定されたコードに対応する施設多言語翻訳データ。取得に失敗した場合はnullを返します。
     */
    public synchronized static FacilityMultiLangTable selectByCode(Context context, String code){
        // Each call opens its own helper and the finally block always closes it.
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<FacilityMultiLangTable, String> dao = helper.getDao(FacilityMultiLangTable.class);
            // A missing code and a failed query both give null, so callers cannot tell them apart.
            return dao.queryForId(code);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
        }finally {
            helper.close();
        }
        return null;
    }

    /**
     * すべての施設多言語翻訳データを取得するメソッド。
     *
     * @param context コンテキスト
     * @return すべての施設多言語翻訳データのリスト。取得に失敗した場合はnullを返します。
     */
    public synchronized static List<FacilityMultiLangTable> selectAll(Context context){
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<FacilityMultiLangTable, String> dao = helper.getDao(FacilityMultiLangTable.class);
            // Loads all translation rows before the helper closes; an empty table gives an empty
            // list.
            return dao.queryForAll();
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
        }finally {
            helper.close();
        }
        return null;
    }

    /**
     * 指定された施設多言語翻訳データを挿入または更新するメソッド。
     *
     * @param context コンテキスト
     * @param facilityTable 挿入または更新する施設多言語翻訳データ
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean insertOrUpdate(Context context, FacilityMultiLangTable facilityTable){
        // Only the catch block sets this to false.
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<FacilityMultiLangTable, String> dao = helper.getDao(FacilityMultiLangTable.class);
            // Updates the row that has this entity's id, or inserts one if there is none.
            dao.createOrUpdate(facilityTable);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * 指定されたリストの施設多言語翻訳データを挿入または更新するメソッド。
     *
     * @param context コンテキスト
     * @param facilityTableList 挿入または更新する施設多言語翻訳データのリスト
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean insertOrUpdate(Context context, List<FacilityMultiLangTable> facilityTableList){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<FacilityMultiLangTable, String> dao = helper.getDao(FacilityMultiLangTable.class);
            // Each row is saved on its own with no transaction, so after a failure the rows saved
            // earlier remain and the method returns false. A null list throws inside the try and
            // returns false; an empty list returns true without writing.
            for (FacilityMultiLangTable facilityTable: facilityTableList) {
                dao.createOrUpdate(facilityTable);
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
     * 指定されたコードに対応する施設多言語翻訳データを削除するメソッド。
     *
     * @param context コンテキスト
     * @param code 削除する施設多言語翻訳コード
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean delete(Context context, String code){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<FacilityMultiLangTable, String> dao = helper.getDao(FacilityMultiLangTable.class);
            // Succeeds with true even if no row had this code.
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
     *  テーブルを初期化するメソッド。
     *
     * @param context コンテキスト
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean deleteAll(Context context){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // Resets the table by dropping it, with a missing table ignored, and creating it again
            // empty. Creation must follow the drop, and if creation fails the table is gone and
            // false is returned.
            TableUtils.dropTable(helper.getConnectionSource(), FacilityMultiLangTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), FacilityMultiLangTable.class);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * 指定された施設多言語翻訳データを削除するメソッド。
     *
     * @param context コンテキスト
     * @param facilityTable 削除する施設多言語翻訳データ
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean delete(Context context, FacilityMultiLangTable facilityTable){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<FacilityMultiLangTable, String> dao = helper.getDao(FacilityMultiLangTable.class);
            // Deletes the row whose id equals this entity's id.
            dao.delete(facilityTable);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }

    /**
     * 指定されたリストの施設多言語翻訳データを削除するメソッド。
     *
     * @param context コンテキスト
     * @param facilityTableList 削除する施設多言語翻訳データのリスト
     * @return 成功した場合はtrue、失敗した場合はfalseを返します。
     */
    public synchronized static boolean delete(Context context, List<FacilityMultiLangTable> facilityTableList){
        boolean success = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<FacilityMultiLangTable, String> dao = helper.getDao(FacilityMultiLangTable.class);
            // One DAO call deletes every listed row, matched by id.
            dao.delete(facilityTableList);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            success = false;
        }finally {
            helper.close();
        }
        return success;
    }
    //言語コードに紐づいた多言語翻訳データを取得
    public synchronized static List<FacilityMultiLangTable> selectByLang(Context context, String lang_cd){
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<FacilityMultiLangTable, String> dao = helper.getDao(FacilityMultiLangTable.class);
            QueryBuilder<FacilityMultiLangTable, String> queryBuilder = dao.queryBuilder();
            // The string must match the entity's multi_lang_code column name; a wrong name fails
            // at run time and is returned as null, while a language code with no rows yields an
            // empty list.
            PreparedQuery<FacilityMultiLangTable> preparedQuery = queryBuilder.where().eq("multi_lang_code", lang_cd).prepare();
            return dao.query(preparedQuery);
        }catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
        }finally {
            helper.close();
        }
        return null;
    }
}
