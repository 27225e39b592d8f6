/*
 * Reads and writes the error message master table through ORMLite, keyed by a String code. Each
 * public method is static and synchronized, builds its own DatabaseHelper, gets a Dao or
 * connection source from it, runs one operation and closes the helper in finally, so no connection
 * is kept between calls. Exceptions never reach the caller: each is logged under TAG and turned
 * into null for reads or false for writes. The methods lock on the MessageDAO class, so calls on
 * this class run one at a time but do not wait on the other DAO classes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * エラーメッセージマスタのDAOクラス
 */
public class MessageDAO {

    //ログタグ
    private static final String TAG = "MessageDAO";

    /**
     * The constructor is private and every member is static, so the class is only used through its
     * static methods.
     */
    private MessageDAO() {
    }

    /**
     * エラーメッセージを返す
     *
     * @param context Context
     * @param code エラーメッセージコード
     * @return MessageTable エラーメッセージオブジェクト
     */
    public synchronized static MessageTable selectByCode(Context context , String code) {
        // A new helper is made per call and closed in finally, so each call opens and releases its
        // own database access whether it succeeds or fails.
        DatabaseHelper helper = new DatabaseHelper(context);
        MessageTable messageTable = null;
        try {
            // queryForId returns the row whose id equals code, or null when none matches, so a
            // null result can mean not found or a caught error and the caller cannot tell which.
            Dao<MessageTable, String> dao = helper.getDao(MessageTable.class);
            //コードに一致するエラーメッセージ取得
            messageTable = dao.queryForId(code);

        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            // Returning from catch still runs the finally block, so the helper is closed on the
            // error path too.
            return null;
        } finally {
            //リソース開放
            helper.close();
        }
        return messageTable;
    }

    /**
     * エラーメッセージをすべて返す
     *
     * @param context Context
     * @return List エラーメッセージオブジェクト
     */
    public synchronized static List<MessageTable> selectAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        List<MessageTable> messageTableList = null;
        try {
            // queryForAll loads every row into memory at once; an empty table gives an empty list,
            // and null comes only from the catch.
            Dao<MessageTable, String> dao = helper.getDao(MessageTable.class);
            //全てのエラーメッセージ取得
            messageTableList = dao.queryForAll();
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return null;
        } finally {
            //リソース開放
            helper.close();
        }
        return messageTableList;
    }

    /**
     * エラーメッセージテーブル更新
     *
     * @param context Context
     * @param messageTable MessageTable
     * @return boolean
     */
    public synchronized static boolean insertOrUpdate(Context context, MessageTable messageTable) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            // createOrUpdate inserts the object when no row has its id and updates that row
            // otherwise, so saving code "A" twice leaves one row holding the second values.
            Dao<MessageTable, String> dao = helper.getDao(MessageTable.class);
            //insert or update
            dao.createOrUpdate(messageTable);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        // Reaching this return means createOrUpdate finished without throwing; false comes only
        // from the catch.
        return isExecuted;
    }

    /**
     * エラーメッセージテーブル更新
     *
     * @param context Context
     * @param messageTableList List
     * @return boolean
     */
    public synchronized static boolean insertOrUpdate(Context context, List<MessageTable> messageTableList) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<MessageTable, String> dao = helper.getDao(MessageTable.class);
            //insert or update
            for (MessageTable messageTable : messageTableList) {
                dao.createOrUpdate(messageTable);
            }
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * エラーメッセージテーブル削除
     *
     * @param context Context
     * @param code エラーメッセージコード
     * @return boolean
     */
    public synchronized static boolean delete(Context context , String code) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<MessageTable, String> dao = helper.getDao(MessageTable.class);
            // A code with no matching row deletes nothing and still returns true, since deleteById
            // reports that as a count rather than an exception.
            dao.deleteById(code);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * エラーメッセージテーブル全削除
     * @param context Context
     * @return boolean
     */
    public synchronized static boolean deleteAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            //テーブルの再作成（＝全削除）
            TableUtils.dropTable(helper.getConnectionSource(), MessageTable.class, true);
            // The table is emptied by dropping it (ignoreErrors true, so drop errors are not
            // thrown) and creating it again; create runs only after drop, and an exception from
            // either gives false.
            TableUtils.createTable(helper.getConnectionSource(), MessageTable.class);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * エラーメッセージテーブル削除
     *
     * @param context Context
     * @param messageTable MessageTable
     * @return boolean
     */
    public synchronized static boolean delete(Context context , MessageTable messageTable) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<MessageTable, String> dao = helper.getDao(MessageTable.class);
            // The row to delete is found by the object's id alone; its other field values do not
            // change which row is removed.
            dao.delete(messageTable);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }

    /**
     * エラーメッセージテーブル削除
     *
     * @param context Context
     * @param messageTableList List
     * @return boolean
     */
    public synchronized static boolean delete(Context context , List<MessageTable> messageTableList) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean isExecuted = true;
        try {
            Dao<MessageTable, String> dao = helper.getDao(MessageTable.class);
            // All rows whose ids match the objects in the list are deleted in one call.
            dao.delete(messageTableList);
        } catch (Exception ex) {
            Log.e(TAG, "SQLエラー発生", ex);
            return false;
        } finally {
            helper.close();
        }
        return isExecuted;
    }


}
